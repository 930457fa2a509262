/*
 * Presents a menu of nearby-place categories and opens NearbyPlaces_Activity with the chosen place
 * type, with ads placed around that flow. onCreate picks a Google or a Facebook banner from
 * connectivity and the isGoogleBanner flag, which it reads through the application object.
 * onResume may preload an interstitial and performClickAction later tries to show it, so an ad
 * appears only if a load has finished before a place is tapped. The interstitials and the
 * AdRequest live on MainApplication, so they outlive this activity; the Facebook interstitial is
 * destroyed and cleared on dismissal and in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import telnefen.trackmylostphone.findlostdevice.screen.NearbyPlaces_Activity;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Permissions;

import java.util.Random;

public class ScreenLayout4 extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Last place type chosen; performClickAction sets it and passes it as the "PLACES_Name" extra.
     */
    private String InstaTag = "";
    /**
     * Facebook banner, created only in onCreate's online branch when isGoogleBanner is false;
     * otherwise it stays null, which is why onDestroy checks it.
     */
    private com.facebook.ads.AdView adView;
    /**
     * Google banner view from the layout; it is always looked up in onCreate but only loaded when
     * the device is online and isGoogleBanner is set.
     */
    private AdView ad;
    private ActivityStackManager mStackManager;

    /**
     * Application object, assigned in onCreate; every ad method reads flags and shared ad objects
     * through it, so none of them may run before onCreate.
     */
    private MainApplication myApp = null;

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, for example in airplane mode, getActiveNetworkInfo() is null and the result
     * is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Starts preloading this screen's interstitial when online. With isGoogle and isFifth both set
     * it takes the Google path; if isGoogle is set but isFifth is not, control falls to the else
     * branch, whose own isFifth check then does nothing. The ad objects are created lazily on
     * MainApplication, so a later visit reuses the ad built by an earlier one.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFifth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                if (myApp.interstitialAd5 == null) {
                    myApp.interstitialAd5 = new InterstitialAd(this);
                    myApp.interstitialAd5.setAdUnitId(getResources().getString(R.string.full1));
                }
                // Loading only when the ad is neither loading nor loaded keeps repeated onResume
                // calls from issuing overlapping requests for the same ad.
                if (!myApp.interstitialAd5.isLoading() && !myApp.interstitialAd5.isLoaded()) {
                    myApp.interstitialAd5.loadAd(myApp.mAdRequest);
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isFifth) {
                    if (myApp.finterstitialAd5 == null) {
                        myApp.finterstitialAd5 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial1));
                    }
                    // The listener is set on every call because the ad object is application-wide
                    // and may have been created by an earlier instance of this activity;
                    // re-pointing it makes the dismissal callbacks reach the live instance.
                    myApp.finterstitialAd5.setAdListener(this);
                    if (!myApp.finterstitialAd5.isAdLoaded()) {
                        myApp.finterstitialAd5.loadAd();
                    }
                }
            }
        }
    }

    /**
     * Shows the interstitial only if it has already loaded and never starts a load itself, so a
     * tap made before the onResume load finishes shows nothing. It follows the same
     * isGoogle/isFifth branching as loadInterstitial.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isFifth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                // With isRandom set, a missing Google interstitial is not created here, so the
                // null check below skips the show; without isRandom a fresh, unloaded ad is
                // created, isLoaded() returns false, and nothing is shown this time.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd5 == null) {
                        myApp.interstitialAd5 = new InterstitialAd(this);
                        myApp.interstitialAd5.setAdUnitId(getResources().getString(R.string.full1));
                    }
                }
                if (myApp.interstitialAd5 != null && myApp.interstitialAd5.isLoaded()) {
                    myApp.interstitialAd5.show();
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isFifth) {
                    // After a dismissal has cleared the field, this recreates the Facebook ad, but
                    // it is not loaded yet, so the show below is skipped until a later onResume
                    // loads it.
                    if (myApp.finterstitialAd5 == null) {
                        myApp.finterstitialAd5 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial1));
                    }
                    if (myApp.finterstitialAd5.isAdLoaded()) {
                        myApp.finterstitialAd5.show();
                    }
                }
            }
        }
    }

    /**
     * Releases both banners and the shared Facebook interstitial before the default teardown;
     * clearing the field makes the next loadInterstitial build a new ad. Catching
     * NullPointerException ensures super.onDestroy() is still reached if a reference is null.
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
            if (myApp.finterstitialAd5 != null) {
                myApp.finterstitialAd5.destroy();
                myApp.finterstitialAd5 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("ScreenLayout4", "Ad Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroys both the ad passed to the callback and the shared field, then clears the field.
        ad.destroy();
        myApp.finterstitialAd5.destroy();
        // With the field cleared, the next loadInterstitial creates and loads a new Facebook
        // interstitial instead of reusing the destroyed one.
        myApp.finterstitialAd5 = null;
        Log.e("ScreenLayout4", "Ad Dismissed");
    }

    /**
     * Failures are only logged and there is no retry; the next load attempt comes on the next
     * onResume.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("ScreenLayout4", "Ad Error");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("ScreenLayout4", "Ad Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("ScreenLayout4", "Ad Clicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("ScreenLayout4", "Ad Impression");
    }

    /**
     * nextInt(5) gives 0 to 4, so random is 1 to 5. With isRandom set, the load runs only when
     * random equals 3, about one resume in five: random = 2 skips the load, random = 3 preloads.
     * Without isRandom, every resume loads. IllegalStateException and NullPointerException from
     * the ad code are caught and logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Random randomGenerator = new Random();
        int random = randomGenerator
                .nextInt(5) + 1;
        Log.i("HomeFramgment", "Randome No.: " + random);
        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (random == 3) {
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
     * Builds the screen in a fixed order: layout, then toolbar, then myApp, which must be set
     * before the banner code reads isGoogleBanner through it. When online, only one banner is made
     * visible: either the Google AdView loads and the Facebook container is hidden, or a height-50
     * Facebook banner is added to the container and the Google view is hidden. When offline, the
     * ad layout and both banners are hidden. mStackManager is obtained last, and the share buttons
     * in onClick need it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout4);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nearby_places));
        }
        // The up arrow goes through onBackPressed, so it behaves like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScreenLayout4.this.onBackPressed();
            }
        });
        this.myApp = (MainApplication) getApplication();
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
        this.ad = (AdView) findViewById(R.id.adView);
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
            if (myApp.FindMyPhone_AdClass.isGoogleBanner) {
                this.ad.setVisibility(View.VISIBLE);
                ad.loadAd(new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build());
                adViewContainer.setVisibility(View.GONE);
            } else {
                adViewContainer.setVisibility(View.VISIBLE);
                this.adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fbanner4), AdSize.BANNER_HEIGHT_50);
                adViewContainer.addView(adView);
                // The test device is registered before loadAd(), so the setting applies to this
                // banner request.
                AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
                this.adView.loadAd();
                this.ad.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.GONE);
            this.ad.setVisibility(View.GONE);
        }
        this.mStackManager = ActivityStackManager.getInstance(this);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Dispatches on the clicked view's id. Place buttons pass a place-type string to
     * performClickAction, and that string does not always match the id: R.id.salon sends
     * "beauty_salon" and R.id.gasstation sends "gas_station". Share buttons delegate to
     * mStackManager, loadingLay requests permissions with request code 1, and ids that are not
     * listed do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.airport:
                performClickAction("airport");
                break;
            case R.id.atm:
                performClickAction("atm");
                break;
            case R.id.bank:
                performClickAction("bank");
                break;
            case R.id.bookstore:
                performClickAction("book_store");
                break;
            case R.id.busStation:
                performClickAction("bus_station");
                break;
            case R.id.church:
                performClickAction("church");
                break;
            case R.id.emailBtn:
                this.mStackManager.shareOnEmail();
                break;
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.gym:
                performClickAction("gym");
                break;
            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.invite:
                this.mStackManager.shareAppForTracking();
                break;
            case R.id.loadingLay:
                Permissions.getMultiplePermissions(this, 1);
                break;
            case R.id.messengerBtn:
                this.mStackManager.shareOnMessenger();
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.parking:
                performClickAction("parking");
                break;
            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.salon:
                performClickAction("beauty_salon");
                break;
            case R.id.school:
                performClickAction("school");
                break;
            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;
            case R.id.smsBtn:
                this.mStackManager.shareOnSMS();
                break;
            case R.id.university:
                performClickAction("university");
                break;
            case R.id.whatsAppBtn:
                this.mStackManager.shareOnWhatsApp();
                break;
        }
    }

    /**
     * Records the place type, starts NearbyPlaces_Activity with it as the "PLACES_Name" extra, and
     * then tries the interstitial. The show succeeds only if an earlier onResume load has
     * finished, and ad exceptions are caught, so the navigation already started is not affected.
     */
    private void performClickAction(String placeName) {
        this.InstaTag = placeName;
        Intent nearbyPlaces = new Intent(this, NearbyPlaces_Activity.class);
        nearbyPlaces.putExtra("PLACES_Name", this.InstaTag);
        startActivity(nearbyPlaces);
        try {
            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Handles three menu items and returns true for each, passing all other ids to the default
     * handler. action_tell shares share_string followed by package_name as plain text; action_more
     * and action_rate parse account_string and package_name as URIs and open them with
     * ACTION_VIEW. The broad catches log any failure instead of letting it crash the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tell) {
            try {
                String sharedMessage = PreferencesKeys.share_string + PreferencesKeys.package_name;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedMessage);
                // There is no ActivityNotFoundException case here: if no app can take the share
                // intent, the exception falls to the generic Exception catch and is only logged.
                startActivity(sendIntent);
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
                    // ActivityNotFoundException is caught innermost, so a device with no app for
                    // the URI gets a toast instead of reaching the outer catches, which only log.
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
        } else if (id != R.id.action_rate) {
            return super.onOptionsItemSelected(item);
        } else {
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
    }

    /**
     * Empty; pointer capture changes are ignored.
     */
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
