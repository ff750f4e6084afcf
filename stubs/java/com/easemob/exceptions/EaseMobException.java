// Stand-in for the Easemob chat SDK's com.easemob.exceptions.EaseMobException: the checked
// error of a chat call, carrying the SDK error code (-1015 user exists, -1005 no such user).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
