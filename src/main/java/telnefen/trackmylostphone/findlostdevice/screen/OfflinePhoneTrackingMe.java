/*
 * Screen where the user turns SMS location sharing on and off. The user enters a phone number in
 * the label of a TextFieldBoxes field, picks a send interval from a spinner and presses the
 * tracking button. performClickAction then checks the number, the SMS and location permissions and
 * GPS before it flips the enable flag. Starting saves the number and interval through
 * AppPreferences, calls LocationService.startSendingSMS and posts an ongoing notification.
 * Stopping saves false and cancels that notification. Ads run alongside: a native ad loads in
 * onCreate, an interstitial loads in onResume and shows on back press, and the interstitial
 * objects live on the shared MainApplication instance, so they outlive this activity.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.android.gms.ads.InterstitialAd;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Constants;
import telnefen.trackmylostphone.findlostdevice.utils.Permissions;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

/**
 * Receives its own spinner selections and the callbacks of the Facebook interstitial. The field
 * enable mirrors the saved track-me flag and decides whether the next tracking-button press starts
 * or stops sharing.
 */
public class OfflinePhoneTrackingMe extends AppCompatActivity implements AdapterView.OnItemSelectedListener, InterstitialAdListener {
    private SwitchCompat enableSw;
    private Button trackingBtn;
    /**
     * In-memory copy of the sharing state. It is read from AppPreferences.isTrackMe in initialize
     * and changed only by performClickAction.
     */
    private boolean enable = false;
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Set to this in initialize and used as the Context in dialog callbacks and preference calls,
     * so it is null until initialize has run.
     */
    private OfflinePhoneTrackingMe mCurrentActivity;
    private ActivityStackManager mStackManager;
    /**
     * Passed to Permissions.getMultiplePermissions and matched again in onRequestPermissionsResult
     * to recognise this screen's request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Spinner spinner1;
    /**
     * Seconds between sends, one of 30, 60, 300, 600, 900, 1800 or 3600 once the spinner has set
     * it. setSpinnerValue loads it from preferences, onItemSelected changes it, and saveData
     * stores it.
     */
    private int currentInterval;
    private final String TAG = OfflinePhoneTrackingMe.class.getSimpleName();
    private Dialog mDialog;
    private TextFieldBoxes text_field_boxes1;
    /**
     * Assigned in onCreate before anything reads it. The ad methods dereference it, which is why
     * onResume and onBackPressed catch NullPointerException around them.
     */
    private MainApplication myApp = null;
    // Instance of NativeAd class
    private NativeAd nativeAd;

    // The native ads container that will hold the native ad view.
    private LinearLayout nativeAdContainer;

    /**
     * Creates a native ad with the unit id from R.string.Native1, attaches a listener and starts a
     * load that caches all media. Drawing happens later, when onAdLoaded calls inflateAd. onCreate
     * calls this only while isOnline is true.
     */
    private void loadNativeAd() {
        // Create a native ad request
        nativeAd = new NativeAd(OfflinePhoneTrackingMe.this, getResources().getString(R.string.Native1));
        // Set up a listener for the loading of the Native Ad
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError e) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + e.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || !nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
                    // Skips drawing when the field no longer holds a loaded, valid ad, so an
                    // invalidated ad is never put into the container.
                    return;
                }
                // Inflate Native Ad into Container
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
        AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
    }

    // This method is responsible for inflating Native Ad into Ad Container
    private void inflateAd(NativeAd nativeAd) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(OfflinePhoneTrackingMe.this);
        View adView = NativeAdView.render(OfflinePhoneTrackingMe.this, nativeAd, NativeAdView.Type.HEIGHT_300);
        // addView appends to the container without removing earlier children, so each load that
        // passes the onAdLoaded guard adds one more 300-high view.
        nativeAdContainer.addView(adView);
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo returns null). Every ad
     * load and show in this class is gated on this result.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Picks the provider from the FindMyPhone_AdClass flags: Google when isGoogle and isEight are
     * both set, Facebook when only isEight is set, and nothing when isEight is false. Ad objects
     * are created lazily on myApp and reused. A load starts only when the ad is neither loading
     * nor loaded, so repeated resumes do not stack up requests.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) {
                // The request is built once and kept on myApp, so showInterstitial and later calls
                // reuse the same AdRequest.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().
                            addTestDevice("8113A8250BED4CEFA509339D528AF1A7").
                            build();
                }
                if (myApp.interstitialAd8 == null) {
                    myApp.interstitialAd8 = new InterstitialAd(OfflinePhoneTrackingMe.this);
                    myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.full4));
                }
                if (!myApp.interstitialAd8.isLoading() && !myApp.interstitialAd8.isLoaded()) {
                    myApp.interstitialAd8.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial4));
                }
                // The listener is set on every call, even for an existing ad object, so callbacks
                // reach this activity, whose onInterstitialDismissed releases the ad.
                myApp.finterstitialAd8.setAdListener(this);
                if (!myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.loadAd();
                }
            }


        }
    }

    /**
     * Shows only an ad that is already loaded and never starts a load itself, using the same
     * provider choice as loadInterstitial. When isRandom is set, the Google object is not created
     * here, so it can appear only if an earlier loadInterstitial created and loaded it.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().
                            addTestDevice("8113A8250BED4CEFA509339D528AF1A7").
                            build();
                }
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd8 == null) {
                        myApp.interstitialAd8 = new InterstitialAd(OfflinePhoneTrackingMe.this);
                        myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.full4));
                    }
                }
                if (myApp.interstitialAd8 != null && myApp.interstitialAd8.isLoaded()) {
                    myApp.interstitialAd8.show();
                }
            } else if (myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial4));
                }
                // A Facebook object that was just created on the line above has not loaded yet, so
                // show is skipped for it.
                if (myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.show();
                }
            }
        }
    }

    /**
     * Destroys the shared Facebook interstitial and clears it from myApp, so the next screen's
     * loadInterstitial builds a fresh one. The catch covers myApp being null.
     */
    @Override
    public void onDestroy() {
        try {
            if (myApp.finterstitialAd8 != null) {
                myApp.finterstitialAd8.destroy();
                myApp.finterstitialAd8 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("RingPhoneScreen", "Ad Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroys both the dismissed ad and the application's reference and nulls the field.
        // Without this, the next loadInterstitial would reuse an ad that was already shown instead
        // of creating a new one.
        ad.destroy();
        myApp.finterstitialAd8.destroy();
        myApp.finterstitialAd8 = null;
        Log.e("RingPhoneScreen", "Ad Dismissed");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("RingPhoneScreen", "Ad Error");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("RingPhoneScreen", "Ad Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("RingPhoneScreen", "Ad Clicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("RingPhoneScreen", "Ad Impression");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // nextInt(5)+1 gives 1 to 5 with equal odds. Under isRandom, a load is attempted only when
        // the value is 3, about one resume in five. Without isRandom, every resume attempts one,
        // and loadInterstitial skips the load if an ad is already loading or loaded.
        int ranNo = new Random().nextInt(5) + 1;
        Log.i("RingPhoneScreen", "Randome No.: " + ranNo);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (ranNo == 3) {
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


    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first, so the activity is already finishing when the
        // interstitial is shown. Exceptions from the ad code are printed and dropped, so back
        // navigation still completes.
        super.onBackPressed();
        try {

            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById, and myApp must be
        // assigned before the native ad or initialize run. initialize comes last because it reads
        // the views and preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }

        myApp = (MainApplication) getApplication();


        // The toolbar's up arrow goes through onBackPressed, so it finishes the screen and may
        // show an interstitial just like the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (isOnline()) {
            loadNativeAd();
        }
        initialize();
    }

    @SuppressLint({"NewApi", "ResourceType"})
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        text_field_boxes1 = (TextFieldBoxes) findViewById(R.id.text_field_boxes1);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        enableSw.setChecked(AppPreferences.isTrackMe(this));
        trackingBtn = (Button) findViewById(R.id.trackingBtn);
        enable = AppPreferences.isTrackMe(OfflinePhoneTrackingMe.this);
        if (enable) {
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
            trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
        } else {
            trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
        }
        // The label text of text_field_boxes1 is what performClickAction reads as the phone
        // number, so restoring it here lets a second start reuse the saved number.
        if (!AppPreferences.getNumberToSendLocation(OfflinePhoneTrackingMe.this).equalsIgnoreCase("")) {
            text_field_boxes1.setLabelText(AppPreferences.getNumberToSendLocation(OfflinePhoneTrackingMe.this));
        }

        enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off is always accepted; turning it on is accepted only while
                // GPS is enabled. Otherwise the switch is turned back off and the GPS dialog opens.
                // The sharing state (enable) is the button's and the switch leaves it alone.
                if (isChecked && !gpsState()) {
                    enableSw.setChecked(false);
                    showGPSDialog();
                }

            }
        });
        spinner1 = (Spinner) findViewById(R.id.spinner);
        List<String> list = new ArrayList<String>();
        // Entry order is fixed and must match the switches in setSpinnerValue and onItemSelected:
        // positions 0 to 6 map to 30, 60, 300, 600, 900, 1800 and 3600 seconds.
        list.add("30 sec");
        list.add("1 min");
        list.add("5 min");
        list.add("10 min");
        list.add("15 min");
        list.add("30 min");
        list.add("60 min");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(this);
        setSpinnerValue();
    }

    /**
     * Checks only the GPS provider. Network-based location being on still returns false and leads
     * to the GPS dialog.
     */
    public boolean gpsState() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public void openGPSSetting() {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
    }

    /**
     * The dialog cannot be cancelled, so one of its three buttons must close it. Settings opens
     * the system location settings, Cancel dismisses, and Rate us opens the rating flow.
     */
    public void showGPSDialog() {

        showDialogOK("Please turn on your GPS to get the most accurate location",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                ActivityStackManager.rateUs(mCurrentActivity);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                openGPSSetting();
                                break;
                        }
                    }
                });
    }

    /**
     * All three buttons share one listener that switches on which. AlertDialog closes itself after
     * any button press, so callers leave the negative case unhandled.
     */
    private void showDialogue(String message, DialogInterface.OnClickListener onclickListener) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onclickListener)
                .setNegativeButton(R.string.cancel, onclickListener)
                .setNeutralButton(R.string.privacyPolicy, onclickListener)
                .create()
                .show();

    }


    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    /**
     * Two-button variant with caller-supplied title and button texts. It is used by
     * areYouSatisfied after sharing starts.
     */
    private void showDialogRateUs(String message, String title, String pBText, String nBText, DialogInterface.OnClickListener onclickListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(pBText, onclickListener)
                .setNegativeButton(nBText, onclickListener)
                .create()
                .show();

    }

    /**
     * Shown only while the TrackMe popup preference is true. The "never show again" button
     * (negative) sets it to false, so later starts skip the dialog. OK only dismisses it.
     */
    public void areYouSatisfied() {
        if (AppPreferences.isShowPOPUP_TrackMe(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.offline_location_sharing_on_description), getString(R.string.LocationOnnTitle),
                    getString(R.string.ok), getString(R.string.never_show_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    AppPreferences.setShowPOPUP_TrackMe(mCurrentActivity, false);
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });
        }
    }

    /**
     * Maps saved seconds to a spinner position. For example, a saved 300 selects position 2, "5
     * min". Any value not in the table, such as 45, selects position 0, so onItemSelected can then
     * turn currentInterval into 30.
     */
    private void setSpinnerValue() {
        currentInterval = AppPreferences.getSecToSendLocation(OfflinePhoneTrackingMe.this);
        switch (currentInterval) {
            case 30:
                spinner1.setSelection(0);
                break;
            case 60:
                spinner1.setSelection(1);
                break;
            case 300:
                spinner1.setSelection(2);
                break;
            case 600:
                spinner1.setSelection(3);
                break;
            case 900:
                spinner1.setSelection(4);
                break;
            case 1800:
                spinner1.setSelection(5);
                break;
            case 3600:
                spinner1.setSelection(6);
                break;
            default:
                spinner1.setSelection(0);
                break;
        }
    }

    /**
     * Dispatches on the id of the clicked view. The tracking button toggles sharing. The rate
     * button clears the rate-us preferences and then opens the rating flow.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.trackingBtn:
                performClickAction();
                break;
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                AppPreferences.setShowRatePopUp(mCurrentActivity, false);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                ActivityStackManager.rateUs(mCurrentActivity);

                break;
        }
    }

    /**
     * Checks run in order: a non-empty number, then both SMS and location permissions, then GPS.
     * An empty label only shows an error. Missing permissions start a request, and
     * onRequestPermissionsResult calls this method again once both are granted, so sharing can
     * start without a second tap.
     */
    private void performClickAction() {
        if (text_field_boxes1.getLabelText().length() == 0) {
            text_field_boxes1.setError("Invalid Phone Number", false);
        } else if (Permissions.hasSMSPermission(mCurrentActivity) && (Permissions.hasLocationPermissions(mCurrentActivity))) {
            if (!gpsState()) {
                showGPSDialog();
            } else if (enable) {
                // Stopping restores the idle button look, saves the flag as false and removes the
                // ongoing notification through cancelNotification.
                trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                enable = false;
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                Toast.makeText(OfflinePhoneTrackingMe.this, R.string.tracking_stopped, Toast.LENGTH_SHORT).show();
                AppPreferences.saveTrackMeEnable(OfflinePhoneTrackingMe.this, false);
                cancelNotification();
            } else {
                // Starting calls saveData before sendNotificationLocationSharing. The notification
                // text reads the number from preferences, so it must already hold the newly
                // entered value.
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                enable = true;
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                AppPreferences.saveTrackMeEnable(OfflinePhoneTrackingMe.this, true);
                Toast.makeText(OfflinePhoneTrackingMe.this, R.string.tracking_started, Toast.LENGTH_SHORT).show();
                saveData();
                sendNotificationLocationSharing();
            }
        } else {
            Permissions.getMultiplePermissions(mCurrentActivity, PERMISSION_REQUEST_CODE);
        }
    }

    public void sendNotificationLocationSharing() {
        Intent resultIntent = new Intent(mCurrentActivity, OfflinePhoneTrackingMe.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire once. CLEAR_TOP on the intent brings back an
        // existing instance of this activity instead of stacking a new one above it.
        PendingIntent pending = PendingIntent.getActivity(mCurrentActivity, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotifyMgr = (NotificationManager) mCurrentActivity.getSystemService(NOTIFICATION_SERVICE);
        // setOngoing(true) keeps the user from swiping the notification away, so it stays until
        // cancelNotification removes it.
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512))
                .setContentTitle("Offline Location Sharing")
                .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mCurrentActivity))
                .setOngoing(true).setContentIntent(pending);
        // The id must match the id cancelled in cancelNotification, or stopping sharing leaves
        // this notification up.
        mNotifyMgr.notify(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID, notiBuilder.build());
    }

    /**
     * Also saves the live track-me flag as false. The notification is removed by the shared
     * constant id.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        NotificationManager ns = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ns.cancel(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Stores the number, the enabled flag and the chosen interval before calling
     * LocationService.startSendingSMS, then may show the sharing-on dialog. The keyboard is hidden
     * first so the dialog is not covered.
     */
    private void saveData() {
        Utils.hideKeyboard(OfflinePhoneTrackingMe.this);
        AppPreferences.saveNumberToSendLocation(OfflinePhoneTrackingMe.this, text_field_boxes1.getLabelText());
        AppPreferences.saveTrackMeEnable(OfflinePhoneTrackingMe.this, true);
        AppPreferences.saveSecToSendLocation(OfflinePhoneTrackingMe.this, currentInterval);
        LocationService.startSendingSMS();
        areYouSatisfied();
    }

    /**
     * Changes only the in-memory interval; a new value is saved only when sharing is next started
     * through saveData. For example, position 3 ("10 min") gives 600 seconds. A position outside 0
     * to 6 leaves the value unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                currentInterval = 30;
                break;
            case 1:
                currentInterval = 60;
                break;
            case 2:
                currentInterval = 300;
                break;
            case 3:
                currentInterval = 600;
                break;
            case 4:
                currentInterval = 900;
                break;
            case 5:
                currentInterval = 1800;
                break;
            case 6:
                currentInterval = 3600;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * If location permission is now held, LocationService is stopped and started again so it runs
     * with that permission. The request's outcome then decides whether the click resumes, a
     * rationale dialog appears, or the user is sent to app settings. An empty grantResults array,
     * as when the request is interrupted, does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (Permissions.hasLocationPermissions(this)) {
                    stopService(new Intent(this, LocationService.class));
                    startService(new Intent(this, LocationService.class));
                }
                Map<String, Integer> perms = new HashMap<>();
                // Both entries default to granted. Only permissions listed in the result arrays
                // overwrite them, so a permission missing from this result counts as granted.
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Both granted: the tracking-button logic runs again, so the original
                        // press completes.
                        performClickAction();
                    } else {
                        // Rationale returns false once the user has chosen not to be asked again.
                        // In that case only the settings route below can grant the permissions, so
                        // OK opens app settings instead of asking again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                            showDialogue(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Permissions.getMultiplePermissions(mCurrentActivity, PERMISSION_REQUEST_CODE);
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                                            break;
                                    }
                                }
                            });
                        } else {
                            showDialogue(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            openPermissionsSettings();
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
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
     * Opens this app's system details page, located through a package: URI built from
     * getPackageName, where the user can grant permissions by hand.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.help) {
            // The help menu item and helpMePlease both open the same help dialog.
            showPopUP();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showPopUP() {
        // A new plain Dialog with the help layout is created on each call. Nothing here dismisses
        // it, so the user closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout2);
        dialog.show();
    }

    /**
     * Public method with a View parameter that opens the same help dialog as the menu item.
     */
    public void helpMePlease(View view) {
        showPopUP();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
