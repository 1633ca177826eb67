/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served versions lack
 * the API AdHelper uses: a plain stand-in that loads and shows no ad.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp, heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
