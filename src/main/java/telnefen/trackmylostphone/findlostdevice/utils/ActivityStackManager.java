/*
 * Builds and starts view and send intents for rating the app, opening its privacy page, and
 * sharing invites or locations. Static methods work from whatever context they are given. Instance
 * methods use the context kept by getInstance, so getInstance must be called with the current
 * activity before them. Every start goes through startFrom. The single-app, SMS and email shares
 * wrap it in startOrTell, which turns a missing handler into a toast.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;

/**
 * Opens the store, the privacy policy and the share targets for the activity it was made for.
 */
public class ActivityStackManager {

    private static final String PRIVACY_POLICY_URL = "https://www.example.com/privacy-policy";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    /**
     * The last manager handed out, replaced whenever getInstance receives a different context.
     */
    private static ActivityStackManager mInstance;
    private final Context mContext;

    private ActivityStackManager(Context context) {
        mContext = context;
    }

    /**
     * One manager per activity (callers pass their activity, one of them as a Context): a call
     * from another activity replaces the kept one.
     */
    public static ActivityStackManager getInstance(Context context) {
        // The check is by reference, so only the very same Context object reuses the kept manager.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new ActivityStackManager(context);
        }
        return mInstance;
    }

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    public static void rateUs(Context context) {
        String packageName = context.getPackageName();
        try {
            // With no store app, startActivity throws ActivityNotFoundException and the web page
            // below is tried instead; if that also has no handler, the exception reaches the
            // caller.
            startFrom(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startFrom(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void gotoPrivacyPolicy(Context context) {
        startFrom(context, new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
    }

    /**
     * Shares the app's own share text, as the screens' "tell a friend" menu does.
     */
    public static void shareApp(Context context) {
        startFrom(context, sendTextIntent(getShareAppText()));
    }

    /**
     * This and shareAppForTracking call startFrom directly, so a missing text handler throws to
     * the caller instead of showing a toast.
     */
    public void shareLocation(String text) {
        startFrom(mContext, sendTextIntent(text));
    }

    public void shareAppForTracking() {
        startFrom(mContext, sendTextIntent(getTrackingInviteText()));
    }

    public void shareOnWhatsApp() {
        Intent intent = sendTextIntent(getTrackingInviteText());
        // setPackage limits the send to that one app; if it is not installed, the start fails and
        // startOrTell shows the message.
        intent.setPackage(WHATSAPP_PACKAGE);
        startOrTell(intent, "WhatsApp is not installed");
    }

    public void shareOnMessenger() {
        Intent intent = sendTextIntent(getTrackingInviteText());
        intent.setPackage(MESSENGER_PACKAGE);
        startOrTell(intent, "Messenger is not installed");
    }

    public void shareOnSMS() {
        // smsto: with no number leaves the recipient to be picked in the messaging app; the text
        // travels in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getTrackingInviteText());
        startOrTell(intent, "No messaging app found");
    }

    public void shareOnEmail() {
        // mailto: with no address limits the handlers to email apps, and the subject is the app
        // name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, PreferencesKeys.app_name);
        intent.putExtra(Intent.EXTRA_TEXT, getTrackingInviteText());
        startOrTell(intent, "No email app found");
    }

    /**
     * Reads the package name through the kept context, so the shares that use this text are
     * instance methods.
     */
    private String getTrackingInviteText() {
        return "Install " + PreferencesKeys.app_name + " so we can see each other's location:\n"
                + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
    }

    private static String getShareAppText() {
        return PreferencesKeys.share_string + PreferencesKeys.package_name;
    }

    /**
     * Builds a fresh intent on each call, so a package set for one share never carries into
     * another.
     */
    private static Intent sendTextIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private void startOrTell(Intent intent, String message) {
        try {
            startFrom(mContext, intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static void startFrom(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
