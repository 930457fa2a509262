// Stand-in for the AppLovin ad SDK's AppLovinAdLoadListener. Never filled: nothing calls these.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
