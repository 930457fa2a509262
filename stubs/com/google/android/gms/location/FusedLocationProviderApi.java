// Stand-in for Google Play services location: fused location handed on to the platform LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Registers with the GPS provider (request's interval and smallest displacement), and hands
     * each fix to listener on the main looper. A listener asked for again replaces its earlier
     * request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // Works whether or not the client is connected, while the real API throws
        // IllegalStateException for a client that is not connected.
        LocationManager manager = manager(client);
        android.location.LocationListener old = forwarders.remove(listener);
        if (old != null) {
            manager.removeUpdates(old);
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

        };
        forwarders.put(listener, forwarder);
        // Only the GPS provider is used, with no fastest interval or priority, while the real
        // fused provider combines GPS, network and sensors.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            manager(client).removeUpdates(forwarder);
        }
    }

    /** The GPS provider's last known fix, or null when it has none. */
    public Location getLastLocation(GoogleApiClient client) {
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
