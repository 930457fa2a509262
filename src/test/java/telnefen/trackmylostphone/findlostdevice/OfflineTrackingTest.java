/*
 * Covers offline tracking. OfflinePhoneTrackingMe checks the typed number and GPS, stores the
 * number, interval and tracking flag, and posts ongoing notification 321. LocationService's timer
 * then sends the location by SMS once per interval. Time moves by advancing the main looper clock
 * with pass, and sent messages are read from TestSupport.RecordingSmsManager.SENT. Tests reach the
 * screen through openTrackPhone, which creates the service first, as the app's start does.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.OfflinePhoneTrackingMe;
import telnefen.trackmylostphone.findlostdevice.screen.RingPhoneScreen;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout3;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing this phone's location by SMS at an interval (offline tracking). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Every app permission is granted and GPS is on, so a test that fails to start does so
        // only for the reason it sets up itself.
        TestSupport.grantAppPermissions();
        TestSupport.gps(true);
    }


    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** ScreenLayout3 → track phone, with the running LocationService as the app's start leaves it. */
    private OfflinePhoneTrackingMe openTrackPhone() throws Exception {
        // Only create is called, not a start command; after that the screen's button controls
        // sharing.
        Robolectric.buildService(LocationService.class).create();
        TestSupport.idle();
        ScreenLayout3 home = TestSupport.open(ScreenLayout3.class);
        home.findViewById(R.id.TrackPhoneBtn).performClick();
        return (OfflinePhoneTrackingMe) TestSupport.follow();
    }

    /**
     * The number field is the first child of the TextFieldBoxes wrapper.
     */
    private static void type(Activity screen, String number) {
        ((EditText) ((TextFieldBoxes) screen.findViewById(R.id.text_field_boxes1)).getChildAt(0)).setText(number);
    }

    /**
     * Moves the main looper clock forward, so timers due within that span run.
     */
    private static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startSendsTheLocationOncePerIntervalUntilStop() throws Exception {
        // A GPS fix is given to the location manager before the screen opens; the SMS text must
        // end with its coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        OfflinePhoneTrackingMe screen = openTrackPhone();
        type(screen, "+15550001");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        // Spinner position 1 is the 60 s interval, as the saved value shows, and the idle call
        // lets the selection take effect before start.
        TestSupport.idle();
        Button button = (Button) screen.findViewById(R.id.trackingBtn);
        // Start saves the number, interval and flag, relabels the button to stop, and posts
        // ongoing notification 321 naming the number.
        button.performClick();

        assertEquals("+15550001", AppPreferences.getNumberToSendLocation(app));
        assertEquals(60, AppPreferences.getSecToSendLocation(app));
        assertTrue(AppPreferences.isTrackMe(app));
        assertEquals(screen.getString(R.string.stop_sharing_location), button.getText().toString());
        Notification ongoing = notifications().getNotification(321);
        assertEquals("Offline Location Sharing", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sending Location to +15550001", ongoing.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Worked timing with the 60 s interval: nothing has gone out at 30 s, and by 120 s there
        // are two SMS, one at 60 s and one at 120 s. None is sent on start itself.
        pass(30);
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
        pass(90);
        assertEquals(2, TestSupport.RecordingSmsManager.SENT.size());
        for (TestSupport.Sms sms : TestSupport.RecordingSmsManager.SENT) {
            assertEquals("+15550001", sms.to);
            // Each SMS text is exactly the app's location-details text.
            assertEquals(Utils.getLocationSMSDetails(app), sms.text);
        }
        assertTrue(Utils.getLocationSMSDetails(app).endsWith("daddr=51.5,-0.12"));

        // After stop and 240 s more, the count stays at two, the flag clears, the label changes
        // back and notification 321 is removed.
        button.performClick();
        pass(240);
        assertEquals(2, TestSupport.RecordingSmsManager.SENT.size());
        assertFalse(AppPreferences.isTrackMe(app));
        assertEquals(screen.getString(R.string.start_sharing_location), button.getText().toString());
        assertNull(notifications().getNotification(321));
    }

    /** With both sharings on, a recreated service and a START_COUNTER event keep one timer: one SMS per interval. */
    @Test
    public void restartAndStartCounterKeepOneTimer() {
        // The offline and live flags are both saved before any service is created, with a 30 s
        // interval.
        AppPreferences.saveNumberToSendLocation(app, "+15550001");
        AppPreferences.saveSecToSendLocation(app, 30);
        AppPreferences.saveLocation(app, new LatLng(51.5, -0.12));
        AppPreferences.saveTrackMeEnable(app, true);
        AppPreferences.saveLiveTrackMeEnable(app, true);
        ServiceController<LocationService> first = Robolectric.buildService(LocationService.class).create();
        pass(20);
        // Destroying the first service unregisters it from EventBus before a second one is
        // created.
        first.destroy();
        assertFalse(EventBus.getDefault().isRegistered(first.get()));
        Robolectric.buildService(LocationService.class).create();
        pass(45);
        // Running time has reached 65 s at this point, with two SMS sent.
        assertEquals(2, TestSupport.RecordingSmsManager.SENT.size());
        // START_COUNTER is posted while a timer is already running. The next 30 s add exactly one
        // SMS, so the event does not start a second timer beside it.
        EventBus.getDefault().post("START_COUNTER");
        pass(30);
        assertEquals(3, TestSupport.RecordingSmsManager.SENT.size());
    }

    @Test
    public void switchTurnedOnThenStartStartsSharing() throws Exception {
        OfflinePhoneTrackingMe screen = openTrackPhone();
        type(screen, "+15550001");
        ((SwitchCompat) screen.findViewById(R.id.enableSw)).setChecked(true);
        // Turning the enable switch on first does not stop the button from starting sharing: flag,
        // label and notification change as in the first test.
        Button button = (Button) screen.findViewById(R.id.trackingBtn);
        button.performClick();
        assertTrue(AppPreferences.isTrackMe(app));
        assertEquals(screen.getString(R.string.stop_sharing_location), button.getText().toString());
        assertNotNull(notifications().getNotification(321));
    }

    /** The Facebook interstitial shared on the application is dropped once dismissed or its screen ends, so the next resume makes a live one. */
    @Test
    public void sharedFacebookAdIsClearedAfterDismissOrDestroy() throws Exception {
        // isGoogle is cleared before either screen is set up.
        MainApplication myApp = (MainApplication) app;
        myApp.FindMyPhone_AdClass.isGoogle = false;
        // The shared helper checks OfflinePhoneTrackingMe first, given the application field name
        // finterstitialAd8.
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(OfflinePhoneTrackingMe.class).setup(), "finterstitialAd8");

        // RingPhoneScreen uses the same field: it is set after setup and null once the screen is
        // destroyed.
        ActivityController<RingPhoneScreen> ring = Robolectric.buildActivity(RingPhoneScreen.class).setup();
        assertNotNull(myApp.finterstitialAd8);
        ring.pause().stop().destroy();
        assertNull(myApp.finterstitialAd8);
    }

    @Test
    public void emptyNumberOrGpsOffStartsNothing() throws Exception {
        OfflinePhoneTrackingMe screen = openTrackPhone();
        // With an empty number, start only sets this error on the field.
        screen.findViewById(R.id.trackingBtn).performClick();
        EditText field = (EditText) ((TextFieldBoxes) screen.findViewById(R.id.text_field_boxes1)).getChildAt(0);
        assertEquals("Invalid Phone Number", field.getError().toString());

        // With GPS off and a valid number, start shows a dialog asking to turn GPS on instead of
        // starting.
        TestSupport.gps(false);
        type(screen, "+15550001");
        screen.findViewById(R.id.trackingBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please turn on your GPS to get the most accurate location",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Neither attempt started sharing: no flag, no notification, and no SMS after 120 s.
        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(notifications().getNotification(321));
        pass(120);
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
    }

    @Test
    public void withNoStoredLocationNoSmsGoesOutAndTheErrorShows() throws Exception {
        // Unlike the other tests, this one stores and simulates no location.
        OfflinePhoneTrackingMe screen = openTrackPhone();
        type(screen, "+15550001");
        screen.findViewById(R.id.trackingBtn).performClick();

        pass(120);
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
        // After 120 s no SMS has gone out, and notification 0 carries the error title.
        assertEquals("Location Error", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
