// Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads.NativeAdView): renders
// a native ad into a view. The stand-in ads never fill, so the view is a plain empty one.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
