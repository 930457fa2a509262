/*
 * Shows a splash layout, starts the location service when location permission is already held, and
 * starts the ad SDKs. It begins loading one AdMob interstitial that is kept on the MainApplication
 * object and requests ad settings records from Firebase into that same object. After three seconds
 * it opens MainActivity with the "New" extra set to true, closes itself, and shows the
 * interstitial if it has finished loading by then. myApp must be assigned in onCreate before
 * loadInterstitial and getFirebaseData run, because both read or write its fields. onDestroy
 * cancels the pending delayed step.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.FindMyPhone_AdClass;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Permissions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * The AppLovin listener interfaces are implemented with empty bodies, and no AppLovin ad is
 * requested in this class.
 */
public class SplashScreen extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    private MainApplication myApp = null;
    public static boolean showDialogue = true;
    private ActivityStackManager mStackManager;
    
    private InMobiInterstitial interstitialAd;
    /**
     * Set to true only by the InMobi listener's onAdLoadSucceeded, and read only by
     * handleGameLevelCompleted.
     */
    private boolean mCanShowAd;
    /**
     * One shared Handler, so onDestroy can remove the delayed navigation posted by SplashTime.
     */
    private final Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        mStackManager = ActivityStackManager.getInstance(this);
        // Without the permission at this point, this screen does not start the service.
        if(Permissions.hasLocationPermissions(this)){
            startService(new Intent(this, LocationService.class));
        }

        // This assignment has to come before loadInterstitial and getFirebaseData, which both
        // dereference myApp.
        myApp = (MainApplication) getApplication();
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        // The consent object is built before InMobiSdk.init because it is passed to that call.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Initialize the InMobi SDK
        InMobiSdk.init(this,"YOUR_INMOBI_ACCOUNT_ID",consentObject);

        AppLovinSdk.initializeSdk(this);

        // The exceptions are printed and ignored, so a failed ad load still lets getFirebaseData
        // and SplashTime run.
        try{

            loadInterstitial();
        }catch (IllegalStateException e ){
            e.printStackTrace();

        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // The read is asynchronous, so its result can land on myApp after this screen has already
        // navigated away.
        getFirebaseData();
        SplashTime();
    }

    public void SplashTime(){
        final  int SPLASH_TIME_OUT = 3000;
        // Runs once, 3000 ms after onCreate, unless onDestroy removes it first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashScreen.this, MainActivity.class);

                i.putExtra("New",true);
                startActivity(i);
                // finish comes right after startActivity, so Back from MainActivity does not
                // return to the splash.
                finish();
                try {
                    // The ad is shown only if the shared load completed within the three seconds;
                    // otherwise this launch shows none.
                    if (myApp.interstitialAd != null && myApp.interstitialAd.isLoaded()) {

                        myApp.interstitialAd.show();
                    }


                }catch (IllegalStateException e ){
                    e.printStackTrace();

                }catch (NullPointerException e){
                    e.printStackTrace();
                }


            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * The request and the ad object live on MainApplication and are reused on later launches. When
     * offline, nothing is created, and interstitialAd can stay null.
     */
    private void loadInterstitial(){
        if(isOnline()){
            if (myApp.mAdRequest == null)   {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();
            }
            if (myApp.interstitialAd == null) {
                myApp.interstitialAd = new InterstitialAd(this);

                myApp.interstitialAd.setAdUnitId(getResources().getString(R.string.full));

            }

            // Prevents a second load while one is pending or an ad is already waiting, for example
            // when the splash opens again.
            if (myApp.interstitialAd.isLoading() || myApp.interstitialAd.isLoaded())
                return;

            myApp.interstitialAd.loadAd(myApp.mAdRequest);

        }

    }



    /**
     * Pushes one record with all twelve flags true under a new generated key.
     */
    private void  createFireBaseData(){
        FindMyPhone_AdClass data = new FindMyPhone_AdClass(true, true, true, true,
                true, true, true, true,
                true, true, true, true);
        FirebaseDatabase.getInstance().getReference().child("FindMyPhone_AdClass").push().setValue(data);
    }


    /**
     * A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }



    public void getFirebaseData(){
        if(isOnline()) {
            // A single-value read delivers one snapshot, and the listener is not kept afterwards.
            FirebaseDatabase.getInstance().getReference().child("FindMyPhone_AdClass").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child overwrites the field, so the last child in iteration order wins;
                    // with no children the field keeps its previous value.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        FindMyPhone_AdClass al = snapshot.getValue(FindMyPhone_AdClass.class);
                        myApp.FindMyPhone_AdClass = al;

                    }
                }

                // Read errors are ignored, and the stored settings stay as they were.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

    }

    @Override
    public void adClicked(AppLovinAd ad) {

    }

    @Override
    public void adDisplayed(AppLovinAd ad) {

    }

    @Override
    public void adHidden(AppLovinAd ad) {

    }

    @Override
    public void adReceived(AppLovinAd ad) {

    }

    @Override
    public void failedToReceiveAd(int errorCode) {

    }




    /**
     * Of all these callbacks, only a successful load has an effect, and it enables
     * handleGameLevelCompleted.
     */
    InMobiInterstitial.InterstitialAdListener2 mInterstitialListener = new InMobiInterstitial.InterstitialAdListener2() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {

            mCanShowAd = true;

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus requestStatus) {
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial interstitial) {
        }

        @Override
        public void onAdDismissed(InMobiInterstitial interstitial) {
        }



        @Override
        public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params) {
        }



        @Override
        public void onUserLeftApplication(InMobiInterstitial interstitial) {
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial interstitial) {

        }

        @Override
        public void onAdReceived(InMobiInterstitial interstitial) {

        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }





    };
    @Override
    protected void onDestroy() {
        // A splash left or recreated before the delay opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the InMobi interstitial only after its listener has reported a successful load.
     */
    void handleGameLevelCompleted() {
        if (mCanShowAd) {
            interstitialAd.show();

        }


    }


    
}
