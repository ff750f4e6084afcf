// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: whether a
// LocationClient reports the address with the fix. A fix carries no coordinates here, so the
// coordinate type changes nothing.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
