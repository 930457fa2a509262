// Stand-in for Google Play services location: the location requests whose settings are to be checked.
package com.google.android.gms.location;

// The check answers from the GPS provider alone, so the request carries nothing it reads.
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /**
         * Ignored here; in the real API it removes the dialog's never option.
         */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
