// Stand-in for the AppLovin ad SDK's AppLovinAdClickListener. Never filled: nothing calls it.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
