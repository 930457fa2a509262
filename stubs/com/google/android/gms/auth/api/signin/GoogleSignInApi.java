// Stand-in for Google Play services sign-in: the sign-in intent, and the account read back from the activity result's intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    /** Action of the sign-in intent; nothing on the device answers it, the activity result carries the account. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the result intent: the account's email (without it, no account), name and photo URL. */
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    public GoogleSignInApi() {
    }

    /**
     * The client is ignored and the intent carries no options, while the real method builds its
     * intent from the sign-in options the client was built with.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** The account in data's extras; no data or no email means sign-in did not succeed. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
