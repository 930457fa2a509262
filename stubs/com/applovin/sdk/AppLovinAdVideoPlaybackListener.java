// Stand-in for the AppLovin ad SDK's AppLovinAdVideoPlaybackListener. Never filled: nothing calls
// these.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
