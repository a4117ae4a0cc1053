// Stand-in for the Baidu location SDK's location fix (filled by the stand-in LocationClient).
package com.baidu.location;

public class BDLocation {
    private double latitude, longitude;
    private int locType;
    private String province, city, district, addrStr;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    /**
     * Unlike the Baidu SDK, which offers getAddrStr, this stub keeps addrStr only for hasAddr to
     * read.
     */
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }

    public boolean hasAddr() {
        return addrStr != null || province != null || city != null || district != null;
    }
}
