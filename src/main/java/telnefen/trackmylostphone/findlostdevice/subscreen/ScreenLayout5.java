/*
 * Offers buttons for three routine places, gym, home and office, each opening ViewMySpecialPlace
 * with a short place name in the "PlaceName" extra. Interstitial ads follow a load-then-show
 * order: onResume may preload one, and the gym and home buttons try to show it after navigating.
 * The ad network is chosen by the isGoogle and isSixth flags, read through MainApplication.
 * MainApplication also holds the ad objects and the AdRequest, so these persist across instances
 * of this activity. The Facebook interstitial is destroyed and cleared on dismissal and in
 * onDestroy.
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
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.screen.ViewMySpecialPlace;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;

import java.util.Random;

public class ScreenLayout5 extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Set to a SPECIALPLACES_ tag for each button; ViewMySpecialPlace receives the separate short
     * name in the "PlaceName" extra, not this field.
     */
    private String InstaTag = "";

    private ActivityStackManager mStackManager;

    /**
     * Assigned right after setContentView in onCreate; the ad methods and onDestroy read flags and
     * shared ad objects through it.
     */
    private MainApplication myApp = null;

    /**
     * True only when an active network exists and is connected or connecting; a null active
     * network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Preloads this screen's interstitial when online. It uses the Google ad with the full3 unit
     * when isGoogle and isSixth are both set; otherwise it uses the Facebook ad with
     * fInterstitial3 if isSixth is set. With isSixth unset, nothing happens. The ad objects are
     * created lazily on MainApplication and reused on later calls.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSixth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                if (myApp.interstitialAd6 == null) {
                    myApp.interstitialAd6 = new InterstitialAd(this);
                    myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.full3));
                }
                // Skipping the load while the ad is loading or loaded stops repeated resumes from
                // stacking requests on the same ad.
                if (!myApp.interstitialAd6.isLoading() && !myApp.interstitialAd6.isLoaded()) {
                    myApp.interstitialAd6.loadAd(myApp.mAdRequest);
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isSixth) {
                    if (myApp.finterstitialAd6 == null) {
                        myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial3));
                    }
                    // The listener is registered on every call because the shared ad may have been
                    // built by an earlier instance of this activity; this routes its callbacks to
                    // the current instance.
                    myApp.finterstitialAd6.setAdListener(this);
                    if (!myApp.finterstitialAd6.isAdLoaded()) {
                        myApp.finterstitialAd6.loadAd();
                    }
                }
            }
        }
    }

    /**
     * Shows only an ad that has already finished loading and never starts a load itself, so with
     * no completed preload it does nothing.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSixth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                // With isRandom set, a missing Google ad stays null and the check below skips the
                // show; without isRandom, a new unloaded ad is created, and it is not shown yet
                // either.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd6 == null) {
                        myApp.interstitialAd6 = new InterstitialAd(this);
                        myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.full3));
                    }
                }
                if (myApp.interstitialAd6 != null && myApp.interstitialAd6.isLoaded()) {
                    myApp.interstitialAd6.show();
                }
            } else {
                if (myApp.FindMyPhone_AdClass.isSixth) {
                    if (myApp.finterstitialAd6 == null) {
                        // The ad is recreated here after a dismissal cleared the field, but it is
                        // unloaded, so the show below waits for the next onResume load.
                        myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial3));
                    }
                    if (myApp.finterstitialAd6.isAdLoaded()) {
                        myApp.finterstitialAd6.show();
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // The catch ensures super.onDestroy() still runs if myApp is null.
        try {
            // Destroys and clears the application-level interstitial when this screen goes away.
            if (myApp.finterstitialAd6 != null) {
                myApp.finterstitialAd6.destroy();
                myApp.finterstitialAd6 = null;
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

    /**
     * Destroys the dismissed ad and the shared field, then clears the field, so the next
     * loadInterstitial builds and loads a fresh Facebook interstitial.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        myApp.finterstitialAd6.destroy();
        myApp.finterstitialAd6 = null;
        Log.e("ScreenLayout4", "Ad Dismissed");
    }

    /**
     * Errors are only logged; the next load attempt comes on the next onResume.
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
     * random is 1 to 5, from nextInt(5) + 1. With isRandom set, the load runs only when random is
     * 3, roughly one resume in five (random = 4 skips it); without isRandom, every resume loads.
     * Ad exceptions are caught and logged, so the resume completes.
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
     * Sets myApp before anything else reads it. Installs the toolbar with a fixed title and an up
     * arrow that goes through onBackPressed, then obtains mStackManager. No ad views are set up
     * here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout5);
        this.myApp = (MainApplication) getApplication();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add Routine Places");
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScreenLayout5.this.onBackPressed();
            }
        });
        this.mStackManager = ActivityStackManager.getInstance(this);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each place button records InstaTag and starts ViewMySpecialPlace with "Gym", "Home" or
     * "Office" as "PlaceName". Gym and home then try the interstitial, catching and logging
     * IllegalStateException and NullPointerException; office only navigates, with no ad attempt.
     * Every case returns rather than breaking, and unknown ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGym:
                this.InstaTag = "SPECIALPLACES_Gym";
                Intent SpecialsPlaceGym = new Intent(this, ViewMySpecialPlace.class);
                SpecialsPlaceGym.putExtra("PlaceName", "Gym");
                // The new activity is started before the interstitial is tried, so navigation
                // happens even if showing the ad throws.
                startActivity(SpecialsPlaceGym);
                try {
                    showInterstitial();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.addHome:
                this.InstaTag = "SPECIALPLACES_HOME";
                Intent SpecialsPlaceHome = new Intent(this, ViewMySpecialPlace.class);
                SpecialsPlaceHome.putExtra("PlaceName", "Home");
                startActivity(SpecialsPlaceHome);
                try {
                    showInterstitial();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.addOffice:
                this.InstaTag = "SPECIALPLACES_Office";
                Intent SpecialsPlaceOffice = new Intent(this, ViewMySpecialPlace.class);
                SpecialsPlaceOffice.putExtra("PlaceName", "Office");
                startActivity(SpecialsPlaceOffice);
                return;
            default:
                return;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Returns true for the share, more and rate items and passes all other ids to the default
     * handler. Share sends share_string followed by package_name as plain text; more and rate
     * parse account_string and package_name as URIs for ACTION_VIEW. Any exception is logged
     * rather than thrown.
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
                    // If no app can handle the URI, a toast is shown; other failures reach the
                    // outer catches and are only logged.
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
