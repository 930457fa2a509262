/*
 * Shows a screen of three live-tracking buttons, each of which starts a location-sharing or
 * friends-tracking activity and then tries to show an interstitial ad. The ad objects live on the
 * shared MainApplication, so an interstitial loaded here can still be loaded when another screen
 * runs. onResume preloads one, either every time or on a one-in-five draw when the ad class's
 * isRandom flag is set, and button taps and the back key show it if it is ready. The network
 * follows the ad class flags: Google when isGoogle and isThird are both true, otherwise Facebook
 * when only isThird is true. onCreate picks a Google or Facebook banner when online, and onDestroy
 * releases the ads.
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
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.screen.FriendsTracking;
import telnefen.trackmylostphone.findlostdevice.screen.LiveLocationSharing;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;

import java.util.Random;

/**
 * Acts as its own Facebook interstitial listener, so a dismissed ad can be destroyed and cleared
 * from the application and the next loadInterstitial creates a fresh one.
 */
public class ScreenLayout2 extends AppCompatActivity implements InterstitialAdListener {
    private final String TAG = ScreenLayout2.class.getSimpleName();
    ActivityStackManager activityStackManager;
    /**
     * Google banner taken from the layout and kept so onDestroy can release it.
     */
    private AdView ad;
    @BindView(R.id.LiveTrackbtn)
    RelativeLayout LiveTrackbtnLayout;
    @BindView(R.id.TrackLiveFrndsBtn)
    RelativeLayout TrackLiveFrndsBtnLayout;
    @BindView(R.id.TrackLiveFamilyBtn)
    RelativeLayout TrackLiveFamilyBtnLayout;
    /**
     * Application instance that holds the ad flags and the interstitials shared between screens.
     * It is set in onCreate, so every ad method assumes onCreate has already run.
     */
    private MainApplication myApp;

    //facebook
    private com.facebook.ads.AdView adView;

    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected or connecting. Every ad path checks this first, so nothing is loaded or shown
     * while offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Starts loading the shared interstitial for the network the flags select, without showing it.
     * Each branch creates the ad object only when it is missing and skips a load that is already
     * running or finished, so repeated onResume calls do not send duplicate requests.
     */
    private void loadInterstitial() {
        if (isOnline()) {

            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isThird) {

                // The request is cached on the application and reused for every later Google load.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }

                if (myApp.interstitialAd3 == null) {
                    myApp.interstitialAd3 = new InterstitialAd(this);
                    myApp.interstitialAd3.setAdUnitId(getResources().getString(R.string.full2));
                }

                if (!myApp.interstitialAd3.isLoading() && !myApp.interstitialAd3.isLoaded()) {
                    myApp.interstitialAd3.loadAd(myApp.mAdRequest);
                }

            } else if (myApp.FindMyPhone_AdClass.isThird) {

                if (myApp.finterstitialAd3 == null) {
                    myApp.finterstitialAd3 = new com.facebook.ads.InterstitialAd(ScreenLayout2.this, getResources().getString(R.string.fInterstitial2));
                }
                // The listener is set again on every call so that callbacks reach this activity,
                // even when the ad object was created by an earlier screen.
                myApp.finterstitialAd3.setAdListener(this);

                if (!myApp.finterstitialAd3.isAdLoaded()) {
                    myApp.finterstitialAd3.loadAd();
                }
            }

        }
    }

    /**
     * Shows the shared interstitial only when it has finished loading. It never starts a load
     * itself, so a tap made before loading completes shows nothing.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isThird) {

                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }

                // With isRandom set the Google ad is not created here. If the draw in onResume
                // skipped loading, the field stays null and the null check below prevents the
                // show.
                if (!myApp.FindMyPhone_AdClass.isRandom && myApp.interstitialAd3 == null) {
                    myApp.interstitialAd3 = new InterstitialAd(this);
                    myApp.interstitialAd3.setAdUnitId(getResources().getString(R.string.full2));
                }

                if (myApp.interstitialAd3 != null && myApp.interstitialAd3.isLoaded()) {
                    myApp.interstitialAd3.show();
                }
            } else if (myApp.FindMyPhone_AdClass.isThird) {

                // An ad created here has not been loaded, so isAdLoaded is false and nothing shows
                // until a later loadInterstitial loads it.
                if (myApp.finterstitialAd3 == null) {
                    myApp.finterstitialAd3 = new com.facebook.ads.InterstitialAd(ScreenLayout2.this, getResources().getString(R.string.fInterstitial2));
                }


                if (myApp.finterstitialAd3.isAdLoaded()) {
                    myApp.finterstitialAd3.show();
                }
            }
        }
    }

    /**
     * The banner belongs to this activity. The Facebook interstitial is shared on the application
     * but is destroyed and cleared here too. The catch keeps super.onDestroy reachable.
     */
    @Override
    public void onDestroy() {

        try {
            if (adView != null) {
                adView.destroy();
            }
            if (ad != null) {
                ad.destroy();
            }

            // Clearing the shared field makes the next loadInterstitial on any screen build a new
            // ad object instead of reusing a destroyed one.
            if (myApp.finterstitialAd3 != null) {
                myApp.finterstitialAd3.destroy();
                myApp.finterstitialAd3 = null;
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

    /**
     * Destroys the ad that was shown and clears the shared field, so a later onResume loads a new
     * interstitial instead of finding the spent one.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        myApp.finterstitialAd3.destroy();
        myApp.finterstitialAd3 = null;
        Log.e("ChooserActivity", "Ad Dismissed");

    }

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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Preloads an interstitial each time the screen comes to the front. With isRandom set,
     * nextInt(5) + 1 gives a value from 1 to 5 and only 3 triggers a load, so about one resume in
     * five loads. For example, a draw of 4 loads nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Random myRandom = new Random();
        int randomNo = myRandom.nextInt(5) + 1;
        Log.i("HomeFramgment", "Randome No.: " + randomNo);

        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNo == 3) {
                try {
                    loadInterstitial();
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                loadInterstitial();
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views, sets up the toolbar with an up arrow and picks the banner network. It must
     * run before any ad method because it sets myApp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_layout2);
        // Binding must come after setContentView so the three button views exist. It also connects
        // their clicks to the annotated methods.
        ButterKnife.bind(this);


        myApp = (MainApplication) getApplication();


        //Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.live_phone_tracking_internet_required));
        }


        final RelativeLayout adLayout1 = (RelativeLayout) findViewById(R.id.adViewContainer);
        final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);

        ad = (AdView) findViewById(R.id.adView);

        // When online, the outer ad area is shown with exactly one banner visible: the layout's
        // Google banner when isGoogleBanner is set, otherwise a Facebook banner built here and
        // added to its own container. When offline, all ad views are hidden and nothing loads.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
            if (myApp.FindMyPhone_AdClass.isGoogleBanner) {
                ad.setVisibility(View.VISIBLE);
                ad.loadAd(new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build());
                adLayout1.setVisibility(View.GONE);
            } else {
                adLayout1.setVisibility(View.VISIBLE);
                // The Facebook banner is built in code, so it exists only on this path, which is
                // why onDestroy checks it for null.
                adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fbanner2), AdSize.BANNER_HEIGHT_50);
                adLayout1.addView(adView);
                AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
                adView.loadAd();
                ad.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
            adLayout1.setVisibility(View.GONE);
            ad.setVisibility(View.GONE);
        }



        // The toolbar's up arrow acts like the back key, so it also finishes the screen and tries
        // to show an interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        activityStackManager = ActivityStackManager.getInstance(this);
    }


    /**
     * Opens friends tracking when the user has a live sign-in, otherwise live location sharing,
     * and sets the New extra to true in both cases. The interstitial is attempted after the
     * activity is started, and its catch keeps an ad failure from breaking the tap.
     */
    @OnClick(R.id.TrackLiveFamilyBtn)
    void TrackLiveFamilyBtnLayout() {


        Intent intent;
        if (AppPreferences.isSignedInLive(this)) {
            intent = new Intent(this, FriendsTracking.class);
        } else {
            intent = new Intent(this, LiveLocationSharing.class);
        }

        intent.putExtra("New", true);
        startActivity(intent);

        try {
            showInterstitial();


        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes the same way as the family button: signed-in users go to friends tracking, everyone
     * else to live location sharing.
     */
    @OnClick(R.id.TrackLiveFrndsBtn)
    void TrackLiveFrndsBtnLayout() {

        Intent intent;
        if (AppPreferences.isSignedInLive(this)) {
            intent = new Intent(this, FriendsTracking.class);
        } else {
            intent = new Intent(this, LiveLocationSharing.class);
        }

        intent.putExtra("New", true);
        startActivity(intent);

        try {
            showInterstitial();


        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Always opens live location sharing, whatever the sign-in state.
     */
    @OnClick(R.id.LiveTrackbtn)
    void LiveTrackBtnLayout() {
        Intent intent = new Intent(this, LiveLocationSharing.class);
        intent.putExtra("New", true);
        startActivity(intent);

        try {
            showInterstitial();


        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the screen and then tries to show any loaded interstitial. The catch keeps an ad
     * failure from crashing back navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        try {
            showInterstitial();


        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Handles the three menu actions. Each returns true so the item counts as handled, even when
     * starting the activity failed and the failure was only logged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.action_tell) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the fixed share string followed by the package string, both
                // taken from PreferencesKeys.
                String shareBody = PreferencesKeys.share_string + PreferencesKeys.package_name;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(shareIntent);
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
                Uri uri = Uri.parse(PreferencesKeys.account_string);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The inner catch tells the user when no app can open the link. Any other failure
                // falls through to the outer catches and is only logged.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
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
                // Rating opens the package string itself as a URI, while the more action opens the
                // account string.
                Uri uri = Uri.parse(PreferencesKeys.package_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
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
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
