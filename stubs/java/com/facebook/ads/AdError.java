/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdError (the package is not served
 * here): why a load failed.
 */
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
