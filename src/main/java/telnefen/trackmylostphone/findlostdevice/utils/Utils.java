/*
 * Static helpers with no shared state. They cover SIM identity and the SMS texts built from it and
 * from the coordinates stored in AppPreferences, device-admin locking, connectivity, field
 * validation, keyboard hiding, distance and drawing a view to a bitmap. The anti-theft path joins
 * them: getSimId feeds the theft alert and the stolen-phone report, and getStolenPhoneDetails
 * sends its report through sendSMS before calling lockPhone.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.reciever.AdminReceiver;

/**
 * Phone, SMS and view helpers shared by the screens, receivers and services.
 */
public class Utils {

    /**
     * The SIM id stored by anti-theft when nothing can be read, the same value AntiTheftModel
     * starts with.
     */
    private static final String NO_SIM = "noSim";

    /**
     * The SIM serial number, else the subscriber id, else "noSim". Reading either needs the
     * phone-state permission; a refusal by the platform counts as unreadable.
     */
    public static String getSimId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simId = null;
        try {
            simId = telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // isEmpty treats null and "" alike, so a missing serial and a refused read both move on to
        // the subscriber id.
        if (TextUtils.isEmpty(simId)) {
            try {
                simId = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(simId) ? NO_SIM : simId;
    }

    /**
     * Sets the lock code as the screen password and locks the screen, only while the app's device
     * admin is active; otherwise nothing happens.
     */
    public static void lockPhone(Context context, String code) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, AdminReceiver.class);
        if (policyManager != null && policyManager.isAdminActive(admin)) {
            try {
                // The flags argument 0 asks for no reset options.
                policyManager.resetPassword(code, 0);
            } catch (SecurityException e) {
                // Newer platforms refuse a password reset to a plain device admin; the screen is
                // still locked below.
                e.printStackTrace();
            }
            policyManager.lockNow();
        }
    }

    public static void sendSMS(String number, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the result of the send is never reported back
        // here.
        smsManager.sendTextMessage(number, null, text, null, null);
    }

    /**
     * The location message, exactly as reciever.SmsListener on the receiving phone parses it:
     * "Mobile location:\n https://maps.google.com/maps?daddr=" then the stored lat and lng
     * joined by a comma.
     */
    public static String getLocationSMSDetails(Context context) {
        return "Mobile location:\n https://maps.google.com/maps?daddr="
                + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    /**
     * The theft alert for the trusted numbers: the SIM was changed, the new SIM id and a map link
     * to the stored location. The link is not the "daddr" form, so SmsListener does not take this
     * text for a location message.
     */
    public static String getTheftNotificationSMSdetails(Context context) {
        // getSimId is read at call time, so after a SIM swap the alert carries the new SIM's id.
        return "SIM changed on your phone!\nNew SIM: " + getSimId(context)
                + "\nLocation: " + getMapLink(context);
    }

    /**
     * Sends the number the phone's details (map link to the stored location, model, SIM id and
     * operator), then locks the phone with the saved lock code when the device admin is active.
     */
    public static void getStolenPhoneDetails(Context context, String number) {
        // The operator name comes from the SIM now in the phone.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The location part uses the coordinates last stored in AppPreferences, not a fresh fix.
        String details = "Phone: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nSIM: " + getSimId(context)
                + "\nOperator: " + telephonyManager.getSimOperatorName()
                + "\nLocation: " + getMapLink(context);
        sendSMS(number, details);
        // The SMS goes first, so the report is sent even when lockPhone does nothing because no
        // admin is active.
        lockPhone(context, AppPreferences.getLockPhoneModel(context).getLockCode());
    }

    private static String getMapLink(Context context) {
        return "https://maps.google.com/maps?q="
                + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the field holds text other than spaces; otherwise the field shows an error.
     */
    public static boolean hasText(Activity activity, EditText editText) {
        // trim removes leading and trailing spaces, so "   " counts as empty.
        String text = editText.getText().toString().trim();
        // The old error is cleared first, so a field fixed since the last check loses its mark.
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError("Required");
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens, and closes it if a field has it open.
     */
    public static void hideKeyboard(Activity activity) {
        // The soft input mode covers the window from now on, while the call below closes a
        // keyboard already shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Distance in metres between two points.
     */
    public static float calculateDistance(double startLat, double startLng, double endLat, double endLng) {
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0]; a one-element array asks for no
        // bearings.
        Location.distanceBetween(startLat, startLng, endLat, endLng, results);
        return results[0];
    }

    /**
     * Draws a marker view into a bitmap of its wrapped size. The context must be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the view take its own wrapped size, and the screen size is only a hint.
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.UNSPECIFIED));
        // layout must follow measure and come before draw, or the view draws at zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A view measuring zero in either direction makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
