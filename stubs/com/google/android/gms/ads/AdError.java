/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served versions lack
 * the API AdHelper uses: a plain stand-in that loads and shows no ad.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
