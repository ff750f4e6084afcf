// Stand-in for the Qiniu upload SDK's com.qiniu.android.common.Zone: the upload host of a
// storage region; zone0 points at the upload stand-in (upload.example, see stubs/hosts).
package com.qiniu.android.common;

public final class Zone {

    public static final Zone zone0 = new Zone("http://upload.example:9000");

    public final String upHost;

    public Zone(String upHost) {
        this.upHost = upHost;
    }
}
