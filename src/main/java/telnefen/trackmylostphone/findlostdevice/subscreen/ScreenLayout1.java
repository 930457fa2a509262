/*
 * Shows a menu screen whose three tappable panels open the lost-phone details, ring-phone and
 * theft-security screens, and whose toolbar menu shares the app, opens an account page or opens a
 * rating page. Interstitial ads live in shared MainApplication fields. An ad loaded in onResume
 * can therefore be shown later from a panel click or a back press. Flags on FindMyPhone_AdClass
 * choose between Google and Facebook for both the interstitial and the banner. onCreate must run
 * first because it sets myApp, which every ad method reads, and no banner is loaded while offline.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.screen.GetStolenPhoneDetailsScreen;
import telnefen.trackmylostphone.findlostdevice.screen.RingPhoneScreen;
import telnefen.trackmylostphone.findlostdevice.screen.TheftSecurity;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;

import java.util.Random;

public class ScreenLayout1 extends AppCompatActivity implements InterstitialAdListener {
    private final String TAG = ScreenLayout1.class.getSimpleName();
    /**
     * Assigned by ScreenLayout1_ViewBinding when ButterKnife.bind runs in onCreate; the fields are
     * package-private so the binder can write them.
     */
    @BindView(R.id.getlostphone)
    RelativeLayout getLostPhonelayOut;
    @BindView(R.id.ringSilentPhone)
    RelativeLayout ringSilentPhoneLayout;
    @BindView(R.id.antiTheftSecurity)
    RelativeLayout antiTheftSecurityLayout;

    ActivityStackManager activityStackManager;
    /**
     * ad is the Google banner taken from the layout; adView is a Facebook banner built in code
     * only when online and isGoogleBanner is false, so it may stay null; onDestroy destroys
     * whichever exists.
     */
    private AdView ad;
    private com.facebook.ads.AdView adView;
    private MainApplication myApp;

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network the first check short-circuits, so isConnectedOrConnecting is never called on
     * null.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Starts loading one interstitial and never shows it. The Google path needs both isGoogle and
     * isSecond; otherwise the Facebook path needs only isSecond. Offline, nothing happens. Request
     * and ad objects are made once and then reused through myApp across screens.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSecond) {
                // The request is built once and cached on the application, so later loads and
                // shows reuse it.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                if (myApp.interstitialAd2 == null) {
                    myApp.interstitialAd2 = new InterstitialAd(this);
                    myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.full2));
                }
                // Skipping an ad that is already loading or loaded keeps repeated onResume calls
                // from restarting or replacing it.
                if (!myApp.interstitialAd2.isLoading() && !myApp.interstitialAd2.isLoaded()) {
                    myApp.interstitialAd2.loadAd(myApp.mAdRequest);
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isSecond) {
                    if (myApp.finterstitialAd2 == null) {
                        myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial2));
                    }
                    // The listener is reattached on every call so dismissal reaches this activity,
                    // which then clears the shared field.
                    myApp.finterstitialAd2.setAdListener(this);
                    if (!myApp.finterstitialAd2.isAdLoaded()) {
                        myApp.finterstitialAd2.loadAd();
                    }
                }
            }
        }

    }

    /**
     * Shows an interstitial only if one has already finished loading; it never starts a load. Any
     * ad object it creates here is unloaded, so nothing appears until a later loadInterstitial
     * completes.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSecond) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                // In random mode the Google ad is not created here, so interstitialAd2 may still
                // be null if onResume never drew a 3; the null check below covers that.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd2 == null) {
                        myApp.interstitialAd2 = new InterstitialAd(this);
                        myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.full2));
                    }
                }
                if (myApp.interstitialAd2 != null && myApp.interstitialAd2.isLoaded()) {
                    myApp.interstitialAd2.show();
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isSecond) {
                    // A Facebook ad created at this point reports isAdLoaded false, so this call
                    // shows nothing.
                    if (myApp.finterstitialAd2 == null) {
                        myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial2));
                    }
                    if (myApp.finterstitialAd2.isAdLoaded()) {
                        myApp.finterstitialAd2.show();
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Catching NullPointerException here ensures super.onDestroy still runs if any of these
        // calls throws one.
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (ad != null) {
                ad.destroy();
            }
            // The shared Facebook interstitial was built with this activity as its context. It is
            // destroyed and nulled here so the next screen creates its own.
            if (myApp.finterstitialAd2 != null) {
                myApp.finterstitialAd2.destroy();
                myApp.finterstitialAd2 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

        Log.e("ChooserActivity", "Ad Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Both the ad passed in and the shared finterstitialAd2 are destroyed on dismissal, and the
        // field is cleared so that the next load makes a new one.
        ad.destroy();
        myApp.finterstitialAd2.destroy();
        myApp.finterstitialAd2 = null;

        Log.e("ChooserActivity", "Ad Dismissed");
    }

    /**
     * Only logs. The ad object is kept, and because isAdLoaded stays false, the next
     * loadInterstitial calls loadAd on it again.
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
    protected void onResume() {
        super.onResume();
        Random rand = new Random();
        // nextInt(5) returns 0 to 4, so randomNumber ranges over 1 to 5. In random mode only a
        // draw of 3 loads an ad, which is about one resume in five.
        int randomNumber = rand.nextInt(5) + 1;
        Log.i("HomeFramgment", "Randome No.: " + randomNumber);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNumber == 3) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.secure_your_phone));
        }
        // myApp must be set before the banner code below, because that code reads the ad flags
        // from it.
        myApp = (MainApplication) getApplication();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Banner AD
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
        ad = (AdView) findViewById(R.id.adView);

        // Offline, both banner holders and the Google view are hidden and no request is made.
        if (!isOnline()) {
            adLayout.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.GONE);
            ad.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // The Google banner loads into the layout's AdView with the Facebook container hidden;
            // otherwise a Facebook banner 50 dp high is added to the container and the Google view
            // is hidden.
            if (myApp.FindMyPhone_AdClass.isGoogleBanner) {
                ad.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                ad.loadAd(adRequest);
                adViewContainer.setVisibility(View.GONE);
            } else {
                adViewContainer.setVisibility(View.VISIBLE);
                adView = new com.facebook.ads.AdView(ScreenLayout1.this, getResources().getString(R.string.fbanner1), AdSize.BANNER_HEIGHT_50);
                adViewContainer.addView(adView);
                // The test device is registered before loadAd so that it applies to this banner's
                // request.
                AdSettings
                        .addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
                adView.loadAd();
                ad.setVisibility(View.GONE);
            }
        }
        // Binding runs after setContentView, so the three panels and their click handlers can be
        // found in the window.
        ButterKnife.bind(this);
        activityStackManager = ActivityStackManager.getInstance(this);

    }

    /**
     * Starts the details screen and then tries to show an already-loaded interstitial; ad
     * exceptions are caught so the click cannot crash.
     */
    @OnClick(R.id.getlostphone)
    void getLostPhone() {
        startActivity(new Intent(this, GetStolenPhoneDetailsScreen.class));
        try {
            showInterstitial();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ringSilentPhone)
    void ringSilentPhoneLayout() {
        startActivity(new Intent(this, RingPhoneScreen.class));
        try {
            showInterstitial();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other two panels, this one tries the interstitial before starting its screen and
     * passes the boolean extra "New" set to true.
     */
    @OnClick(R.id.antiTheftSecurity)
    void antiTheftSecurityLayout() {
        Intent intent = new Intent(this, TheftSecurity.class);
        try {
            showInterstitial();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        intent.putExtra("New", true);
        startActivity(intent);
    }


    /**
     * The toolbar's up arrow also comes here. The activity finishes first and then shows any
     * loaded interstitial from the shared field.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        try {
            showInterstitial();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        // Returning true makes the inflated menu visible.
        return true;


    }

    /**
     * Each of the three items starts an intent, catches and logs any exception, and returns true
     * as handled. Any other id falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_tell) {

            try {
                // The shared text is share_string followed by package_name. It is sent as plain
                // text through ACTION_SEND without a chooser.
                String shareBody = PreferencesKeys.share_string
                        + PreferencesKeys.package_name;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (id == R.id.action_more) {

            try {
                // account_string is parsed as a URI and opened with ACTION_VIEW; if no app can
                // handle it, a toast appears instead of a crash.
                Uri webpage = Uri
                        .parse(PreferencesKeys.account_string);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app", Toast.LENGTH_LONG)
                            .show();
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (id == R.id.action_rate) {
            try {
                // Here package_name itself is parsed as the URI to view, whereas the share item
                // appends it to share_string.
                Uri webpage = Uri
                        .parse(PreferencesKeys.package_name);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app", Toast.LENGTH_LONG)
                            .show();
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
