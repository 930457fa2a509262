/*
 * An activity where the user edits a ring command string and an on/off switch, and saves both as a
 * RingPhoneModel through AppPreferences. onCreate sets up the toolbar, requests a native ad when
 * online, binds the two input views and fills them from saved preferences. Interstitial ads are
 * requested in onResume and shown on back navigation. The ad objects live in fields of the shared
 * MainApplication, so a loaded ad outlives this screen. onClick writes the edited values back and
 * closes the screen.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.Random;

/**
 * Implements InterstitialAdListener so this activity receives the callbacks of the
 * com.facebook.ads interstitial that loadInterstitial registers it on.
 */
public class RingPhoneScreen extends AppCompatActivity implements InterstitialAdListener {
    private final String TAG = RingPhoneScreen.class.getSimpleName();

    private EditText commandEt;
    private SwitchCompat enableSw;
    /**
     * Filled in setValueFromPreferences, either from storage or as a fresh instance, so onClick
     * can mutate it without a null check once onCreate has run.
     */
    private RingPhoneModel ringPhoneModel;
    /**
     * Assigned in onCreate and used by every ad method to reach the interstitial objects and flags
     * shared across screens.
     */
    private MainApplication myApp = null;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;

    /**
     * Builds a new NativeAd on each call and replaces the field, so the listener below checks that
     * field rather than the ad passed to the callback.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.Native1));

        // Set a listener to get notified on changes or when the user interact with the ad.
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


                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
                    return;
                }

                // Reached only when the current ad is loaded and not invalidated.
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

    /**
     * unregisterView detaches the ad from any earlier view before rendering. The rendered
     * 300-height template is appended with addView, and this method does not clear the container
     * first.
     */
    private void inflateAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(RingPhoneScreen.this);
        // Render the Ad view and add it into the ad container.
        View adView = NativeAdView.render(RingPhoneScreen.this, nativeAd, NativeAdView.Type.HEIGHT_300);
        nativeAdContainer.addView(adView);


    }

    /**
     * Returns true only when an active network exists and reports connected or connecting. A null
     * network info, as in airplane mode, yields false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();

    }

    /**
     * Uses the Google SDK only when both isGoogle and isEight are set, and the Facebook SDK when
     * only isEight is set. With isEight false it does nothing. The request and ad objects are
     * created once and cached on myApp for reuse by later screens.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) { // Google Ads
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }
                if (myApp.interstitialAd8 == null) {
                    myApp.interstitialAd8 = new InterstitialAd(this);
                    myApp.interstitialAd8.setAdUnitId(getResources()
                            .getString(R.string.full4));
                }

                // Skips a new request while one is in flight or an ad is already waiting, so
                // repeated onResume calls don't stack loads.
                if (!myApp.interstitialAd8.isLoading() && !myApp.interstitialAd8.isLoaded()) {
                    myApp.interstitialAd8.loadAd(myApp.mAdRequest);
                }

            } else if (myApp.FindMyPhone_AdClass.isEight) { // Facebook Ads
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial4));
                }
                // Re-pointed at this activity on every call, including for an ad object created by
                // an earlier screen, so dismiss and error callbacks reach the live screen.
                myApp.finterstitialAd8.setAdListener(this);
                if (!myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.loadAd();
                }
            }

        }
    }

    /**
     * Follows the same branch choice as loadInterstitial but never loads anything. It only shows
     * an ad that is already loaded.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) { // Google Ads
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }
                // When isRandom is set, no Google ad is created here. A show can then happen only
                // if an earlier random draw in onResume created and loaded one.
                if (!myApp.FindMyPhone_AdClass.isRandom && myApp.interstitialAd8 == null) {
                    myApp.interstitialAd8 = new InterstitialAd(this);
                    myApp.interstitialAd8.setAdUnitId(getResources()
                            .getString(R.string.full4));
                }

                if (myApp.interstitialAd8 != null && myApp.interstitialAd8.isLoaded()) {
                    myApp.interstitialAd8.show();
                }

            } else if (myApp.FindMyPhone_AdClass.isEight) { // Facebook Ads

                // An object created here has not been loaded, so the isAdLoaded check below fails
                // and nothing is shown this time.
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial4));
                }

                if (myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.show();
                }
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Destroys the shared Facebook interstitial and clears the field, so the next screen builds
     * its own. The catch covers myApp being null if onCreate never reached its assignment.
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

    /**
     * Destroying and nulling the shared ad after it has been viewed makes the next
     * loadInterstitial create and load a fresh one.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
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
        // nextInt(5) gives 0 to 4, so randomNo is 1 to 5. For example, a draw of 2 gives 3 and
        // triggers a load, a chance of one in five.
        int randomNo = new Random().nextInt(5) + 1;
        Log.i("RingPhoneScreen", "Randome No.: " + randomNo);

        // In random mode a load happens only on the draw above. Otherwise every resume requests
        // one, and the load guards keep this from repeating requests.
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNo == 3) {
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
        // The default back handling runs first and finishes the activity, and then any already
        // loaded interstitial is shown over whatever comes next.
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
        setContentView(R.layout.activity_ring_phone_screen);
        Utils.hideKeyboard(RingPhoneScreen.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }

        // Init My Application
        myApp = (MainApplication) this.getApplication();

        // The toolbar's up arrow goes through onBackPressed, so it also triggers the interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The native ad is requested only when a network is available at creation. No retry
        // follows later.
        if (isOnline()) {
            loadNativeAd();
        }
        // Must run before setValueFromPreferences, which writes into commandEt and enableSw.
        initialize();
        setValueFromPreferences();
    }

    /**
     * Builds a new dialog on each call, showing the ring-phone help image inside the shared help
     * layout.
     */
    private void showPopUP() {
        final Dialog dialog = new Dialog(RingPhoneScreen.this);
        dialog.setContentView(R.layout.help_layout);
        ImageView helpImage = (ImageView) dialog.findViewById(R.id.helpImageView);
        helpImage.setImageResource(R.drawable.ringphone_help);
        dialog.show();
    }

    /**
     * Copies the saved command and enabled flag into the views. When nothing is stored, the views
     * keep their layout defaults and an empty model is prepared for onClick.
     */
    private void setValueFromPreferences() {
        ringPhoneModel = AppPreferences.getRingPhoneModel(RingPhoneScreen.this);
        if (ringPhoneModel != null) {
            commandEt.setText(ringPhoneModel.getCommand());
            if (ringPhoneModel.getEnabled()) {
                enableSw.setChecked(true);
            } else {
                enableSw.setChecked(false);
            }
        } else {
            ringPhoneModel = new RingPhoneModel();
        }
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }


    /**
     * Saves and finishes only when Utils.hasText accepts the command field. Otherwise nothing is
     * stored and the screen stays open.
     */
    public void onClick(View view) {
        if (Utils.hasText(RingPhoneScreen.this, commandEt)) {
            ringPhoneModel.setCommand(commandEt.getText().toString());
            // The switch state is read at save time, so toggling it without tapping save leaves
            // storage unchanged.
            ringPhoneModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveRingPhoneMOdel(RingPhoneScreen.this, ringPhoneModel);
            finish();
        }

    }


    /**
     * Returning true makes the inflated menu with the help item visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the help item is handled here, and every other item falls through to the default
        // handling.
        switch (id) {
            case R.id.help:
                showPopUP();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View argument, so a view click can open the same help dialog as the menu item.
     */
    public void helpMePlease(View view) {
        showPopUP();
    }
}
