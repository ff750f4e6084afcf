// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix (its
// result type, coordinate type and, when the address was asked for, its city).
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String coorType;
    private final String city;

    BDLocation(int locType, String coorType, String city) {
        this.locType = locType;
        this.coorType = coorType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getCity() {
        return city;
    }
}
