/*
 * Activity where the user enters a tracking ID to add a friend. The input is normalised and looked
 * up under Members in Firebase; a match is saved to the friends list through AppPreferences and
 * the screen closes. Buttons also share the app through ActivityStackManager. Ads come from state
 * shared on the MainApplication: a Facebook native ad is rendered on create, and an interstitial
 * is loaded on resume and shown on back press. myApp is set in onCreate, and every ad method
 * depends on that having happened.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.InitNativeAdvanceAd;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AddFriendScreen extends AppCompatActivity implements InterstitialAdListener {
    private final String TAG = MainActivity.class.getSimpleName();
    private Context mCurrentActivity;
    private EditText trackingIDEt;
    private ActivityStackManager mStackManager;
    /**
     * Application object holding the ad flags and interstitial instances shared across screens; it
     * stays null until onCreate assigns it.
     */
    private MainApplication myApp = null;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;

    /**
     * Creates a native ad for the R.string.Native1 unit and asks for all media to be cached; the
     * listener renders it only after it has loaded and is still valid.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getResources().getString(R.string.Native1));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if (nativeAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeAd);
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");

    }

    /**
     * Clears any earlier view registration on the ad, then appends a 300-height rendered template
     * to the container; each call adds another view rather than replacing the old one.
     */
    private void inflateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_ad_container);


        View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
        nativeAdContainer.addView(adView);
    }


    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network the first check short-circuits to false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();

    }

    /**
     * Picks a network from the shared flags: with isGoogle and isEight it prepares the Google
     * interstitial, and with isEight alone it prepares the Facebook one. If isEight is false, or
     * the device is offline, nothing is loaded.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) {
                // The request and the ad object are created once and kept on myApp, so every
                // screen reuses them.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }
                if (myApp.interstitialAd8 == null) {
                    myApp.interstitialAd8 = new InterstitialAd(getApplicationContext());
                    myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.full1));
                }

                // Skipping while a load is in progress or already done avoids sending duplicate
                // requests for the same ad.
                if (!myApp.interstitialAd8.isLoading() && !myApp.interstitialAd8.isLoaded()) {
                    myApp.interstitialAd8.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial1));
                }
                // The listener is set again on every call because the shared ad may have been
                // created by another screen, and this makes its callbacks reach the current
                // activity.
                myApp.finterstitialAd8.setAdListener(this);
                if (!myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.loadAd();
                }
            }
        }
    }

    /**
     * Uses the same network choice as loadInterstitial but only shows an ad that has already
     * loaded; it never starts a load. If isRandom is false and no Google ad exists yet, one is
     * created here unloaded, so isLoaded is false and nothing shows.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd8 == null) {
                        myApp.interstitialAd8 = new InterstitialAd(getApplicationContext());
                        myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.full1));
                    }

                }

                if (myApp.interstitialAd8 != null) {
                    if (myApp.interstitialAd8.isLoaded())
                        myApp.interstitialAd8.show();
                }
            } else if (myApp.FindMyPhone_AdClass.isEight) {
                if (myApp.finterstitialAd8 == null) {
                    myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial1));
                }
                if (myApp.finterstitialAd8.isAdLoaded()) {
                    myApp.finterstitialAd8.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The catch covers myApp being null when the field is read.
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
        // Destroys both the ad passed to the callback and the shared Facebook interstitial field,
        // which is then cleared so that the next load creates a new one.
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


    /**
     * r.nextInt(4) + 1 gives a value from 1 to 4. With isRandom set, a load starts only when the
     * value is 2, which is roughly one resume in four; otherwise every resume loads. Exceptions
     * from the ad calls are logged so that resuming continues.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Random r = new Random();
        int ramdomNumber = r.nextInt(4) + 1;
        Log.i("AddFriendScreen", "Randome No.: " + ramdomNumber);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            // Random Ads
            if (ramdomNumber == 2) {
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
        // The default back handling runs first, and the interstitial is then shown if one is
        // ready.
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
        setContentView(R.layout.activity_add_friend_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }
        // Assigned before any ad method can run; onResume and onBackPressed read myApp without a
        // null check.
        myApp = (MainApplication) getApplication();
        // The toolbar's up arrow goes through onBackPressed, so it also triggers the interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        trackingIDEt = (EditText) findViewById(R.id.trackingId);
        Utils.hideKeyboard(this);

        // The Facebook native ad is requested only when online, while the InitNativeAdvanceAd load
        // below runs either way.
        if (isOnline()) {
            // Load Native Ad
            loadNativeAd();
        }
        // Load Native Ad
        new InitNativeAdvanceAd().loadNativeAd(this);

    }

    private void addFrnd() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        final String inputTrackingId = (trackingIDEt.getText().toString());
        String trackingId = inputTrackingId;

        if (inputTrackingId.contains("@")) {
            trackingId = inputTrackingId.substring(0, inputTrackingId.indexOf('@'));
        }
        String pattern = "[^a-zA-Z0-9]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(trackingId);

        // The matcher scans the unchanged original text, and each replace removes every copy of
        // the found character. For "a.b.c", the first "." removes both dots and the second match
        // replaces nothing.
        while (m.find()) {
            trackingId = trackingId.replace(m.group(), "");
        }
        // The record is read once, so later changes to it don't save the friend again. The loader
        // is dismissed in onDataChange, or in onCancelled with a toast.
        databaseReference.child("Members").child(trackingId.toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both branches on location do the same thing: they store the friend through
                // AppPreferences and close the screen, so a friend with no location is still
                // added.
                if (snapshot.exists()) {
                    Dialogs.INSTANCE.dismissDialog();
                    FriendDataModel data = snapshot.getValue(FriendDataModel.class);
                    if (data.getLocation() == null) {
                        AppPreferences.setFriendsList(mCurrentActivity, data);
                        finish();
                    } else {
                        AppPreferences.setFriendsList(mCurrentActivity, data);
                        finish();
                    }
                } else {
                    // With no record under that key the screen stays open and the field shows the
                    // error.
                    Dialogs.INSTANCE.dismissDialog();
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Dialogs.INSTANCE.dismissDialog();
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Could not read the tracking ID");
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whatsAppBtn:
                mStackManager.shareOnWhatsApp();
                break;
            case R.id.smsBtn:
                mStackManager.shareOnSMS();
                break;
            case R.id.messengerBtn:
                mStackManager.shareOnMessenger();
                break;
            case R.id.emailBtn:
                mStackManager.shareOnEmail();
                break;
            case R.id.shareBtn:
                mStackManager.shareAppForTracking();
                break;
            case R.id.addBtn:
                addFrnd();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
