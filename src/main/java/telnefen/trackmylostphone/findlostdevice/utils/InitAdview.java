/*
 * The constructor takes an activity and does nothing with it, so creating an instance has no
 * effect.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.Activity;

public class InitAdview {
    public InitAdview(Activity activity) {
    }
}
