// Stand-in for Facebook Audience Network's NativeAdBase (com.facebook.ads.NativeAdBase): the
// media-cache option that NativeAd.loadAd takes.
package com.facebook.ads;

public abstract class NativeAdBase {

    public enum MediaCacheFlag {
        ALL
    }
}
