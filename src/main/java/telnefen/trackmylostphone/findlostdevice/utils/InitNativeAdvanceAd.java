/*
 * loadNativeAd takes an activity but its body is empty, so calling it changes nothing.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.Activity;

public class InitNativeAdvanceAd {
    public void loadNativeAd(final Activity activity) {
    }
}
