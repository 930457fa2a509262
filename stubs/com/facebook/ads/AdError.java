// Stand-in for Facebook Audience Network's AdError (com.facebook.ads.AdError). The stand-in ads
// never fill and report nothing, so nothing creates one; listeners name the type.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
