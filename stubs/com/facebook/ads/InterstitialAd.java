// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads.InterstitialAd).
// Loads never fill: the listener hears nothing, isAdLoaded stays false and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * Both arguments are ignored; the real ad loads from that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad network: the request is never filled. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
