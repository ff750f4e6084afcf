// Stand-in for the Qiniu upload SDK's com.qiniu.android.http.ResponseInfo: the outcome of an
// upload (HTTP status, or a negative code when no answer came).
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NetworkError = -1;
    public static final int FileError = -3;
    public static final int InvalidToken = -5;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

}
