/*
 * Runs in the background to track the device and share its position. onCreate calls init, which
 * stores the application context in a static field, registers on EventBus, opens Firebase and
 * connects a Google API client. Once the client is connected, each fused location fix is saved in
 * AppPreferences and announced with a "location-updated" event. A separate chain of runnables on
 * the static handler wakes after the configured number of seconds. Each tick texts the position
 * when offline sharing is on, and writes it to Firebase when live sharing is on and the device has
 * moved. The static helpers read mContext, which only init sets.
 */
package telnefen.trackmylostphone.findlostdevice.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.LiveLocationData;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.LiveLocationSharing;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.OfflinePhoneTrackingMe;
import telnefen.trackmylostphone.findlostdevice.utils.Constants;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;

public class LocationService extends Service {
    /**
     * These fused request settings ask for updates about every 20000 ms, never faster than every
     * 10000 ms, and only after at least DISPLACEMENT of movement.
     */
    private static int UPDATE_INTERVAL = 20000;
    private static int FATEST_INTERVAL = 10000;
    private static int DISPLACEMENT = 20;

    private EventBus mEventBus = EventBus.getDefault();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    public static boolean sendSMS = true;
    /**
     * interval holds the timer delay. It is read as seconds from the preferences and then turned
     * into milliseconds, so 30 becomes 30000.
     */
    public static int interval = 30, interval2 = 30;
    /**
     * Handler() binds to the looper of the thread that initializes the class, and every run of the
     * timer chain is posted through this handler.
     */
    public final static Handler hand = new Handler();
    public final static Handler hand2 = new Handler();
    private LocationManager mLocationManager;
    private LocationUpdatesListener mLocationUpdatesListener;
    /**
     * Holds the currently scheduled timer runnable. Null means no chain is running, which onCreate
     * and startSendingSMS both test.
     */
    public static Runnable run;
    public static Runnable run2;
    /**
     * The application context shared by the static helpers. It is set in init, so it stays null
     * until the service has been created.
     */
    public static Context mContext;
    /**
     * The database root, set in init and used by updateLocation to write live positions.
     */
    public static DatabaseReference mDatabaseRef;
    public static FirebaseDatabase database;

    /**
     * Location updates are requested only from onConnected, because the fused API needs a
     * connected client. A suspended or failed connection is retried by calling connect again.
     */
    private GoogleApiClient.ConnectionCallbacks myConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle arg0) {
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int arg0) {
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener myConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult arg0) {
            mGoogleApiClient.connect();
        }
    };

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init must run first, because the preference checks below read mContext.
        init();

        // The timer is started here only when none is pending and either sharing is on.
        if (run == null && (AppPreferences.isTrackMe(mContext) || AppPreferences.isLiveTrackMe(mContext))) {
            startSendingSMS();
            if (AppPreferences.isTrackMe(mContext))
                sendNotificationLocationSharing();
            if (AppPreferences.isLiveTrackMe(mContext))
                sendNotificationLocationSharingLive();
        }

    }

    //*************************************** Over Rided Methods *****************************************
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // START_STICKY makes the system recreate the service after its process is killed. That
        // runs onCreate again, which restarts the timer if sharing is still on.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
        // Updates are removed only while the client is connected, because the fused API calls
        // require one.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //************************************ Needed Initialisation ******************************************
    private void init() {
        mContext = getApplicationContext();
        mEventBus.register(this);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        buildGoogleApiClient();
        createLocationRequest();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationUpdatesListener = new LocationUpdatesListener();
    }

    // **************************** Function build Location client api *********************************
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(myConnectionCallbacks)
                .addOnConnectionFailedListener(myConnectionFailedListener)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    //********************************************* Function Location create location request *********************************
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 20 Meters
    }

    //***********************************  Function startLocationUpdates****************************************
    @SuppressWarnings("all")
    protected void startLocationUpdates() {
        // Both permissions must be granted. Otherwise no updates are requested and no event is
        // posted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, mLocationUpdatesListener);
                // The last known fix gives a position at once, before the first update arrives.
                // When there is none, GPS_OFF is posted instead.
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (location != null) {
                    AppPreferences.saveLocationFound(mContext, true);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    AppPreferences.saveLocation(mContext, latLng);
                    mEventBus.post("location-updated");
                } else {
                    mEventBus.post("GPS_OFF");
                }
            }
        }
    }

    @SuppressWarnings("all")
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.
                removeLocationUpdates(mGoogleApiClient, mLocationUpdatesListener);
    }

    /**
     * Each fused fix overwrites the saved position. Unlike startLocationUpdates, this does not set
     * the location-found flag.
     */
    private void handleLocationUpdate(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        AppPreferences.saveLocation(mContext, latLng);
        mEventBus.post("location-updated");
    }

    /**
     * Uses notification id 0, the same as sendNotificationError, so a new error replaces the one
     * already shown. Tapping it opens MainActivity once and dismisses it.
     */
    public static void sendNotification() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_logo_512)
                .setContentTitle("Location Error")
                .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());
    }

    public static void updateLocation(LiveLocationData liveLocationData) {
        try {
            if (liveLocationData != null)
                if (AppPreferences.getUser(mContext) != null) {
                    String email = AppPreferences.getUser(mContext).getEmail();
                    if (email != null) {
                        email = email.substring(0, email.indexOf('@'));
                        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                        Matcher match = pt.matcher(email);
                        // The matcher scans the original local part, while replace removes every
                        // copy of each matched character from the working string.
                        while (match.find()) {
                            String s = match.group();
                            email = email.replace(s, "");
                        }
                        // With no connection nothing is written and the previous position is kept.
                        // The next tick therefore sees the same movement and tries again.
                        if (mDatabaseRef != null && Utils.isConnected(mContext)) {
                            mDatabaseRef.child("Members").child(email).child("location").setValue(liveLocationData)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // After a successful write, the current saved position
                                            // becomes the new baseline for the movement check in
                                            // isRequiredLocationUpdate.
                                            AppPreferences.savePrevLocation(mContext,
                                                    new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
                                        }
                                    });
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The timer shows this when offline sharing is on but the saved latitude is still 0.
     */
    public static void sendNotificationError() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_logo_512)
                .setContentTitle("Location Error")
                .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Receives every String posted on the default EventBus, including this service's own
     * "location-updated" and "GPS_OFF" posts, which fall through unchanged.
     */
    @Subscribe
    public void onEvent(String eventName) {
        // Each START_COUNTER event restarts the timer; startSendingSMS drops the pending run.
        if (eventName.equalsIgnoreCase("START_COUNTER"))
            startSendingSMS();
    }

    //*************************************** repeat automatic sms *****************************************
    public static void startSendingSMS() {
        // Before the service has been created, mContext is null and this call does nothing.
        if (mContext != null) {
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            // Only a fresh chain resets the previous position to the current one. A live write
            // therefore waits until the device has moved from where this chain began.
            if (run == null)
                AppPreferences.savePrevLocation(mContext,
                        new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
            // A run still pending is dropped, so only one timer chain is ever scheduled.
            hand.removeCallbacks(run);
            run = new Runnable() {
                public void run() {
                    if (AppPreferences.isTrackMe(mContext)) {
                        // A latitude of exactly 0 means no position has been saved. No SMS is
                        // sent, the error notification shows and run is cleared. If sharing stays
                        // on, the reschedule below then starts a fresh chain and resets the
                        // previous position.
                        if (AppPreferences.getLatitude(mContext) != 0d) {
                            Utils.sendSMS(AppPreferences.getNumberToSendLocation(mContext), Utils.getLocationSMSDetails(mContext));
                            interval = AppPreferences.getSecToSendLocation(mContext);
                            interval = interval * 1000;
                        } else {
                            sendNotificationError();
                            hand.removeCallbacks(run);
                            run = null;
                        }
                    }

                    if (AppPreferences.isLiveTrackMe(mContext)) {
                        LiveLocationData data = new LiveLocationData();
                        // The live payload is the last position the location listener saved, not a
                        // new fix.
                        data.setLat(AppPreferences.getLatitude(mContext));
                        data.setLng(AppPreferences.getLongitude(mContext));
                        if (isRequiredLocationUpdate()) {
                            updateLocation(data);
                        }

                    }

                    // rescheduling happens only here, so each tick queues exactly one next run
                    if (AppPreferences.isLiveTrackMe(mContext) || AppPreferences.isTrackMe(mContext))
                        startSendingSMS();
                    else {
                        // With both sharing modes off the chain ends, and the next startSendingSMS
                        // call begins a new one.
                        hand.removeCallbacks(run);
                        run = null;
                    }
                }
            };

            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            // The delay is read right before posting, so a changed setting applies from the next
            // tick. For example, 45 seconds gives a 45000 ms delay.
            hand.postDelayed(run, interval);
        }


    }

    /**
     * Ongoing, so the user cannot swipe it away. Tapping it opens LiveLocationSharing.
     */
    public void sendNotificationLocationSharingLive() {

        Intent intent = new Intent(getApplicationContext(), LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_location)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512)).setContentTitle("Live Location Sharing on")
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The live and offline ids differ from each other and from 0, so the live, offline and
        // error notifications can show together.
        notificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());


    }

    /**
     * Shown while offline sharing is on, naming the number that receives the texts. Tapping it
     * opens OfflinePhoneTrackingMe.
     */
    public void sendNotificationLocationSharing() {

        Intent intent = new Intent(getApplicationContext(), OfflinePhoneTrackingMe.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_location)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512))
                        .setContentTitle("Offline Location Sharing")
                        .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mContext))
                        .setOngoing(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());


    }

    /**
     * Clearing the live flag makes the next timer tick skip the database write. If offline sharing
     * is also off, that tick ends the chain.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mContext, false);
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        // Only id 0, the error notification, is cleared; the live and offline notifications stay.
        nMgr.cancel(0);
    }

    /**
     * Measures the current saved position against the previous one with Utils.calculateDistance
     * and needs at least 20.0. Right after a chain starts both positions are equal, so the
     * distance is 0 and no write is needed.
     */
    public static boolean isRequiredLocationUpdate() {
        double difference = Utils.calculateDistance(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext),
                AppPreferences.getPrevLatitude(mContext), AppPreferences.getPrevLongitude(mContext));
        return difference >= 20.0;
    }

    /**
     * Forwards each fused fix to handleLocationUpdate and shows a short toast when a provider is
     * disabled.
     */
    public class LocationUpdatesListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            handleLocationUpdate(location);
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
            Toast.makeText(getApplicationContext(), "Gps not working", Toast.LENGTH_SHORT).show();
        }

    }

}
