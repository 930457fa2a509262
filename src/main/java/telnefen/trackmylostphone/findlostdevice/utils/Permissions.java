/*
 * Wraps ContextCompat checks for location and SMS. It also builds one request from the fixed
 * APP_PERMISSIONS list that contains only the permissions still denied.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and the one request the screens make for everything the app needs.
 */
public class Permissions {

    /**
     * Everything getMultiplePermissions may ask for. A permission added here must also be declared
     * in the manifest, or the platform denies it without asking.
     */
    private static final String[] APP_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * True when either fine or coarse location is granted.
     */
    public static boolean hasLocationPermissions(Context context) {
        // Either one is enough, so a coarse-only grant gives true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSMSPermission(Context context) {
        // Only sending is checked; RECEIVE_SMS plays no part in this answer.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the app's permissions that are not granted yet; the answer reaches the activity's
     * onRequestPermissionsResult with requestCode. When all are granted nothing is asked.
     */
    public static void getMultiplePermissions(Activity activity, int requestCode) {
        // Only the missing permissions are collected, so the system prompt lists just those.
        List<String> needed = new ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When nothing is missing, no request is made and onRequestPermissionsResult is not called
        // at all, so callers must not wait for it.
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]), requestCode);
        }
    }
}
