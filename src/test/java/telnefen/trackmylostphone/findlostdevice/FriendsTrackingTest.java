/*
 * Robolectric tests for live friend tracking through the Firebase Realtime Database. The helpers
 * member and location write Members/<id>/details and Members/<id>/location, standing in for
 * another phone. The screens then add friends by tracking id, keep them in AppPreferences, list
 * them in FriendsTracking and show their position in LiveFriendTracking. LiveFriendTracking reads
 * the friend saved with AppPreferences.saveFriendModel, so that call must come before the screen
 * opens. setUp makes every test run as a live-signed-in user with location permission.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.models.LiveLocationData;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.UserDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.AddFriendScreen;
import telnefen.trackmylostphone.findlostdevice.screen.FriendsTracking;
import telnefen.trackmylostphone.findlostdevice.screen.LiveFriendTracking;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.screen.adapters.LiveFriendsAdapter;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout2;
import com.google.firebase.database.FirebaseDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add friends by tracking id and follow their live location. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTrackingTest {

    /**
     * Application context used for AppPreferences reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Only the two location permissions are granted here, not the wider grantAppPermissions
        // set used in other tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        UserDataModel me = new UserDataModel();
        me.setEmail("me@example.com");
        AppPreferences.saveUserData(app, me);
        AppPreferences.saveSignedInLive(app, true);
    }

    @Test
    public void addFriendThenMarkerFollowsTheFriend() throws Exception {
        // Bob's record and location exist before the friend is added, so the lookup can find him.
        member("bob", "Bob");
        location("bob", 48.1, 11.5);

        TestSupport.open(ScreenLayout2.class).findViewById(R.id.TrackLiveFrndsBtn).performClick();
        Intent next = TestSupport.nextStarted();
        // Built from the started intent with a controller that is kept, so the list can be paused
        // and resumed later.
        ActivityController<FriendsTracking> list = Robolectric.buildActivity(FriendsTracking.class, next).setup();
        list.get().findViewById(R.id.addFriendBtn).performClick();
        AddFriendScreen add = (AddFriendScreen) TestSupport.follow();
        ((EditText) add.findViewById(R.id.trackingId)).setText("bob");
        add.findViewById(R.id.addBtn).performClick();
        // Lets the database lookup answer before checking that the add screen closed itself.
        TestSupport.idle();
        assertTrue(add.isFinishing());

        // Runs onPause and onResume so the list shows the friend that AddFriendScreen saved.
        list.pause().resume();
        ListView friends = (ListView) list.get().findViewById(R.id.friendsList);
        assertEquals(1, friends.getAdapter().getCount());
        // getView with a null convertView inflates a new row, and its nameTv must show the
        // member's name, not the id.
        assertEquals("Bob", ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.nameTv)).getText().toString());
        friends.performItemClick(null, 0, 0);
        LiveFriendTracking tracking = (LiveFriendTracking) TestSupport.follow();
        TestSupport.idle();
        GoogleMap map = TestSupport.mapOf(tracking);
        assertEquals("Bob", ((TextView) tracking.findViewById(R.id.numberTv)).getText().toString());
        assertMarker(map, 48.1, 11.5);

        // A new location write must move the existing marker. assertMarker insists on exactly one
        // marker, so an update that added a second marker would fail.
        location("bob", 48.2, 11.6);
        assertMarker(map, 48.2, 11.6);
    }

    @Test
    public void unknownIdIsRefusedAndAddingKeepsNewestFirstWithoutDuplicates() throws Exception {
        member("bob", "Bob");
        member("carol", "Carol");
        // "nobody" has no member record yet, so the lookup finds nothing.
        AddFriendScreen add = addFriend("nobody");
        assertEquals("Invalid Tracking ID", ((EditText) add.findViewById(R.id.trackingId)).getError().toString());
        assertFalse(add.isFinishing());
        // After a refused add, the friends list is still null, not an empty list.
        assertNull(AppPreferences.getFriendsList(app));

        addFriend("bob");
        addFriend("carol");
        addFriend("Bob@example.com");
        // Lookups read once: later changes to a looked-up record don't save that friend again.
        location("carol", 48.1, 11.5);
        member("nobody", "Nobody");
        List<String> names = new ArrayList<>();
        for (FriendDataModel friend : AppPreferences.getFriendsList(app)) {
            names.add(friend.getDetails().getName());
        }
        // Bob then Carol, each once.
        assertEquals("[Bob, Carol]", names.toString());
    }

    @Test
    public void navigateToFriendAndLocationGoneShowsSharingOff() throws Exception {
        member("bob", "Bob");
        location("bob", 48.1, 11.5);
        addFriend("bob");
        // Picks the one saved friend as the model that LiveFriendTracking reads on open.
        AppPreferences.saveFriendModel(app, AppPreferences.getFriendsList(app).get(0));
        LiveFriendTracking tracking = TestSupport.open(LiveFriendTracking.class);
        TestSupport.idle();

        // Navigate starts TrackingScreenNearby with the friend's name as placeName and saves the
        // friend's coordinates as the destination.
        tracking.findViewById(R.id.navigateBtn).performClick();
        Intent route = TestSupport.nextStarted();
        assertEquals(TrackingScreenNearby.class.getName(), route.getComponent().getClassName());
        assertEquals("Bob", route.getStringExtra("placeName"));
        assertEquals(48.1, AppPreferences.getDestLatitude(app), 1e-9);
        assertEquals(11.5, AppPreferences.getDestLongitude(app), 1e-9);

        // Removing the location node, as when the friend stops sharing, must raise the locationOff
        // dialog.
        FirebaseDatabase.getInstance().getReference().child("Members/bob/location").setValue(null);
        TestSupport.idle();
        // The newest dialog is the support-library AlertDialog shown by the screen.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(tracking.getString(R.string.locationOff), ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dottedIdAddsTheFriendTheListGrowsAndClosingStopsFollowing() throws Exception {
        UserDataModel details = new UserDataModel();
        details.setEmail("bob.b@example.com");
        details.setName("Bob");
        FirebaseDatabase.getInstance().getReference().child("Members/bobb/details").setValue(details);
        location("bobb", 48.1, 11.5);
        assertTrue(addFriend("bob.b@example.com").isFinishing());
        // The only friend saved, taken as the model for the later steps.
        FriendDataModel bob = AppPreferences.getFriendsList(app).get(0);

        // The shown list grows by one; a key pressed before the next layout pass lays it out at once.
        ListView list = (ListView) TestSupport.open(FriendsTracking.class).findViewById(R.id.friendsList);
        ((LiveFriendsAdapter) list.getAdapter()).addAll(Collections.singletonList(bob));
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // 2 = the friend the screen loaded from AppPreferences plus the same friend added again by
        // hand. The adapter does not merge them.
        assertEquals(2, list.getCount());

        AppPreferences.saveFriendModel(app, bob);
        // Kept as a controller so the screen can be destroyed below.
        ActivityController<LiveFriendTracking> tracking = Robolectric.buildActivity(LiveFriendTracking.class).setup();
        GoogleMap map = TestSupport.mapOf(tracking.get());
        assertMarker(map, 48.1, 11.5);
        tracking.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tracking.get()));
        location("bobb", 48.2, 11.6);
        // After destroy, a new location write no longer moves the marker. It stays at 48.1, 11.5.
        assertMarker(map, 48.1, 11.5);
    }

    @Test
    public void friendWithoutDetailsOpensAndTheSharedFacebookAdIsClearedOnDismissAndClose() throws Exception {
        // A bare FriendDataModel has no details and no location. The screen must still open, with
        // no marker drawn.
        AppPreferences.saveFriendModel(app, new FriendDataModel());
        LiveFriendTracking tracking = TestSupport.open(LiveFriendTracking.class);
        assertTrue(TestSupport.mapOf(tracking).getMarkers().isEmpty());

        MainApplication myApp = (MainApplication) app;
        // With isGoogle false, the helper below checks the Facebook interstitial stored under
        // "finterstitialAd8".
        myApp.FindMyPhone_AdClass.isGoogle = false;
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(AddFriendScreen.class).setup(), "finterstitialAd8");
    }

    /**
     * Types the id, taps add and runs the looper so the lookup finishes. It returns the screen so
     * callers can check the field error or isFinishing.
     */
    private AddFriendScreen addFriend(String id) {
        AddFriendScreen add = TestSupport.open(AddFriendScreen.class);
        ((EditText) add.findViewById(R.id.trackingId)).setText(id);
        add.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();
        return add;
    }

    /** Another phone's sign-in: its member details in the online database. */
    private static void member(String id, String name) {
        UserDataModel details = new UserDataModel();
        details.setEmail(id + "@example.com");
        details.setName(name);
        FirebaseDatabase.getInstance().getReference().child("Members").child(id).child("details").setValue(details);
        TestSupport.idle();
    }

    /** Another phone's live location, as its LocationService writes it. */
    private static void location(String id, double lat, double lng) {
        // Only lat and lng are set. idle afterwards lets listening screens react before the caller
        // asserts.
        LiveLocationData data = new LiveLocationData();
        data.setLat(lat);
        data.setLng(lng);
        FirebaseDatabase.getInstance().getReference().child("Members").child(id).child("location").setValue(data);
        TestSupport.idle();
    }

    /**
     * Requires exactly one marker, titled "Bob", at exactly the given point. LatLng equality
     * compares the doubles exactly.
     */
    private static void assertMarker(GoogleMap map, double lat, double lng) {
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(lat, lng), markers.get(0).getPosition());
        assertEquals("Bob", markers.get(0).getTitle());
    }
}
