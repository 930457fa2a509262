package telnefen.trackmylostphone.findlostdevice.reciever;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin (policies in res/xml/device_admin.xml: force-lock and reset-password).
 * Utils.lockPhone locks the phone only while this admin is active.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
