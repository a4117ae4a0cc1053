// Stand-in for the Baidu location SDK's request options (values are only kept).
package com.baidu.location;

public class LocationClientOption {
    public boolean openGps;
    public String coorType, addrType;
    public int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
}
