// Stand-in for Google Play services common: a status code, with the screen that can resolve it (if any).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    /** resolution: the screen where the user can fix what this status reports. */
    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** Opens the resolution screen for a result with requestCode; does nothing without one. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            // Started as an activity intent here, while the real Status holds a PendingIntent and
            // starts its IntentSender, which is where the declared exception comes from.
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
