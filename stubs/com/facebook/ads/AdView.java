// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView): a plain empty
// View. Loads never fill, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    /**
     * Ignores placementId and adSize, unlike the real banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad network: nothing is requested and the view stays empty. */
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
