// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd). Loads never
// fill: the listener hears nothing and isAdLoaded stays false.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase implements Ad {

    private NativeAdListener adListener;

    /**
     * Both arguments are ignored, unlike the real ad, which loads from that placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad network: the request is never filled. */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
