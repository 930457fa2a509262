// Stand-in for Google Play services maps: a marker image, either a bitmap or the default pin in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Read-back: the bitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Read-back: the default pin's hue (meaningless when there is a bitmap). */
    public float getHue() {
        return hue;
    }
}
