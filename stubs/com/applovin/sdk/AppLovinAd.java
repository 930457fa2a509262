// Stand-in for the AppLovin ad SDK's AppLovinAd, the ad handed to its load, display, click and
// video-playback listeners. The stand-in never fills, so no ad exists; the app calls no member.
package com.applovin.sdk;

public interface AppLovinAd {
}
