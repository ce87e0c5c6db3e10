// Stand-in for Baidu location's LocationClientOption: LocationClient uses openGps (also ask the GPS
// provider) and scanSpan (least time between updates, ms). The coordinate type and the address
// request are accepted and have no effect: positions are the device's own, unconverted, with no
// address.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
