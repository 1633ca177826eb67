/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served versions lack
 * the API AdHelper uses: a plain stand-in that loads and shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
