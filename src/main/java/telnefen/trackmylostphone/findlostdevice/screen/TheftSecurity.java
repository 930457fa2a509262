/*
 * Shows a screen of four anti-theft options whose icons turn green or grey from saved preferences,
 * opens the matching screen on tap, asks for phone-state and location permissions, and shows ads.
 * onCreate sets up the toolbar, fetches the shared MainApplication, starts the permission request,
 * binds the icons and, when online, loads a native ad into its container. Each onResume refreshes
 * the icon states and may preload an interstitial, which the back action later tries to show.
 * Interstitial objects are kept on MainApplication rather than on the activity, so they outlive
 * this activity instance; the Facebook one is destroyed on dismissal and in onDestroy.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Permissions;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import android.support.v4.app.ActivityCompat;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;

@SuppressWarnings("ALL")
public class TheftSecurity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {
    /**
     * Request code passed to Permissions.getMultiplePermissions and matched again in
     * onRequestPermissionsResult; both sides must use the same value for the answer to be handled.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;
    private final String TAG = TheftSecurity.class.getSimpleName();
    private View view;
    private ImageView lockPhoneImgv, ringPhoneImgV, getPhoneLocationImgv, antiTheftSecurityImgV;
    private ActivityStackManager mStackManager;
    /**
     * Set in onCreate from getApplication(); every interstitial method reads and writes the shared
     * ad objects and flags through it, so those methods rely on onCreate having run first.
     */
    private MainApplication myApp = null;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;

    /**
     * Creates a native ad for the Native2 placement and attaches a listener that renders it once
     * loaded. Loading is asynchronous, so rendering happens later in onAdLoaded, not in this
     * method.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.Native2));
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

            // Checks the nativeAd field rather than the callback argument: the ad is rendered only
            // when the field is non-null, reports itself loaded and has not been invalidated;
            // otherwise the callback returns without touching the layout.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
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
        // Starts the asynchronous load with every media asset requested for caching; the listener
        // above receives the outcome.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
    }

    /**
     * Renders the loaded ad with the library's HEIGHT_300 template and puts it into
     * native_ad_container.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Detaches any views the ad was registered to before, so the freshly rendered view can
        // take over its tracking.
        nativeAd.unregisterView();
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Add the rendered ad view into the ad container.
        View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
        // addView appends, so each successful render adds one more ad view to the container.
        nativeAdContainer.addView(adView);
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network the first test short-circuits to false. Every interstitial load and show is gated on
     * this.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressWarnings("ConstantConditions") boolean isOnline = (connMgr.getActiveNetworkInfo() != null &&
                connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
        return isOnline;
    }

    /**
     * Preloads the interstitial chosen by the flags on myApp: the Google one when isGoogle and
     * isNine are both set, otherwise the Facebook one when only isNine is set. With isNine clear,
     * or when offline, nothing happens.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isNine) {

                // The shared ad request is built once and reused for later loads.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }
                // Created lazily and kept on the application object, so a later visit finds the
                // same instance.
                if (myApp.interstitialAd9 == null) {
                    myApp.interstitialAd9 = new InterstitialAd(this);
                    myApp.interstitialAd9.setAdUnitId(getResources().getString(R.string.full2));
                }
                // Skips the request while a load is in flight or an ad is already waiting, so
                // repeated resumes don't stack loads.
                if (!myApp.interstitialAd9.isLoading() && !myApp.interstitialAd9.isLoaded()) {
                    myApp.interstitialAd9.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isNine) {

                // finterstitialAd9 is nulled after dismissal and in onDestroy, so in those cases a
                // fresh instance is created here.
                if (myApp.finterstitialAd9 == null) {
                    myApp.finterstitialAd9 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial2));
                }
                // The listener is reassigned on every call so callbacks reach this activity's
                // InterstitialAdListener methods, even for an instance created on an earlier
                // visit.
                myApp.finterstitialAd9.setAdListener(this);
                if (!myApp.finterstitialAd9.isAdLoaded()) {
                    myApp.finterstitialAd9.loadAd();
                }
            }
        }
    }

    /**
     * Uses the same flag rules as loadInterstitial but shows only an ad that has already finished
     * loading; an ad that is not ready is neither shown nor loaded here.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isNine) {

                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }

                // When isRandom is clear a missing Google interstitial is created here, but a new
                // instance has no ad loaded, so the isLoaded check below still skips it.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd9 == null) {
                        myApp.interstitialAd9 = new InterstitialAd(this);
                        myApp.interstitialAd9.setAdUnitId(getResources().getString(R.string.full2));
                    }
                }

                // With isRandom set nothing is created above, so the field can still be null when
                // no earlier preload ran.
                if (myApp.interstitialAd9 != null) {
                    if (myApp.interstitialAd9.isLoaded()) {
                        myApp.interstitialAd9.show();
                    }
                }
            } else if (myApp.FindMyPhone_AdClass.isNine) {

                if (myApp.finterstitialAd9 == null) {
                    myApp.finterstitialAd9 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial2));
                }
                if (myApp.finterstitialAd9.isAdLoaded()) {
                    myApp.finterstitialAd9.show();
                }
            }
        }
    }

    /**
     * Destroys and clears the shared Facebook interstitial so a later visit builds a new one; the
     * catch covers myApp being null when onCreate did not get far enough to set it.
     */
    @Override
    public void onDestroy() {
        try {
            if (myApp.finterstitialAd9 != null) {
                myApp.finterstitialAd9.destroy();
                myApp.finterstitialAd9 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("TheftSecurity", "Ad Displayed");
    }

    /**
     * Destroys the dismissed ad and clears the shared field, so the next loadInterstitial creates
     * a new Facebook interstitial instead of reusing a shown one.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        myApp.finterstitialAd9.destroy();
        myApp.finterstitialAd9 = null;
        Log.e("TheftSecurity", "Ad Dismissed");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("TheftSecurity", "Ad Error");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("TheftSecurity", "Ad Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("TheftSecurity", "Ad Clicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("TheftSecurity", "Ad Impression");
    }

    /*==============================================================================================
     * ================================= Activity life cycle methods =================================
     * ============================================================================================*/
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved models on every resume so the icons follow any change made since the
        // last visit.
        setOptionsEnableStatus();
        Random rand = new Random();
        // nextInt(5) yields 0 to 4, so n runs from 1 to 5; with isRandom set, only n == 3 triggers
        // a preload, about one resume in five. Without isRandom every resume preloads.
        int n = rand.nextInt(5) + 1;
        Log.i(TAG, "Randome No.: " + n);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (n == 3) {
                // Exceptions from the ad setup are caught and logged so a failed preload does not
                // crash the screen.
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
     * The superclass handles back first, then any interstitial that has already loaded is shown;
     * errors from the ad code are only logged.
     */
    @Override
    public void onBackPressed() {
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft_security);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }

        // Must be assigned before loadNativeAd and the later lifecycle callbacks, all of which
        // reach the shared ad state through myApp.
        myApp = (MainApplication) getApplication();

        // The toolbar's up arrow goes through onBackPressed, so it takes the same path,
        // interstitial attempt included.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Binds the icon views that setOptionsEnableStatus styles on each resume.
        initialize();

        // The native ad is requested only when a network is available; offline the container stays
        // empty.
        if (isOnline()) {
            loadNativeAd();
        }
    }

    /**
     * Starts the permission request, whose answer arrives in onRequestPermissionsResult, then
     * looks up the stack manager and the four icon views.
     */
    private void initialize() {
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
        mStackManager = ActivityStackManager.getInstance(this);
        lockPhoneImgv = (ImageView) findViewById(R.id.lockPhoneImgV);
        ringPhoneImgV = (ImageView) findViewById(R.id.ringPhoneImgV);
        getPhoneLocationImgv = (ImageView) findViewById(R.id.getPhoneLocationImgv);
        antiTheftSecurityImgV = (ImageView) findViewById(R.id.antiTheftSecurityImgV);
    }

    /**
     * Paints each option icon green when its saved model is enabled and grey otherwise. The
     * location and ring models are null-checked and treated as disabled when absent; the lock and
     * anti-theft models are used directly.
     */
    private void setOptionsEnableStatus() {

        if (AppPreferences.getLockPhoneModel(this).getEnabled()) {
            lockPhoneImgv.setBackgroundResource(R.drawable.circle_green);
        } else {
            lockPhoneImgv.setBackgroundResource(R.drawable.circlebg_disable);
        }

        if (AppPreferences.getAntitheftModel(this).getEnabled()) {
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circle_green);
        } else {
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circlebg_disable);
        }

        GetPhoneLocationModel mGetPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if (mGetPhoneLocationModel != null && mGetPhoneLocationModel.getEnabled()) {
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circle_green);
        } else {
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circlebg_disable);
        }

        RingPhoneModel mRingPhoneModel = AppPreferences.getRingPhoneModel(this);
        if (mRingPhoneModel != null && mRingPhoneModel.getEnabled()) {
            ringPhoneImgV.setBackgroundResource(R.drawable.circle_green);
        } else {
            ringPhoneImgV.setBackgroundResource(R.drawable.circlebg_disable);
        }

    }


    /**
     * Routes taps by view id to the matching screen; any other id falls through with no action.
     * The tapped view is kept in the view field.
     */
    @Override
    public void onClick(View view) {
        this.view = view;
        switch (view.getId()) {


            case R.id.lockPhoneLayout:
                startActivity(new Intent(this, GetStolenPhoneDetailsScreen.class));
                break;

            case R.id.antiTheftSecurityLayout:
                startActivity(new Intent(this, AntitheftScreen.class));
                break;

            case R.id.getPhoneLoctionLayout:
                startActivity(new Intent(this, GetPhoneLocationScreen.class));
                break;
            case R.id.ringPhoneLayout:
                startActivity(new Intent(this, RingPhoneScreen.class));
                break;


        }
    }

    /**
     * Handles only REQUEST_ID_MULTIPLE_PERMISSIONS; other codes are ignored, and an empty
     * grantResults, as when the request is interrupted, also leads to no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Both required permissions start as granted, so one absent from the returned
                // arrays counts as granted and only a returned result can mark a denial. Example:
                // if only ACCESS_FINE_LOCATION comes back denied, the map holds READ_PHONE_STATE
                // granted and location denied, so the denial branch runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Walks permissions and reads grantResults at the same index, so the two
                    // arrays are expected to line up.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || perms.get(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, RECEIVE_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, SEND_SMS)) {
                            // Reached when the system would show a rationale for any of the four
                            // permissions, the two SMS ones included; OK asks for them again.
                            showDialogOK(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Retries the full request; its answer comes back
                                            // through this same method.
                                            Permissions.getMultiplePermissions(TheftSecurity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                            break;
                                        // Negative only closes the dialog; Neutral opens the
                                        // privacy policy.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                            break;

                                    }
                                }
                            });
                        } else {
                            // permission is denied (and never ask again is  checked)
                            //proceed towards the app settings
                            showDialogOK(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                // No rationale is available for any of them, so OK leads to the
                                // app's system settings instead; Negative has no case here and
                                // just closes the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            openPermissionsSettings();
                                            break;

                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
        }
    }

    /**
     * Opens the system details page for this app, addressed by a package URI built from the app's
     * own package name.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Builds a warning dialog whose three buttons share one listener, which tells them apart by
     * its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .setNeutralButton(R.string.privacyPolicy, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
