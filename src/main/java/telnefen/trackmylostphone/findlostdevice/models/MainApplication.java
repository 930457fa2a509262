/*
 * Application subclass that holds ad state for the whole process: one FindMyPhone_AdClass flag
 * set, an AdRequest and many interstitial slots from the Google, AppLovin and Facebook ad
 * libraries. Android creates one Application per process, so any component reaching it through
 * getApplication() shares these same public fields.
 */
package telnefen.trackmylostphone.findlostdevice.models;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import android.support.multidex.MultiDex;
import com.applovin.adview.AppLovinInterstitialAdDialog;

public class MainApplication extends Application {


    /**
     * Built with the no-argument constructor, so all flags start true except isRandom; the field
     * shares its type's name, and inside this class a bare FindMyPhone_AdClass in an expression
     * means this field.
     */
    public FindMyPhone_AdClass FindMyPhone_AdClass = new FindMyPhone_AdClass();
    /**
     * Every ad field here starts null, so readers should check for null before using one.
     */
    public AdRequest mAdRequest = null;
    public InterstitialAd interstitialAd = null;


    //Google Interstitial AD
    public InterstitialAd interstitialAd1 = null;
    public InterstitialAd interstitialAd2 = null;
    public InterstitialAd interstitialAd3 = null;
    public InterstitialAd interstitialAd4 = null;
    public InterstitialAd interstitialAd5 = null;
    public InterstitialAd interstitialAd6 = null;
    public InterstitialAd interstitialAd7 = null;
    public InterstitialAd interstitialAd8 = null;
    public InterstitialAd interstitialAd9 = null;

    /**
     * AppLovin dialogs form a separate set of six slots, ALinterstitialAd through
     * ALinterstitialAd5.
     */
    public AppLovinInterstitialAdDialog ALinterstitialAd = null;
    public AppLovinInterstitialAdDialog ALinterstitialAd1 = null;
    public AppLovinInterstitialAdDialog ALinterstitialAd2 = null;
    public AppLovinInterstitialAdDialog ALinterstitialAd3 = null;
    public AppLovinInterstitialAdDialog ALinterstitialAd4 = null;
    public AppLovinInterstitialAdDialog ALinterstitialAd5 = null;

    //Facebook Full Screen AD
    public com.facebook.ads.InterstitialAd finterstitialAd1 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd2 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd3 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd4 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd5 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd6 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd7 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd8 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd9 = null;
    public com.facebook.ads.InterstitialAd finterstitialAd =null;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs only after super.attachBaseContext, so the base context is already attached
        // when MultiDex.install gets this application.
        MultiDex.install(this);
    }



}
