// Stand-in for Facebook Audience Network's NativeAdListener (com.facebook.ads). The stand-in
// NativeAd never fills, so it calls none of these.
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
