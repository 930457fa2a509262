// Stand-in for the InMobi ad SDK's InMobiAdRequestStatus (com.inmobi.ads): the load-failure
// status that InMobiInterstitial.InterstitialAdListener2.onAdLoadFailed names. The app calls no member.
package com.inmobi.ads;

/**
 * Empty here, while the SDK's class gives a status code and a message.
 */
public class InMobiAdRequestStatus {
}
