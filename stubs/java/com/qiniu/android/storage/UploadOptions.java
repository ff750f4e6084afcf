// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.UploadOptions: the app always
// passes null, so no option is supported.
package com.qiniu.android.storage;

public final class UploadOptions {

    private UploadOptions() {
    }
}
