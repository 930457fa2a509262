// Stand-in for the AppLovin ad SDK's AppLovinAdDisplayListener. Never filled: nothing calls these.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
