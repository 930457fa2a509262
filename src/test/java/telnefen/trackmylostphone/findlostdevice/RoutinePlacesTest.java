/*
 * Tests the routine places Home, Office and Gym. ViewMySpecialPlace saves a place picked by a long
 * press on the map or by PlacesMainActivity's geocoder search. Each place has a daily AlarmManager
 * alarm aimed at AlertReciever whose "PlaceType" extra is HOME, WORK or GYM. When it fires, the
 * place becomes the destination and a notification is posted that opens the route screen.
 * PlaceNotifications lists the saved places with their times and a switch for each. The helpers at
 * the end find an alarm by receiver and type and read its hour.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.reciever.AlertReciever;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.PlaceNotifications;
import telnefen.trackmylostphone.findlostdevice.screen.PlacesMainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.screen.ViewMySpecialPlace;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routine places (home, office, gym): saving, the daily reminder, the picker, and the reminder switches. */
@RunWith(RobolectricTestRunner.class)
public class RoutinePlacesTest {

    /**
     * Assigned when the test instance is made, before setUp runs; used as the context for
     * preferences and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The current position that the screens start from.
        AppPreferences.saveLocation(app, new LatLng(12.9, 77.6));
    }

    /**
     * Home is reached from the main screen's lay5 tile, then the add-home button on the routine
     * screen.
     */
    @Test
    public void homePlaceIsSavedShownRemindedAndBecomesTheDestination() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        home.get().findViewById(R.id.lay5).performClick();
        Activity routine = TestSupport.follow();
        routine.findViewById(R.id.addHome).performClick();
        ViewMySpecialPlace place = (ViewMySpecialPlace) TestSupport.follow();
        // The HOME alarm already exists at 18:00 as soon as the Home screen opens, before anything
        // is saved; the reminders screen shows the same default as "6:00 PM".
        assertEquals(18, hourOf(alarmFor("HOME")));

        // A long press on the map sets the place. Save toasts "Address saved", stores latitude
        // 13.0 and shows the options for a saved place.
        TestSupport.mapOf(place).getOnMapLongClickListener().onMapLongClick(new LatLng(13.0, 77.7));
        place.findViewById(R.id.savePlace).performClick();
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        assertEquals(13.0, AppPreferences.getHomePlace(app).latitude, 0);
        assertEquals(View.VISIBLE, place.findViewById(R.id.afterSavedOptions).getVisibility());
        assertEquals("6:00 PM", ((TextView) TestSupport.open(PlaceNotifications.class).findViewById(R.id.timeTvHome)).getText().toString());

        // Choosing 7:15 reschedules the HOME alarm as RTC_WAKEUP, repeating every day, at 07:15.
        // The trigger must be later than now, so a time already past today falls on a later day.
        place.findViewById(R.id.notificationBtn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor("HOME");
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // Opening Home again keeps hour 7 and re-registers the alarm at 7 instead of the 18:00
        // default.
        open("Home");
        assertEquals(7, AppPreferences.getHomeHour(app));
        assertEquals(7, hourOf(alarmFor("HOME")));

        // Firing the alarm runs AlertReciever, which copies the home coordinates into the
        // destination and posts "Time to go home".
        alarms().fireAlarm(alarm);
        TestSupport.idle();
        assertEquals(13.0, AppPreferences.getDestLatitude(app), 0);
        assertEquals(77.7, AppPreferences.getDestLongitude(app), 0);
        assertReminder("Time to go home");

        place.finish();
        // Pausing and resuming the main screen redraws its map with a "Home" marker at the saved
        // position.
        home.pause().resume();
        TestSupport.idle();
        Marker homeMarker = TestSupport.marker(TestSupport.mapOf(home.get()), "Home");
        assertEquals(new LatLng(13.0, 77.7), homeMarker.getPosition());
    }

    /**
     * Office is chosen through the picker. PlacesMainActivity is opened with the same intent the
     * place screen started, its private geocoder is given one result through reflection, and the
     * search and a tap on the first row finish the picker. receiveResult then hands its result
     * back to the place screen by hand.
     */
    @Test
    public void pickedAddressIsSavedKeptAsRecentAndTheSavedPlaceIsNavigatedSharedAndDeleted() throws Exception {
        ViewMySpecialPlace place = open("Office");
        place.findViewById(R.id.address).performClick();
        Intent pick = TestSupport.nextStarted();
        assertEquals(PlacesMainActivity.class.getName(), pick.getComponent().getClassName());
        PlacesMainActivity picker = TestSupport.open(PlacesMainActivity.class, pick);
        Address found = new Address(Locale.US);
        found.setFeatureName("Tech Park");
        found.setAddressLine(0, "1 Main Rd, Springfield");
        found.setLatitude(13.2);
        found.setLongitude(77.8);
        Field geocoder = PlacesMainActivity.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(picker)).setFromLocation(Collections.singletonList(found));
        ((EditText) picker.findViewById(R.id.searchEt)).setText("Main Rd");
        picker.findViewById(R.id.searchBtn).performClick();
        TestSupport.idle();
        ListView list = picker.findViewById(R.id.placesList);
        // The click uses the first laid-out child, so the list must have been filled during the
        // idle above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(place).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("1 Main Rd, Springfield", ((TextView) place.findViewById(R.id.address)).getText().toString());
        place.findViewById(R.id.savePlace).performClick();
        SpecialPlaceModel office = AppPreferences.getOfficePlace(app);
        assertEquals("1 Main Rd, Springfield", office.address);
        assertEquals(13.2, office.latitude, 0);
        assertEquals(77.8, office.longitude, 0);
        // After saving, opening the picker again shows the chosen place first as a recent entry,
        // "feature name, newline, address line".
        PlacesMainActivity again = TestSupport.open(PlacesMainActivity.class, pick);
        ListView recent = again.findViewById(R.id.placesList);
        assertEquals("Tech Park\n1 Main Rd, Springfield", recent.getAdapter().getItem(0));

        place.findViewById(R.id.navigate).performClick();
        assertEquals(TrackingScreenNearby.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(13.2, AppPreferences.getDestLatitude(app), 0);
        place.findViewById(R.id.shareBtn).performClick();
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the place name, then a maps directions link built from 13.2,77.8.
        assertEquals("Office:\n https://maps.google.com/maps?daddr=13.2,77.8", share.getStringExtra(Intent.EXTRA_TEXT));
        alarms().fireAlarm(alarmFor("WORK"));
        TestSupport.idle();
        assertReminder("Time to go to work");
        // Delete clears the Office preference to null and closes the screen.
        place.findViewById(R.id.deleteBtn).performClick();
        assertNull(AppPreferences.getOfficePlace(app));
        assertTrue(place.isFinishing());
    }

    /**
     * Office is saved at 8:30 and Gym at 6:45, while Home is not saved, so its row is hidden and
     * so is the no-record note. Turning on the work switch sets only the WORK alarm, at 8:30, and
     * no GYM alarm exists until the gym switch is turned on. Turning work off again leaves gym on.
     */
    @Test
    public void remindersListSavedPlacesWithTimesAndEachSwitchSchedulesItsOwnPlace() throws Exception {
        SpecialPlaceModel saved = new SpecialPlaceModel();
        saved.setLatitude(13.0);
        saved.setLongitude(77.7);
        AppPreferences.saveOfficePlace(app, saved);
        AppPreferences.saveGymPlace(app, saved);
        AppPreferences.setOfficeHour(app, 8);
        AppPreferences.setOfficeMin(app, 30);
        AppPreferences.setGymHour(app, 6);
        AppPreferences.setGymMin(app, 45);
        TestSupport.open(ScreenLayout6.class).findViewById(R.id.remindersBtn).performClick();
        PlaceNotifications reminders = (PlaceNotifications) TestSupport.follow();
        assertEquals(View.GONE, reminders.findViewById(R.id.noRecord).getVisibility());
        assertEquals(View.GONE, reminders.findViewById(R.id.homeLay).getVisibility());
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.OfficeLay).getVisibility());
        assertTrue(((TextView) reminders.findViewById(R.id.timeTvWork)).getText().toString().contains("8:30"));
        assertTrue(((TextView) reminders.findViewById(R.id.timeTvGym)).getText().toString().contains("6:45"));

        reminders.findViewById(R.id.reminderSwitchBtnWork).performClick();
        assertTrue(AppPreferences.getWorkNotiStatus(app));
        assertNull(findAlarm("GYM"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor("WORK").triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        reminders.findViewById(R.id.reminderSwitchBtnGym).performClick();
        assertTrue(AppPreferences.getGymNotiStatus(app));
        assertEquals(6, hourOf(alarmFor("GYM")));

        reminders.findViewById(R.id.reminderSwitchBtnWork).performClick();
        assertEquals(false, AppPreferences.getWorkNotiStatus(app));
        assertTrue(AppPreferences.getGymNotiStatus(app));

        // Tapping the gym time opens a picker. Choosing 19:05 updates the stored hour and the GYM
        // alarm, and the shown time has its minutes padded to "05".
        reminders.findViewById(R.id.timeTvGym).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(19, AppPreferences.getGymHour(app));
        assertEquals(19, hourOf(alarmFor("GYM")));
        assertTrue(((TextView) reminders.findViewById(R.id.timeTvGym)).getText().toString().contains("05"));
    }

    /**
     * With location permission denied, an address can still be picked: the picker's result is a
     * PlacesResult under "places_result", delivered by hand, and save stores its address and
     * latitude.
     */
    @Test
    public void addressPickedWithoutLocationPermissionIsSavedAndTheClosedScreenLetsGoOfTheSharedAdAndTheEventBus() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainApplication myApp = (MainApplication) app;
        // isGoogle is set to false so the screen takes its non-Google ad branch, which the
        // TestSupport check on the closed controller below depends on.
        myApp.FindMyPhone_AdClass.isGoogle = false;
        ActivityController<ViewMySpecialPlace> controller = Robolectric.buildActivity(ViewMySpecialPlace.class,
                new Intent(app, ViewMySpecialPlace.class).putExtra("PlaceName", "Gym")).setup();
        ViewMySpecialPlace place = controller.get();
        place.findViewById(R.id.address).performClick();
        PlacesResult picked = new PlacesResult(13.2, 77.8);
        picked.address = "1 Main Rd";
        shadowOf(place).receiveResult(TestSupport.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("places_result", picked));
        place.findViewById(R.id.savePlace).performClick();
        assertEquals("1 Main Rd", AppPreferences.getGymPlace(app).address);
        assertEquals(13.2, AppPreferences.getGymPlace(app).latitude, 0);

        TestSupport.sharedFacebookAdIsRenewed(controller, "finterstitialAd7");
        assertFalse(EventBus.getDefault().isRegistered(place));
    }

    /**
     * The "PlaceName" extra, "Home", "Office" or "Gym", chooses which routine place the screen
     * edits.
     */
    private ViewMySpecialPlace open(String name) {
        Intent intent = new Intent(app, ViewMySpecialPlace.class).putExtra("PlaceName", name);
        return TestSupport.open(ViewMySpecialPlace.class, intent);
    }

    /** The reminder notification: the app's name, the text, and a tap that opens the route. */
    private void assertReminder(String text) {
        // Reads the first posted notification, so these checks expect the reminder to be the first
        // one posted in the test.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TrackingScreenNearby.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Reads the trigger time as an hour in the default time zone, the same way the tests' other
     * Calendar checks do.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets AlertReciever with the given
     * "PlaceType", or null when there is none; alarmFor turns null into a failure that names the
     * type.
     */
    private ShadowAlarmManager.ScheduledAlarm findAlarm(String type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if (AlertReciever.class.getName().equals(sent.getComponent().getClassName())
                    && type.equals(sent.getStringExtra("PlaceType"))) {
                return alarm;
            }
        }
        return null;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(String type) {
        ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(type);
        assertNotNull("no " + type + " alarm", alarm);
        return alarm;
    }


}
