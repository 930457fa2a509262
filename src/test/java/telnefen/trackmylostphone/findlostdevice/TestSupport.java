/*
 * Drives the app from outside in a Robolectric sandbox: it delivers SMS, sets GPS state and fixes,
 * opens and follows activities, fetches a screen's map and checks the shared Facebook
 * interstitial's lifecycle. Most helpers end by idling the main looper, so broadcasts, posts and
 * AsyncTask results have been handled before the test checks anything. reset clears static state
 * that would otherwise carry over between tests of one sandbox, including the sent-SMS list that
 * RecordingSmsManager fills. reset and runAsyncTasksAtOnce act on statics, so they belong before a
 * test opens its screens.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import com.google.firebase.database.FirebaseDatabase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: SMS PDUs, following started activities, the map of a screen, and a clean start. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears what lives in statics across tests of one sandbox: the online tree, the event bus, the location timer. */
    public static void reset() throws Exception {
        FirebaseDatabase.reset();
        // EventBus keeps its default instance in this private static field; nulling it makes the
        // next getDefault build a fresh bus, so subscribers registered in earlier tests receive
        // nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A null token removes every pending post on that handler, so a repeating location task
        // left over from an earlier test cannot fire in the next one.
        LocationService.hand.removeCallbacksAndMessages(null);
        LocationService.run = null;
        LocationService.mContext = null;
        // SENT is static, so without this a test would also see messages sent by earlier tests.
        RecordingSmsManager.SENT.clear();
    }

    /** Grants every permission the app asks the user for. */
    public static void grantAppPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** The app's AsyncTasks run their background part at once, in the calling thread; the result still comes back through the main looper, which the helpers idle. */
    public static void runAsyncTasksAtOnce() {
        // execute runs the command synchronously, so the background work has finished by the time
        // execute returns; only the result handed to the main looper still waits for an idle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Delivers an SMS as the system does: the SMS_RECEIVED broadcast, to every receiver the manifest registers. */
    public static void receiveSms(String from, String body) {
        // Broadcasts go out through the main looper; the idle makes every matching receiver run
        // before this returns.
        RuntimeEnvironment.getApplication().sendBroadcast(smsReceived(from, body));
        idle();
    }

    /**
     * Switches the GPS provider on or off as the LocationManager reports it to the app.
     */
    public static void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A GPS fix at that place, now. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy is five metres, and both the wall-clock time and the elapsed-realtime stamp are
        // set to now, so the fix reads as current by either clock.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to the listeners registered with the LocationManager; the idle lets
        // their posted work run.
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A place as the app stores it in its saved and recent lists. */
    public static Place place(String name, double lat, double lng) {
        Place place = new Place();
        place.name = name;
        place.geometry = new Place.Geometry();
        place.geometry.location = new Place.Location();
        place.geometry.location.lat = lat;
        place.geometry.location.lng = lng;
        return place;
    }

    /**
     * Returns the first marker whose title equals the given one; otherwise the error lists every
     * title on the map. A null title argument throws NullPointerException, while markers with no
     * title simply never match.
     */
    public static Marker marker(GoogleMap map, String title) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
            titles.add(marker.getTitle());
        }
        throw new AssertionError("no marker " + title + " among " + titles);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs create, start, postCreate, resume and visible; the idle then flushes whatever
     * those posted to the main looper.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, opened as the system would. */
    public static Activity follow() throws ClassNotFoundException {
        // Throws NullPointerException if nothing was started, or if the next intent is implicit,
        // because it has no component to name the class.
        Intent next = nextStarted();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The map that the screen's map fragment (id map) hands to its callbacks. */
    public static GoogleMap mapOf(FragmentActivity activity) {
        // The cast fails if the fragment with id map is not a SupportMapFragment; findFragmentById
        // gives null if there is none.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the anonymous callback hand the map back. It stays null if the
        // callback has not run by the time the idle ends.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    /** A screen set up with the Facebook ads on: the interstitial it shares on the application (the field of that name) is dropped once dismissed, made anew on the next resume and dropped again when the screen ends. */
    public static <T extends Activity & InterstitialAdListener> void sharedFacebookAdIsRenewed(ActivityController<T> screen, String field) throws Exception {
        // getField finds public fields only, so the name must be a public field of
        // MainApplication.
        Field shared = MainApplication.class.getField(field);
        Object app = RuntimeEnvironment.getApplication();
        // Passes the current shared ad to the dismiss callback, as the ad SDK would once the user
        // closes it.
        screen.get().onInterstitialDismissed((Ad) shared.get(app));
        assertNull(field, shared.get(app));
        // The pause before resume makes resume a real lifecycle step, so the screen's onResume
        // runs and must set the field again.
        screen.pause().resume();
        assertNotNull(field, shared.get(app));
        screen.pause().stop().destroy();
        assertNull(field, shared.get(app));
    }

    /** The SMS_RECEIVED broadcast for one GSM SMS-DELIVER PDU from that number (7-bit text: letters, digits, plain punctuation, new lines). */
    public static Intent smsReceived(String from, String body) {
        // Builds a GSM SMS-DELIVER PDU. The first octet is a zero-length service-centre address,
        // so no address follows; the next is the first octet of the message. Then come the
        // sender's digit count and its type of address: 0x91 (international) when the number
        // starts with +, 0x81 otherwise.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        String digits = from.replace("+", "");
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits go two to an octet with the low nibble first, and an odd count is padded with F.
        // For example, +12345 gives the digits 12345 and the octets 0x21 0x43 0xF5.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        // Protocol identifier zero, then data coding scheme zero, the GSM 7-bit default alphabet
        // that the packing below uses.
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] timestamp = {0x62, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00};
        // Seven fixed octets of service-centre timestamp, the same for every message.
        pdu.write(timestamp, 0, timestamp.length);
        // The user-data length counts septets, one per character. write keeps only the low eight
        // bits, so this octet is right only for bodies of up to 255 characters.
        pdu.write(body.length());
        // Septets are packed least significant bit first: each character's seven bits go above the
        // pending ones, and every full octet is written out. For "hi", h (0x68) leaves 7 bits
        // pending; adding i (0x69) gives 0x34E8, which writes 0xE8 and leaves 0x34 in 6 bits. The
        // final step writes 0x34.
        int bits = 0;
        int count = 0;
        for (char c : body.toCharArray()) {
            bits |= (c & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            pdu.write(bits & 0xFF);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        Bundle extras = new Bundle();
        // pdus holds an array of byte arrays, one per message part, and format 3gpp tells the
        // reader how to parse them; these are the extras that
        // Telephony.Sms.Intents.getMessagesFromIntent reads.
        extras.putSerializable("pdus", new Object[]{pdu.toByteArray()});
        extras.putString("format", "3gpp");
        intent.putExtras(extras);
        return intent;
    }

    /** One sent SMS: number and text. */
    public static final class Sms {
        public final String to;
        public final String text;

        Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    /** Keeps every SMS the app sends, in order (Robolectric's own keeps only the last); installed for every test in robolectric.properties. */
    @Implements(SmsManager.class)
    public static class RecordingSmsManager extends ShadowSmsManager {
        /**
         * Static and so shared by every test in the sandbox; reset empties it.
         */
        public static final List<Sms> SENT = new ArrayList<>();

        @Implementation
        @Override
        protected void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
            // Records the message before calling super, so Robolectric's own record of the last
            // sent message is kept up to date as well.
            SENT.add(new Sms(destinationAddress, text));
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }
    }
}
