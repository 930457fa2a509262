// Stand-in for the InMobi ad SDK's InMobiInterstitial (com.inmobi.ads.InMobiInterstitial).
// Never filled: nothing is loaded, so show does nothing and the listener hears nothing.
package com.inmobi.ads;

import java.util.Map;

/**
 * The empty show body displays nothing, while the SDK's show puts a loaded interstitial on screen.
 */
public class InMobiInterstitial {

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }

    public interface InterstitialAdListener2 {

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus requestStatus);

        void onAdReceived(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
    }
}
