// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads.AdSettings). There is no
// ad network here, so a test device has nothing to change.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
