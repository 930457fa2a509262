// Stand-in for the AppLovin ad SDK's entry point, AppLovinSdk; initializeSdk(Context) sets the SDK
// up. There is no ad network here, so there is nothing to set up.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
