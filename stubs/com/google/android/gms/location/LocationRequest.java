// Stand-in for Google Play services location: how often and how precisely updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private float smallestDisplacement;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        // Negative values are kept here; the real setter throws IllegalArgumentException.
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** The platform GPS provider is asked at the interval alone. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** The platform GPS provider has one accuracy. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
