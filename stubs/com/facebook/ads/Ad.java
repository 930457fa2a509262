// Stand-in for Facebook Audience Network's Ad (com.facebook.ads.Ad): the ad handed to listeners.
// The stand-in ads never fill.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
