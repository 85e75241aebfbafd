/* Stand-in for the GDT ad SDK's error (see GDTAdSdk). */
package com.qq.e.comm.util;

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
        return "AdError " + mErrorCode + ": " + mErrorMsg;
    }

    /** What every load of this stand-in answers. */
    public static AdError noAd() {
        return new AdError(5004, "no ad to show");
    }
}
