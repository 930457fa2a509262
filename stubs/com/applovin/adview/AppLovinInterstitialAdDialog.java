// Stand-in for the AppLovin ad SDK's AppLovinInterstitialAdDialog. The app only declares fields of
// this type (MainApplication.ALinterstitialAd..5) and calls no member.
package com.applovin.adview;

public class AppLovinInterstitialAdDialog {
}
