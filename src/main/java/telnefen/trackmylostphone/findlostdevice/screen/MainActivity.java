/*
 * Runs the app's home screen: a map of the phone's last saved location and saved places, a step
 * bar counting enabled protection features, and entries into the feature screens. onCreate sets
 * things up in a fixed order: it checks the SIM against the stored anti-theft record, binds views,
 * starts LocationService when GPS is on, asks Play services to resolve location settings and
 * requests runtime permissions. Location changes arrive as the EventBus string "location-updated",
 * and the map always reads its coordinates from AppPreferences. Interstitial ad objects live in
 * the shared MainApplication: onResume preloads them through loadInterstitial, and
 * showInterstitial shows one after a feature screen opens. A place chosen in PlacesMainActivity
 * comes back through onActivityResult and replaces the phone's own location on the map until the
 * my-location button is pressed.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kofigyan.stateprogressbar.StateProgressBar;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.prefrences.PrefManager;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout1;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout2;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout3;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout4;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout5;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout6;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.CustomSupportMapFragment;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.Permissions;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.support.v4.app.ActivityCompat;

/**
 * One instance handles clicks on its views, callbacks from the shared audience-network
 * interstitial and the asynchronous map hand-off; each role is reached through the matching
 * interface method below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener, OnMapReadyCallback {

    /**
     * Request code checked in onActivityResult, whose branch for it does nothing.
     */
    private static final int REQUEST_INVITE = 33333;
    /**
     * Request code for the place search started by the fab button and matched in onActivityResult.
     */
    private static int SEARCH_PLACE = 201;
    /**
     * Static, so it is shared by every instance; initialize assigns it, and startServiceIfGpsOn
     * dereferences it, so that method fails if it runs before initialize.
     */
    public static LinearLayout enableLocationLay;
    /**
     * Passed to Permissions.getMultiplePermissions and matched in onRequestPermissionsResult,
     * including when the request is repeated from the rationale dialog.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    StateProgressBar stateProgressBar;
    TextView loadingMsg;
    ScrollView mScrollView;
    private GoogleMap mMap;
    /**
     * Five labels for the step bar, built in onCreate before initialize hands them over;
     * setSecurityStatus only ever selects steps one to four.
     */
    String[] descriptionData;
    /**
     * Stays true until the first "location-updated" event handled while showing the phone's own
     * location; after that, events no longer move the camera or touch the loading overlay.
     */
    private boolean isloading = true;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private Dialog mDialog;
    private FloatingActionButton fab1, navigate;
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the location-settings resolution dialog; its result makes onActivityResult
     * check GPS again.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * The default bus; registered in onCreate and unregistered in onDestroy, so onEvent only runs
     * while the activity exists.
     */
    private EventBus mEventBus = EventBus.getDefault();
    private ActivityStackManager mStackManager;
    private Marker OfficeMarker;
    /**
     * Closes the dialog held by Dialogs and opens TrackMeScreen for the tapped row, passing the
     * row index and the current trackingMode.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            Intent mIntent = new Intent(MainActivity.this, TrackMeScreen.class);
            mIntent.putExtra("New", true);
            mIntent.putExtra("position", position);
            mIntent.putExtra("trackingMode", trackingMode);
            startActivity(mIntent);
        }
    };
    /**
     * Set only by a successful place search, so it is null until then; every read of it happens
     * only while usingMyLocation is false.
     */
    private PlacesResult mPlace;
    private String trackingMode = "friend";
    /**
     * Chooses what the map centers on: the phone coordinates stored in AppPreferences when true,
     * mPlace when false. A place search sets it false and the my-location button sets it back to
     * true.
     */
    private boolean usingMyLocation = true;
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Application object holding the ad request and interstitial objects shared across activities;
     * null until onCreate assigns it.
     */
    private MainApplication myApp = null;
    /**
     * Same object as this, assigned in initialize; used from callbacks and map helpers, which
     * therefore must not run before initialize.
     */
    private MainActivity mCurrentActivity;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Requests one audience-network native ad using the placement id from resources; when it
     * loads, the listener renders it into the ad container. onCreate calls this only while online,
     * and there is no retry.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getResources().getString(R.string.Native1));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Inflate Native Ad into Container
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeAd);

                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        // Request an ad

        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        AdSettings.addTestDevice(
                "a2893c3f-2d97-4292-8f88-2d17704b56a7");
    }


    /**
     * Drops any earlier view binding of the ad, then renders the library's 300-height template and
     * appends it to the container; the container is not cleared first, so each call adds one more
     * view.
     */
    private void inflateAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
        nativeAdContainer.addView(adView);
    }

    /**
     * True only when an active network exists and reports connected or connecting; with no active
     * network it returns false and every ad request is skipped.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Preloads one interstitial, only while online and only when the shared config's isFirst flag
     * is set. isGoogle picks the Google ad; otherwise the audience-network ad is used. The request
     * and ad objects are created once in MainApplication, and a load starts only when none is
     * running or done, so repeated onResume calls do not restart it.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFirst) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }


                if (myApp.interstitialAd1 == null) {
                    myApp.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
                    myApp.interstitialAd1.setAdUnitId(getResources().getString(R.string.full));
                }


                // Both checks are needed because a second loadAd while loading or loaded would
                // replace the ad in progress.
                if (!myApp.interstitialAd1.isLoading() && !myApp.interstitialAd1.isLoaded()) {
                    myApp.interstitialAd1.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isFirst) {

                if (myApp.finterstitialAd1 == null) {
                    myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial));

                }
                // Set on every call, because the shared ad object may have been created by an
                // earlier activity instance; this routes its callbacks, including the dismiss
                // cleanup, to the current one.
                myApp.finterstitialAd1.setAdListener(this);
                AdSettings.addTestDevice(
                        "a0999867-f8b5-4db8-9931-19c95e50a74d");

                // This ad type is only checked for being loaded, so a call made while a load is
                // still running starts another load.
                if (!myApp.finterstitialAd1.isAdLoaded()) {
                    myApp.finterstitialAd1.loadAd();
                }
            }


        }


    }

    /**
     * Shows the interstitial only if a preload has already finished; it never starts a load. It
     * uses the same online and flag tests as loadInterstitial, so both pick the same provider.
     */
    private void showInterstitial() {
        if (isOnline()) {

            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFirst) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }


                // In random mode the Google ad object is not created here, which is why the next
                // check also tests for null when no preload has run yet.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd1 == null) {
                        myApp.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
                        myApp.interstitialAd1.setAdUnitId(getResources().getString(R.string.full));
                    }
                }


                if (myApp.interstitialAd1 != null && myApp.interstitialAd1.isLoaded()) {
                    myApp.interstitialAd1.show();
                }
            } else if (myApp.FindMyPhone_AdClass.isFirst) {

                // An ad created here has no listener and no load, so isAdLoaded stays false and
                // nothing is shown until loadInterstitial has run.
                if (myApp.finterstitialAd1 == null) {
                    myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial));

                }

                if (myApp.finterstitialAd1.isAdLoaded()) {
                    myApp.finterstitialAd1.show();
                }
            }


        }


    }

    /**
     * Destroys the shared audience-network interstitial and clears its slot so the next activity
     * builds a fresh one; the catch covers myApp being null when onCreate did not get that far.
     */
    @Override
    public void onDestroy() {
        try {
            if (myApp.finterstitialAd1 != null) {
                myApp.finterstitialAd1.destroy();
                myApp.finterstitialAd1 = null;
            }

        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        // The client exists only if enableLoc ran, which happens only when GPS was off on a device
        // that has it.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        mEventBus.unregister(this);
        super.onDestroy();

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("ChooserActivity", "Ad Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After the user dismisses the ad, both the ad from the callback and the shared instance
        // are destroyed, and the shared slot is cleared so the next load builds a new one.
        ad.destroy();
        myApp.finterstitialAd1.destroy();
        myApp.finterstitialAd1 = null;
        Log.e("ChooserActivity", "Ad Dismissed");
    }

    /**
     * Errors are only logged; the shared ad stays in place and is not loaded, so the next
     * loadInterstitial tries again.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("ChooserActivity", "Ad Error");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("ChooserActivity", "Ad Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("ChooserActivity", "Ad Clicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("ChooserActivity", "Ad Impression");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enables vector drawables from resources for AppCompat views; it is set before
        // super.onCreate and setContentView so the layout inflated here already gets it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Registered before the location service is started below, so a "location-updated" post
        // from then on reaches onEvent.
        mEventBus.register(this);

        // Must be assigned before any ad code runs, because loadInterstitial, showInterstitial and
        // onDestroy all dereference it.
        myApp = (MainApplication) getApplication();
        descriptionData = new String[]{
                getString(R.string.weak),
                getString(R.string.medium),
                getString(R.string.strong),
                getString(R.string.veryStrong),
                getString(R.string.perfect)};

        if (isOnline()) {
            loadNativeAd();
        }
        // mMap is always null at this point; the map arrives later in onMapReady, and until then
        // animateCameraTo returns without doing anything.
        if (mMap == null) {
            CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
        // This order matters. descriptionData must exist before initialize passes it to the
        // progress bar. initialize must run before startServiceIfGpsOn and checkGPS, which use
        // enableLocationLay and mCurrentActivity.
        checkSimChange(getApplicationContext());
        initialize();
        startServiceIfGpsOn();
        checkGPS();
        // The user's answer comes back in onRequestPermissionsResult, which may restart
        // LocationService.
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
        // Assigned last, but onClick and onRequestPermissionsResult use it, and those only run
        // after onCreate has returned.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    private void startServiceIfGpsOn() {
        // Only the GPS provider is tested here. LocationService is started only while GPS is on.
        // Otherwise the enable-location layer is shown.
        if (gpsState()) {
            enableLocationLay.setVisibility(View.GONE);
            startService(new Intent(this, LocationService.class));
        } else {
            enableLocationLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the Play services location-settings prompt only when the GPS provider is off and the
     * device lists a GPS provider at all; in every other case it only logs.
     */
    private void checkGPS() {
        setFinishOnTouchOutside(true);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            hasGPSDevice(this);
        }

        hasGPSDevice(this);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(this)) {
            Log.e("tech", "Gps already enabled");

            enableLoc();

        } else {
            Log.e("tech", "Gps already enabled");
        }
    }

    /**
     * Looks for the GPS provider name among all providers the system knows, enabled or not.
     * Returns false when the manager or the list is missing; for example, a device listing only
     * network and passive providers gives false, so no prompt appears.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();

        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Everything runs only when no client exists yet, so the settings check and prompt happen at
     * most once per activity instance.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnectionSuspended(int i) {

                        }

                        @Override
                        public void onConnected(Bundle bundle) {
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d("Location error", "Location error " + result.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            // High accuracy, 30000 ms interval and 5000 ms fastest interval; the request only
            // describes the settings needed for the check, and no updates are requested from it.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true); //this is the key ingredient

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED leads to action: the system dialog opens on
                    // mCurrentActivity, and its result reaches onActivityResult with
                    // REQUEST_LOCATION, where startServiceIfGpsOn runs again.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

    /**
     * Tests only the GPS provider, so a phone with just network location enabled reports false and
     * keeps the enable-location layer visible.
     */
    public boolean gpsState() {
        boolean isOn = true;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        isOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isOn;
    }

    /**
     * Back always leaves this screen. If the stored flag is "TRUE", the task's activities are
     * finished at once; otherwise a rating dialog opens, and any way of closing it finishes the
     * activity through the dismiss listener. Rate now and No again store "TRUE", Later stores
     * "FALSE", so only Later shows the dialog again on the next back press.
     */
    @Override
    public void onBackPressed() {
        final PrefManager prf = new PrefManager(getApplicationContext());
        if (prf.getString("NOT_RATE_APP").equals("TRUE")) {

            super.onBackPressed();
            // finishAffinity also finishes the activities below this one that share its task
            // affinity.
            finishAffinity();
            return;
        }

        AlertDialog.Builder ratingDialog = new AlertDialog.Builder(this);
        ratingDialog.setTitle(getResources().getString(R.string.rate_our_app));
        ratingDialog.setMessage(getResources().getString(R.string.rate_our_app_message));
        ratingDialog.setPositiveButton(getResources().getString(
                R.string.rate_now), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                prf.setString("NOT_RATE_APP", "TRUE");
                final String appPackageName = getApplication().getPackageName();
                try {
                    // The market scheme is tried first; if no app handles it, the same package
                    // page opens as a web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        ratingDialog.setNeutralButton(getResources().getString(R.string.later),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        prf.setString("NOT_RATE_APP", "FALSE");
                    }
                });

        ratingDialog.setNegativeButton(
                getResources().getString(R.string.no_again),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        prf.setString("NOT_RATE_APP", "TRUE");
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();

            }
        })
                .setIcon(R.drawable.star);
        ratingDialog.create().show();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Handles three menu items, each returning true after launching its intent; any other item
     * goes to the superclass. Launch failures are caught and logged, and a missing viewer for the
     * account or rate links shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_tell) {
            try {

                // The shared text is the two constants joined with nothing between them.
                String share = PreferencesKeys.share_string + PreferencesKeys.package_name;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(sendIntent);

            } catch (NumberFormatException err) {
                err.printStackTrace();

            } catch (NoSuchMethodError err) {
                err.printStackTrace();

            } catch (IllegalArgumentException err) {
                err.printStackTrace();

            } catch (NullPointerException err) {
                err.printStackTrace();

            } catch (Exception err) {
                err.printStackTrace();

            }

            return true;
        } else if (id == R.id.action_more) {
            try {

                Uri uri = Uri.parse(PreferencesKeys.account_string);
                Intent accountIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(accountIntent);
                } catch (ActivityNotFoundException err) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException err) {
                err.printStackTrace();

            } catch (NoSuchMethodError err) {
                err.printStackTrace();

            } catch (IllegalArgumentException err) {
                err.printStackTrace();

            } catch (NullPointerException err) {
                err.printStackTrace();

            } catch (Exception err) {
                err.printStackTrace();

            }
            return true;

        } else if (id == R.id.action_rate) {


            try {

                // The constant is parsed as the whole URI, so it must hold a viewable URI for any
                // app to accept the intent.
                Uri uri = Uri.parse(PreferencesKeys.package_name);
                Intent accountIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(accountIntent);
                } catch (ActivityNotFoundException err) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException err) {
                err.printStackTrace();

            } catch (NoSuchMethodError err) {
                err.printStackTrace();

            } catch (IllegalArgumentException err) {
                err.printStackTrace();

            } catch (NullPointerException err) {
                err.printStackTrace();

            } catch (Exception err) {
                err.printStackTrace();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds views and registers this activity as click listener for the fab and navigate buttons
     * only; the other ids handled in onClick are not registered here.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView) findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        stateProgressBar = (StateProgressBar) findViewById(R.id.securitProgress);
        stateProgressBar.setStateDescriptionData(descriptionData);
        fab1 = (FloatingActionButton) findViewById(R.id.fab);
        navigate = (FloatingActionButton) findViewById(R.id.navigate);
        enableLocationLay = (LinearLayout) findViewById(R.id.enableLocationLay);
        loadingMsg = (TextView) findViewById(R.id.loadingMsg);
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
        fab1.setOnClickListener(this);
        navigate.setOnClickListener(this);
        // The loading overlay is hidden at once only when a location was saved before and
        // permission is held; otherwise it stays until onEvent handles the first location update.
        if (AppPreferences.isLocationFound(this) && Permissions.hasLocationPermissions(this)) {
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
        }
        setLoadingMessage();


    }


    /**
     * Each enabled feature among ring, lock and get-location adds 2, and the sum 0, 2, 4 or 6
     * selects step one to four. For example, ring and lock on with location off gives 4, which
     * selects step THREE. onResume calls this, so a feature toggled on another screen shows up on
     * return.
     */
    private void setSecurityStatus() {
        int state = 0;
        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        if (ringPhoneModel != null && ringPhoneModel.getEnabled()) {
            state = state + 2;
        }

        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        if (lockPhoneModel != null && lockPhoneModel.getEnabled()) {
            state = state + 2;
        }


        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if (getPhoneLocationModel != null && getPhoneLocationModel.getEnabled()) {
            state = state + 2;
        }

        if (state == 0) {
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        } else if (state == 2) {
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        } else if (state == 4) {
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        } else if (state == 6) {
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
        }
        // Turns on the bar's marking of states up to the current one as completed.
        stateProgressBar.checkStateCompleted(true);

    }

    /**
     * Keeps the map, stops the scroll view from taking map drags, lets a long press set a
     * destination, then centers on the saved phone location whatever usingMyLocation holds.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        ((CustomSupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).setListener(new CustomSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the enclosing ScrollView from intercepting the gesture, so a drag pans the
                // map instead of scrolling the page.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

                // The map is cleared and the phone and place markers redrawn before the
                // destination marker is added, so only one destination marker exists at a time.
                mMap.clear();
                AddMarkers(AppPreferences.getLatitude(MainActivity.this), AppPreferences.getLongitude(MainActivity.this));
                AddNavigationMarker(latLng);
                // The destination is stored in preferences, and the navigate button, which opens
                // TrackingScreenNearby, is shown only once a destination exists.
                AppPreferences.saveDestinationLocation(MainActivity.this, latLng);
                navigate.setVisibility(View.VISIBLE);
            }
        });
        mMap.getUiSettings().setMapToolbarEnabled(false);
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
    }

    /**
     * Does nothing until the map is ready. It redraws all markers, then, if a phone latitude is
     * stored, animates over 1000 ms to zoom 15 at the given point with scroll gestures off during
     * the animation, turning them back on when it finishes or enabling all gestures if it is
     * cancelled.
     */
    public void animateCameraTo(double lati, double lngi) {
        if (mMap != null) {
            //Disable scroll gestures on the map fragment
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            AddMarkers(lati, lngi);
            // The guard reads the stored phone latitude, not the lati argument, so a searched
            // place is also left un-animated when no phone fix has been saved yet.
            if (AppPreferences.getLatitude(this) != 0) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lati, lngi), 15f)),
                        1000, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                            }

                            @Override
                            public void onCancel() {
                                mMap.getUiSettings().setAllGesturesEnabled(true);
                            }
                        });
            }
        }
    }

    /**
     * Adds a default-style marker; mMap must be non-null, which holds for its one caller, the
     * long-press listener.
     */
    public void AddNavigationMarker(LatLng lat) {
        mMap.addMarker(new MarkerOptions().position(lat).title("Destination"));

    }

    /**
     * Clears everything, including any destination marker, then draws the main marker from an
     * inflated layout turned into a bitmap, and finally the saved places. It needs a non-null map,
     * and a non-null mPlace whenever usingMyLocation is false, because the title is read from it.
     */
    public void AddMarkers(double lati, double lngi) {
        mMap.clear();
        if (usingMyLocation) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMap.addMarker(new MarkerOptions().position(new LatLng(lati, lngi)).title("Your Phone Location")
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(Utils.createDrawableFromView(mCurrentActivity,
                                            inflater.inflate(R.layout.map_marker_layout, null))))
            );
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMap.addMarker(new MarkerOptions().position(new LatLng(lati, lngi)).title(mPlace.name)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(Utils.createDrawableFromView(mCurrentActivity,
                                            inflater.inflate(R.layout.map_marker_layout, null))))
            );
        }
        addPlaceMarker();
    }

    /**
     * Adds one marker for each saved place among home, gym and office, each with its own layout; a
     * place whose getter returns null is skipped.
     */
    public void addPlaceMarker() {
        if (AppPreferences.getHomePlace(mCurrentActivity) != null) {

            mMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getHomePlace(mCurrentActivity).getLatitude(),
                    AppPreferences.getHomePlace(mCurrentActivity).getLongitude())).title(getString(R.string.home))
                            .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(mCurrentActivity,
                                    ((LayoutInflater) getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_marker, null))))
            );
        }
        if (AppPreferences.getGymPlace(mCurrentActivity) != null) {

            mMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getGymPlace(mCurrentActivity).getLatitude(),
                    AppPreferences.getGymPlace(mCurrentActivity).getLongitude())).title(getString(R.string.gym))
                            .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(mCurrentActivity,
                                    ((LayoutInflater) getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gym_marker, null))))
            );
        }
        if (AppPreferences.getOfficePlace(mCurrentActivity) != null) {

            mMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getOfficePlace(mCurrentActivity).getLatitude(),
                    AppPreferences.getOfficePlace(mCurrentActivity).getLongitude())).title(getString(R.string.office))
                            .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(mCurrentActivity,
                                    ((LayoutInflater) getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.office_marker, null))))
            );
        }
    }

    /**
     * Receives every String posted on the default bus, but only "location-updated" (any case) is
     * handled. The first such event while showing the phone's own location recenters the map and
     * hides the loading overlay; if a searched place is showing, isloading stays true and the
     * first update after returning to the phone's location does this instead.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated")) {

            if (usingMyLocation && isloading) {
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                isloading = false;
                findViewById(R.id.loadingLay).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Feature entries lay1 to lay5 start their screen and then try an interstitial, with ad
     * exceptions caught so they cannot undo the launch; lay6 opens without an ad.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay1:
                startActivity(new Intent(this, ScreenLayout1.class));
                try {
                    showInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay2:
                startActivity(new Intent(this, ScreenLayout2.class));
                try {
                    showInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay3:
                startActivity(new Intent(this, ScreenLayout3.class));
                try {
                    showInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay4:
                startActivity(new Intent(this, ScreenLayout4.class));
                try {
                    showInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay5:
                startActivity(new Intent(this, ScreenLayout5.class));
                try {
                    showInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay6:
                startActivity(new Intent(this, ScreenLayout6.class));
                break;
            // Stores the three rate-us preferences before opening the rating page, then tags the
            // user in analytics.
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                AppPreferences.setShowRatePopUp(mCurrentActivity, false);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                ActivityStackManager.rateUs(mCurrentActivity);
                mFirebaseAnalytics.setUserProperty("RateUSLAYOUT", "GRANTED");
                break;
            // Returns early, so this click and myLocationFab below are not logged to analytics.
            case R.id.enableLocationLay:
                startServiceIfGpsOn();
                return;
            // Goes back to the phone's own location: hides the navigate button, switches the mode
            // flag and recenters.
            case R.id.myLocationFab:
                startServiceIfGpsOn();
                navigate.setVisibility(View.GONE);
                usingMyLocation = true;
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                return;
            case R.id.navigate:
                startActivity(new Intent(this, TrackingScreenNearby.class).putExtra("New", true).putExtra("isDestination", false));
                break;
            case R.id.fab:
                // The chosen place comes back in onActivityResult under SEARCH_PLACE.
                startActivityForResult(new Intent(this, PlacesMainActivity.class), SEARCH_PLACE);
                break;
        }
        // Every click that does not return early, fab and navigate included, is logged here.
        mFirebaseAnalytics.setUserProperty("ONCLICK_EVENTS", getResources().getResourceEntryName(v.getId()));
    }

    /**
     * A successful place search switches the map to that place and saves it as the destination; a
     * cancelled search changes nothing. The location-settings result checks GPS again whatever the
     * user chose, and an invite result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == SEARCH_PLACE) {
            if (resultCode == Activity.RESULT_OK) {
                // mPlace is assigned before the mode flag flips and the map redraws, because
                // AddMarkers reads mPlace.name in that mode.
                mPlace = result.getParcelableExtra("places_result");
                usingMyLocation = false;
                animateCameraTo(mPlace.latitude, mPlace.longitude);
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
            }
        } else if (requestCode == REQUEST_INVITE) {


        } else if (requestCode == REQUEST_LOCATION) {
            startServiceIfGpsOn();
        }
    }

    /**
     * Runs after onCreate and on every return: it recenters on the current target, refreshes the
     * step bar, then may preload an interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A searched place stays shown; otherwise the map returns to the phone's location.
        animateCameraTo(usingMyLocation ? AppPreferences.getLatitude(mCurrentActivity) : mPlace.latitude, usingMyLocation ? AppPreferences.getLongitude(mCurrentActivity) : mPlace.longitude);
        setSecurityStatus();

        int higher = 5;

        Random r = new Random();
        // nextInt(5) + 1 gives 1 to 5, so in random mode the check against 3 preloads on about one
        // resume in five; outside random mode every resume preloads.
        int randomNum = r.nextInt(higher) + 1;
        Log.i("HomeFramgment", "Randome No.: " + randomNum);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNum == 3) {

                try {
                    loadInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                loadInterstitial();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When location permission is now held, LocationService is stopped and started again and the
     * loading text updated. The answers are then merged into a map: if both phone-state and fine
     * location are granted, analytics records it; otherwise a dialog offers to ask again or to
     * open settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (Permissions.hasLocationPermissions(this)) {
                    stopService(new Intent(this, LocationService.class));
                    startService(new Intent(this, LocationService.class));
                    loadingMsg.setText("Finding Location...\nmake sure GPS and Internet connection is on");
                }
                Map<String, Integer> perms = new HashMap<>();
                // Both keys are seeded with PERMISSION_GRANTED. A permission
                // missing from the result arrays therefore counts as granted. Seeding both keys
                // also keeps the unboxing in the check below from meeting a null.
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Assumes permissions and grantResults have the same length; an empty
                    // grantResults, as after an interrupted request, skips every check below.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        mFirebaseAnalytics.setUserProperty("Permission Granted", "YES");


                    } else {
                        // Rationale is reported for a permission that was denied but can still be
                        // asked for; when none of the four qualifies, the user is sent to the
                        // app's settings screen instead, since another request would not appear.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.RECEIVE_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.SEND_SMS)) {
                            mFirebaseAnalytics.setUserProperty("Permission Granted", "Again Asked Normally");

                            showDialogOK(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Permissions.getMultiplePermissions(MainActivity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                            break;
                                    }
                                }
                            });
                        } else {
                            mFirebaseAnalytics.setUserProperty("Permission Granted", "Again Asked from settings");

                            showDialogOK(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            openPermissionsSettings();
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the system app-details screen for this package, where permissions can be granted by
     * hand.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The same listener serves all three buttons; callers switch on the button id, and neither
     * current caller does anything for the negative button.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    /**
     * Below Lollipop the GPS hint is always set; from Lollipop on it is set only once location
     * permission is held, otherwise the layout's own text stays.
     */
    public void setLoadingMessage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingMsg.setText("Finding Location \n please turn on GPS and internet connection");
        } else {
            if (Permissions.hasLocationPermissions(this)) {
                loadingMsg.setText("Finding Location \n please turn on GPS and internet connection");
            }
        }
    }

    /**
     * Runs on every onCreate: when anti-theft is on and the stored SIM id differs from the current
     * one, ignoring case, it texts both stored numbers, so each creation with a changed SIM sends
     * again. The toasts report whether the ids matched; with anti-theft off, "Match Found" is
     * shown.
     */
    public void checkSimChange(Context context) {

        // Compare the stored SIM id with the current one while anti-theft is on

        if (AppPreferences.getAntitheftModel(context).getEnabled()) {
            if (!AppPreferences.getAntitheftModel(context).getSimIMEI().equalsIgnoreCase(Utils.getSimId(context))) {
                antiTheftAction(context);
                Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Match Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Match Found", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds the notification text separately for each of the two stored numbers and sends one SMS
     * to each.
     */
    private void antiTheftAction(Context context) {
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone1(), Utils.getTheftNotificationSMSdetails(context));
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone2(), Utils.getTheftNotificationSMSdetails(context));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
