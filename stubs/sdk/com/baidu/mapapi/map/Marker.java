// Stand-in for a marker placed on the Baidu map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final MarkerOptions options;
    private String title;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
