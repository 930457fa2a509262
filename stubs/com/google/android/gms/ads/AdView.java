// Stand-in for Google Mobile Ads: the banner view, a plain empty View usable in layouts; loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * The ads:adSize and ads:adUnitId attributes are not read here, unlike the real view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Never filled, so nothing changes. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing was loaded, so nothing is released. */
    public void destroy() {
    }

    /** An unfilled banner has no content: wrap_content gives zero size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
