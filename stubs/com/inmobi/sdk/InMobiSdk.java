// Stand-in for the InMobi ad SDK's entry point (com.inmobi.sdk.InMobiSdk). There is no ad
// network here, so initialising has nothing to set up.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    /**
     * Empty here, so accountId and consentObject are ignored, while the SDK's init starts the SDK
     * for that account.
     */
    public static void init(Context context, String accountId, JSONObject consentObject) {
    }
}
