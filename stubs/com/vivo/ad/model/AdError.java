// Stand-in for the vivo ad SDK's native/splash load error: a code and a message.
package com.vivo.ad.model;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mErrorCode + ", msg=" + mErrorMsg + "}";
    }
}
