/*
 * Shows a screen of four tracking options, each a clickable layout, and puts banner and
 * interstitial ads around them. Clicks go through the ButterKnife binding to the @OnClick methods.
 * Each of those starts a tracking activity and then tries to show an interstitial. Interstitial
 * objects and the shared AdRequest live on the MainApplication instance, so an ad loaded here can
 * outlive this activity. onResume preloads an interstitial, and the click handlers and back
 * navigation only show one that is already loaded. onDestroy and the dismiss callback release the
 * Facebook interstitial. The isGoogle and isFourth flags choose between the Google and Facebook
 * SDKs; when isFourth is false, no interstitial is loaded or shown.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.content.ActivityNotFoundException;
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
import android.widget.AdapterView;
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
import telnefen.trackmylostphone.findlostdevice.screen.OfflinePhoneTrackingMe;
import telnefen.trackmylostphone.findlostdevice.screen.TrackMeScreen;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;

import java.util.Random;

public class ScreenLayout3 extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Starts as "friend" and becomes "kid" just before the kids dialog opens; the item listener
     * forwards it to TrackMeScreen as the "trackingMode" extra.
     */
    private String trackingMode = "friend";
    /**
     * These four layouts are filled in by ScreenLayout3_ViewBinding during ButterKnife.bind;
     * clicks reach the annotated methods, not code that reads these fields.
     */
    @BindView(R.id.TrackkidsBtn)
    RelativeLayout TrackkidsBtnLayout;
    @BindView(R.id.securitySettings)
    RelativeLayout securitySettingsLayout;
    @BindView(R.id.TrackPhoneBtn)
    RelativeLayout TrackPhoneBtnLayout;
    @BindView(R.id.TrackFriendsBtn)
    RelativeLayout TrackFriendsBtnLayout;
    private ActivityStackManager activityStackManager;
    private final String TAG = ScreenLayout3.class.getSimpleName();
    /**
     * Assigned in onCreate; every ad method dereferences it, so they depend on onCreate having run
     * first, which the activity lifecycle gives onResume and the click handlers.
     */
    private MainApplication myApp = null;
    /**
     * Google banner taken from the layout; the Facebook banner below is created only when online
     * with isGoogleBanner false; onDestroy destroys whichever is non-null.
     */
    private AdView ad = null;

    private com.facebook.ads.AdView adView = null;


    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null), otherwise
     * whether that network is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Only prepares an ad, never shows it, and does nothing offline. The Google branch needs both
     * isGoogle and isFourth, and the Facebook branch needs only isFourth. Objects are created
     * lazily on myApp, so one instance is reused across resumes.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFourth) {

                // The request is built once and cached on myApp, and both the load path and the
                // show path reuse it.
                if (myApp.mAdRequest == null)
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();

                if (myApp.interstitialAd4 == null) {
                    myApp.interstitialAd4 = new InterstitialAd(this);
                    myApp.interstitialAd4.setAdUnitId(getResources().getString(R.string.full3));
                }
                // Loading only when the ad is neither loading nor loaded keeps repeated resumes
                // from restarting a pending request or replacing a ready ad.
                if (!myApp.interstitialAd4.isLoading() && !myApp.interstitialAd4.isLoaded()) {
                    myApp.interstitialAd4.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isFourth) {
                if (myApp.finterstitialAd4 == null) {
                    myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(
                            this, getResources().getString(R.string.fInterstitial3));
                }

                // The listener is set on every call, even for an existing instance, so the dismiss
                // callback reaches this activity and clears the shared reference.
                myApp.finterstitialAd4.setAdListener(this);
                if (!myApp.finterstitialAd4.isAdLoaded()) {
                    myApp.finterstitialAd4.loadAd();
                }
            }
        }
    }

    /**
     * Uses the same branch choice as loadInterstitial but only shows an ad that is already loaded;
     * it never starts a load. In random mode a missing Google ad is not created here, so only a
     * load from onResume can make one available.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFourth) {
                if (myApp.mAdRequest == null)
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();

                if (!myApp.FindMyPhone_AdClass.isRandom && myApp.interstitialAd4 == null) {
                    myApp.interstitialAd4 = new InterstitialAd(this);
                    myApp.interstitialAd4.setAdUnitId(getResources().getString(R.string.full3));
                }
                if (myApp.interstitialAd4 != null) {
                    if (myApp.interstitialAd4.isLoaded()) {
                        myApp.interstitialAd4.show();
                    }
                }
            } else if (myApp.FindMyPhone_AdClass.isFourth) {
                if (myApp.finterstitialAd4 == null) {
                    myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(
                            this, getResources().getString(R.string.fInterstitial3));
                }

                // An instance created just above has not loaded yet, so this call shows nothing
                // until a later loadInterstitial completes.
                if (myApp.finterstitialAd4.isAdLoaded()) {
                    myApp.finterstitialAd4.show();
                }
            }
        }
    }

    /**
     * Destroying the Facebook interstitial and nulling the shared field makes the next load create
     * a fresh one. The Google interstitial stays on myApp for reuse, and the catch covers myApp or
     * SDK objects being null.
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

            if (myApp.finterstitialAd4 != null) {
                myApp.finterstitialAd4.destroy();
                myApp.finterstitialAd4 = null;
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
     * Clearing myApp.finterstitialAd4 after dismissal means the next loadInterstitial builds a new
     * Facebook instance instead of reusing a spent one.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        myApp.finterstitialAd4.destroy();
        myApp.finterstitialAd4 = null;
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

    /**
     * Picks a number from 1 to 5. In random mode the ad loads only when it is 3, about one resume
     * in five; for example nextInt(5) returning 2 gives 3 and triggers a load. Otherwise every
     * resume loads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Random r = new Random();
        int randomNumber = r.nextInt(5) + 1;
        Log.i("HomeFramgment", "Randome No.: " + randomNumber);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNumber == 3) {
                // IllegalStateException and NullPointerException from the ad code are only
                // printed, so a failed ad load cannot break resuming the screen.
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
        setContentView(R.layout.activity_screen_layout3);

        // Binding must come after setContentView, because the generated binding looks up the four
        // views in the inflated layout and attaches their click listeners.
        ButterKnife.bind(this);
        myApp = (MainApplication) getApplication();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.offline_phone_tracking_beta));
        }

        // The up arrow goes through onBackPressed, so it also gets the interstitial attempt made
        // there.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);

        ad = (AdView) findViewById(R.id.adView);

        // When online, the outer ad layout is shown with exactly one banner: the Google AdView if
        // isGoogleBanner is set, otherwise a Facebook banner added into adContainer. When offline,
        // all three views are hidden and no banner request is made.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
            if (myApp.FindMyPhone_AdClass.isGoogleBanner) {
                ad.setVisibility(View.VISIBLE);
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                ad.loadAd(request);
                adContainer.setVisibility(View.GONE);
            } else {

                adContainer.setVisibility(View.VISIBLE);
                adView =
                        new com.facebook.ads.AdView(this, getResources().getString(R.string.fbanner3),
                                AdSize.BANNER_HEIGHT_50);
                // Add adView to ad container
                adContainer.addView(adView);
                // Request to load ad.
                AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
                adView.loadAd();
                ad.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            ad.setVisibility(View.GONE);
        }


        activityStackManager = ActivityStackManager.getInstance(this);

    }

    /**
     * Opens LiveLocationSharing with "New" set to true; startActivity runs before
     * showInterstitial, so an ad error caught below cannot stop the navigation.
     */
    @OnClick(R.id.securitySettings)
    void LiveTrackBtnLayout() {

        Intent intent = new Intent(ScreenLayout3.this, LiveLocationSharing.class);
        intent.putExtra("New", true);
        startActivity(intent);
        try {
            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.TrackPhoneBtn)
    void TrackPhoneBtnLayout() {

        // Same pattern as the other handlers: the target OfflinePhoneTrackingMe gets "New" true,
        // then an interstitial is attempted.
        Intent intent = new Intent(ScreenLayout3.this, OfflinePhoneTrackingMe.class);
        intent.putExtra("New", true);
        startActivity(intent);
        try {
            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.TrackFriendsBtn)
    void TrackFriendsBtnLayout() {

        Intent intent = null;
        // A live sign-in sends the user to FriendsTracking, otherwise to LiveLocationSharing, with
        // the same "New" extra either way.
        if (AppPreferences.isSignedInLive(this))
            intent = new Intent(ScreenLayout3.this, FriendsTracking.class);
        else
            intent = new Intent(ScreenLayout3.this, LiveLocationSharing.class);
        intent.putExtra("New", true);
        startActivity(intent);
        try {
            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not navigate directly; the choice made in the dialog is handled by mItemClickListener.
     */
    @OnClick(R.id.TrackkidsBtn)
    void TrackkidsBtnLayout() {
        trackingMode = "kid";
        Dialogs.INSTANCE.showTrackKidsDialog(ScreenLayout3.this, mItemClickListener);
    }

    /**
     * Dismisses the dialog first, then sends the clicked row's zero-based position and the current
     * trackingMode to TrackMeScreen before attempting an interstitial.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            Intent i = new Intent(ScreenLayout3.this, TrackMeScreen.class);
            i.putExtra("New", true);
            i.putExtra("position", position);
            i.putExtra("trackingMode", trackingMode);
            startActivity(i);
            try {
                showInterstitial();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The interstitial is attempted after the activity is finishing, so any loaded ad appears as
     * the screen closes.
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

    /**
     * Inflates main1, whose share, more-apps and rate items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Share sends share_string followed by package_name as plain text through ACTION_SEND. "More"
     * opens account_string as a URI, and "rate" parses package_name as a URI. Any selected known
     * item returns true even if an exception was caught, and other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tell) {

            try {
                String sAux = PreferencesKeys.share_string + (PreferencesKeys.package_name);
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);

                startActivity(i);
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
        } else if (id == R.id.action_more) {

            try {
                Uri uri = Uri.parse(PreferencesKeys.account_string);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app able to open the URI, a toast is shown instead of letting
                    // ActivityNotFoundException escape.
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
        } else if (id == R.id.action_rate) {

            try {
                Uri uri = Uri.parse(PreferencesKeys.package_name);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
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

        return super.onOptionsItemSelected(item);
    }

}
