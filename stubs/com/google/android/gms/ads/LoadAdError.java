/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served versions lack
 * the API AdHelper uses: a plain stand-in that loads and shows no ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
