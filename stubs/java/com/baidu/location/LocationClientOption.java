// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: what a
// LocationClient reports (coordinate type, the address with the fix or not) and how often
// (scanSpan in ms; below 1000 means once).
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    boolean isNeedAddress;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
