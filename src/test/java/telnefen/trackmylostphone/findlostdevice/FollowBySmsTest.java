/*
 * Robolectric tests for following a phone that reports its location by SMS. Location texts are fed
 * in through TestSupport.receiveSms. The tests then check three things: the number chooser that
 * the ScreenLayout3 tile opens, the route and markers that TrackMeScreen draws for the chosen
 * sender, and what DatabaseHandler keeps and returns. setUp calls TestSupport.reset and grants the
 * app's permissions before every test, and the helpers tap and receiveLocation drive the screens
 * and the SMS input.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telnefen.trackmylostphone.findlostdevice.databases.DatabaseHandler;
import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.FriendsTracking;
import telnefen.trackmylostphone.findlostdevice.screen.LiveLocationSharing;
import telnefen.trackmylostphone.findlostdevice.screen.OfflinePhoneTrackingMe;
import telnefen.trackmylostphone.findlostdevice.screen.TrackMeScreen;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following a phone that sends its location by SMS. The SMS shadow is the recording one, as in the
 * other SMS tests: the sandbox's default SmsManager keeps the shadow it was first made with.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowBySmsTest {

    /**
     * Application context used to read AppPreferences and to open DatabaseHandler directly,
     * outside any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantAppPermissions();
    }


    private void receiveLocation(String from, String lat, String lng) {
        TestSupport.receiveSms(from, "Mobile location:\n https://maps.google.com/maps?daddr=" + lat + "," + lng);
    }

    @Test
    public void locationSmsOfTheChosenNumberAreDrawnAsItsRoute() throws Exception {
        // Two fixes from +15550001 with one from another number between them, so the drawn route
        // must be filtered by sender and still keep arrival order.
        receiveLocation("+15550001", "51.5", "-0.12");
        receiveLocation("+15550002", "48.85", "2.35");
        receiveLocation("+15550001", "51.51", "-0.13");

        ScreenLayout3 home = TestSupport.open(ScreenLayout3.class);
        home.findViewById(R.id.TrackkidsBtn).performClick();
        // The dialog opened by the tile click is the newest one, so getLatestAlertDialog returns
        // the number chooser.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        // Three messages but only two entries, so the chooser lists each sender once.
        assertEquals(2, shown.size());
        assertTrue(shown.containsAll(Arrays.asList("+15550001", "+15550002")));
        // The chooser's order is not asserted, so the row is looked up by its text instead of
        // being assumed to be row 0.
        int chosen = shown.indexOf("+15550001");
        list.performItemClick(null, chosen, chosen);

        TrackMeScreen screen = (TrackMeScreen) TestSupport.follow();
        assertEquals("+15550001", ((TextView) screen.findViewById(R.id.numberTv)).getText().toString());
        GoogleMap map = TestSupport.mapOf(screen);
        assertEquals(1, map.getPolylines().size());
        // Only the two +15550001 points, in the order they arrived. The Paris fix from +15550002
        // must not appear.
        assertEquals(Arrays.asList(new LatLng(51.5, -0.12), new LatLng(51.51, -0.13)), map.getPolylines().get(0).getPoints());
        // Stays null if no marker has this title, and kid.getPosition() below would then fail the
        // test with a NullPointerException.
        Marker kid = null;
        for (Marker marker : map.getMarkers()) {
            if ("kid current location".equals(marker.getTitle())) {
                kid = marker;
            }
        }
        assertEquals(new LatLng(51.51, -0.13), kid.getPosition());
        // Two markers: the current-location one found above and one more.
        assertEquals(2, map.getMarkers().size());

        // The button toggles the map type, so two clicks go NORMAL to SATELLITE and back to
        // NORMAL. Each click also saves the type's name in AppPreferences.
        screen.findViewById(R.id.mapTypeBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("SATELLITE", AppPreferences.getMapType(app));
        screen.findViewById(R.id.mapTypeBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("NORMAL", AppPreferences.getMapType(app));
    }

    @Test
    public void closedTrackingScreenLeavesTheEventBus() {
        receiveLocation("+15550001", "51.5", "-0.12");
        // setup() runs create, start and resume, so the screen must already be registered on the
        // default EventBus at this point.
        ActivityController<TrackMeScreen> screen = Robolectric.buildActivity(TrackMeScreen.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(screen.get()));
        // Runs the full teardown. Registration must be gone after destroy, or the bus would still
        // hold the closed activity.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void databaseKeepsLocationMessagesOnlyAndListsOneRowPerNumber() {
        receiveLocation("+15550001", "51.5", "-0.12");
        receiveLocation("+15550001", "51.51", "-0.13");
        receiveLocation("+15550001", "51.52", "-0.14");
        receiveLocation("+15550002", "48.85", "2.35");
        // Plain text with no location link must not be stored.
        TestSupport.receiveSms("+15550003", "See you at 5, bring the map");
        // The link sits inside other text. The assertions below show this row is still kept and
        // parsed to 40.7 and -74.0.
        TestSupport.receiveSms("+15550004", "I am here https://maps.google.com/maps?daddr=40.7,-74.0 now");
        // Has a latitude but no longitude. +15550005 is missing from the expected three numbers,
        // so this message is dropped.
        TestSupport.receiveSms("+15550005", "https://maps.google.com/maps?daddr=40.7");

        DatabaseHandler database = new DatabaseHandler(app);
        List<String> numbers = new ArrayList<>();
        // The no-argument getAllLocations gives one row per number: 3 rows, although five location
        // messages were stored.
        for (LocationDataModel row : database.getAllLocations()) {
            numbers.add(row.getNumber());
        }
        assertEquals(3, numbers.size());
        assertTrue(numbers.containsAll(Arrays.asList("+15550001", "+15550002", "+15550004")));
        ArrayList<LocationDataModel> first = database.getAllLocations("+15550001");
        assertEquals(3, first.size());
        // Index 2 holds the third message (51.52, -0.14), so rows for a number come back in
        // arrival order.
        assertEquals("51.52", first.get(2).getLatitude());
        assertEquals("-0.14", first.get(2).getLongitude());
        LocationDataModel other = database.getAllLocations("+15550004").get(0);
        assertEquals("40.7", other.getLatitude());
        assertEquals("-74.0", other.getLongitude());
        // ShadowCloseGuard collects resources that were never closed. Any error mentioning a
        // Cursor means a DatabaseHandler query left its cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    /** A tap on a ButterKnife-bound row; its debouncer lets the next tap through once the main looper has run. */
    private static String tap(ScreenLayout3 home, int id) {
        home.findViewById(id).performClick();
        TestSupport.idle();
        // Returns the class name of the activity that the click asked to start.
        return TestSupport.nextStarted().getComponent().getClassName();
    }

    @Test
    public void otherButtonsOpenOfflineTrackingAndLiveSharingOrFriendsBySignIn() {
        ScreenLayout3 home = TestSupport.open(ScreenLayout3.class);
        // The first two taps are made without the live sign-in flag.
        assertEquals(OfflinePhoneTrackingMe.class.getName(), tap(home, R.id.TrackPhoneBtn));
        assertEquals(LiveLocationSharing.class.getName(), tap(home, R.id.securitySettings));
        // Without the live sign-in flag, the friends tile goes to LiveLocationSharing, like the
        // security settings row.
        assertEquals(LiveLocationSharing.class.getName(), tap(home, R.id.TrackFriendsBtn));
        AppPreferences.saveSignedInLive(app, true);
        // Once saveSignedInLive is true, the same tile opens FriendsTracking instead.
        assertEquals(FriendsTracking.class.getName(), tap(home, R.id.TrackFriendsBtn));
    }
}
