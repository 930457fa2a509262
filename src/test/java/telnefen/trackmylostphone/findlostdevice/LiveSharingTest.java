/*
 * Drives the live-sharing screen end to end under Robolectric. Each test signs in by answering the
 * screen's sign-in request intent, then turns sharing on or off with the tracking button. It then
 * checks the stored preferences, the ongoing notification and what reaches the online database.
 * Location writes come from LocationService's timer, so the tests create the service first and
 * advance the main looper 30 s per tick to get one run. The helper read fetches a database path
 * through a single-value listener and idles before returning, so the callback has already run.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import telnefen.trackmylostphone.findlostdevice.models.LiveLocationData;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.UserDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.LiveLocationSharing;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout2;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, share the live location online through LocationService, stop, copy, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class LiveSharingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Both location permissions are granted so the service and the screen can read a location
        // in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is on for every test here; none of them covers GPS off.
        TestSupport.gps(true);
    }

    /**
     * The two ticks below sit on either side of the 20 m in the test's name: the move under it is
     * not written and the move over it is.
     */
    @Test
    public void signInStartSharingWritesMovesOfTwentyMetresThenDeleteAccount() throws Exception {
        // The service runs from the app's start, as the splash screen starts it.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // This fix is what the first write sends, checked straight after the tracking button is
        // pressed.
        TestSupport.fix(52.0, 13.0);
        LiveLocationSharing screen = signIn("alice@example.com", "Alice");

        // Sign-in stores the account in preferences and creates the member's details node under
        // the part of the address before "@".
        assertEquals("alice@example.com", AppPreferences.getUser(app).getEmail());
        assertEquals("Alice", read("Members/alice/details").getValue(UserDataModel.class).getName());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedIn).getVisibility());
        // The tracking id shown is that same key, and the help text starts with it.
        assertEquals("alice", text(screen, R.id.usernameTv));
        assertTrue(text(screen, R.id.helpTv).startsWith("alice "));

        // Pressing the button turns live sharing on: the flag is saved, notification 123 is
        // posted, and the current fix is written at once, before any tick.
        screen.findViewById(R.id.trackingBtn).performClick();
        TestSupport.idle();
        assertTrue(AppPreferences.isLiveTrackMe(app));
        assertNotNull(shadowOf(notifications()).getNotification(123));
        assertLocation(52.0, 13.0);

        AppPreferences.saveLocation(app, new LatLng(52.0001, 13.0));   // about 11 m
        // One 30 s tick: the saved point is within the threshold, so the written location must
        // stay at the first fix.
        tick();
        assertLocation(52.0, 13.0);
        TestSupport.fix(52.0003, 13.0);   // about 33 m from the last written one
        tick();
        assertLocation(52.0003, 13.0);

        // Account deletion goes through a confirmation dialog. Only its positive button removes
        // the member node, clears the signed-in flag and switches the screen to its signed-out
        // layout.
        screen.findViewById(R.id.deleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(read("Members/alice").exists());
        assertFalse(AppPreferences.isSignedInLive(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedOut).getVisibility());
    }

    @Test
    public void stopCopyAndShareTheTrackingId() throws Exception {
        // The service is started as in the first test, so the tracking button has a running timer
        // to feed.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        TestSupport.fix(52.0, 13.0);
        LiveLocationSharing screen = signIn("bob@example.com", "Bob");
        screen.findViewById(R.id.trackingBtn).performClick();
        TestSupport.idle();

        // A second press on the same button stops sharing: the flag clears and notification 123 is
        // cancelled.
        screen.findViewById(R.id.trackingBtn).performClick();
        assertFalse(AppPreferences.isLiveTrackMe(app));
        assertNull(shadowOf(notifications()).getNotification(123));
        // 0.001 degrees of latitude is about 111 m, far past the threshold, so the unchanged value
        // after the tick shows that stopping also stops the writes.
        AppPreferences.saveLocation(app, new LatLng(52.001, 13.0));
        tick();
        assertLocation(52.0, 13.0);

        // Copy puts the tracking id, the key before "@", on the clipboard as plain text.
        screen.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share sends an ACTION_SEND text whose first lines are the label and the tracking id.
        screen.findViewById(R.id.shareBtn).performClick();
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Tracking ID is:\nbob\n"));
    }

    @Test
    public void emailWithADotUploadsUnderItsLettersAndDigits() {
        // Preferences are filled directly instead of signing in, and the service is only created,
        // with no start command. The saved live flag alone is enough for the timer to write.
        UserDataModel user = new UserDataModel();
        user.setEmail("alice.smith@example.com");
        AppPreferences.saveUserData(app, user);
        AppPreferences.saveLocation(app, new LatLng(52.0, 13.0));
        AppPreferences.saveLiveTrackMeEnable(app, true);
        Robolectric.buildService(LocationService.class).create();
        AppPreferences.saveLocation(app, new LatLng(52.001, 13.0));
        tick();
        // The write lands under the address's part before "@" with the dot removed.
        assertEquals(52.001, read("Members/alicesmith/location").getValue(LiveLocationData.class).getLat(), 1e-9);
    }

    @Test
    public void dottedAddressGivesOneTrackingIdAndSharingItKeepsSharingOn() throws Exception {
        // isGoogle is cleared before the screen opens; the last step checks that dismissing
        // finterstitialAd7 sets that application field to null.
        MainApplication myApp = (MainApplication) app;
        myApp.FindMyPhone_AdClass.isGoogle = false;
        // No fix is given here, so the stored location alone is what the tracking button writes.
        AppPreferences.saveLocation(app, new LatLng(52.0, 13.0));
        LiveLocationSharing screen = signIn("Ann.Lee@example.com", "Ann");
        // Dots are dropped but letter case is kept, so the key is the mixed-case name. The
        // member's own details also become the first friends-list entry.
        assertEquals("AnnLee", text(screen, R.id.usernameTv));
        assertEquals("Ann", read("Members/AnnLee/details").getValue(UserDataModel.class).getName());
        assertEquals("Ann", AppPreferences.getFriendsList(app).get(0).getDetails().getName());

        screen.findViewById(R.id.trackingBtn).performClick();
        TestSupport.idle();
        assertEquals(52.0, read("Members/AnnLee/location").getValue(LiveLocationData.class).getLat(), 1e-9);
        // Sharing the id must leave live sharing on.
        screen.findViewById(R.id.shareBtn).performClick();
        assertTrue(AppPreferences.isLiveTrackMe(app));
        assertTrue(TestSupport.nextStarted().getStringExtra(Intent.EXTRA_TEXT).startsWith("My Tracking ID is:\nAnnLee\n"));

        screen.onInterstitialDismissed(myApp.finterstitialAd7);
        assertNull(myApp.finterstitialAd7);
    }

    @Test
    public void offlineSignInSaysNoInternetAndDoesNothing() throws Exception {
        // A null active network is how the screen sees that there is no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveLocationSharing screen = openSharing();
        // The click stops before any sign-in intent: a toast shows, nothing is started, no account
        // is stored and the database has no Members node at all.
        screen.findViewById(R.id.sign_in_button).performClick();

        assertEquals("no internet", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());
        assertNull(AppPreferences.getUser(app).getEmail());
        assertFalse(read("Members").exists());
    }

    /**
     * Reaches the sharing screen the way a user does, from ScreenLayout2's live-tracking button;
     * follow returns the started activity, which is cast here.
     */
    private LiveLocationSharing openSharing() throws Exception {
        ScreenLayout2 home = TestSupport.open(ScreenLayout2.class);
        home.findViewById(R.id.LiveTrackbtn).performClick();
        return (LiveLocationSharing) TestSupport.follow();
    }

    /** Signs in through the screen: the sign-in intent answered with the account. */
    private LiveLocationSharing signIn(String email, String name) throws Exception {
        LiveLocationSharing screen = openSharing();
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = TestSupport.nextStarted();
        Intent account = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
        // The request is answered with RESULT_OK and an intent holding only the email and
        // display-name extras, so everything the screen takes from the result comes from these two
        // values.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, account);
        // Callers assert right after this returns, so the idle call has to come before the return.
        TestSupport.idle();
        return screen;
    }


    /** One run of LocationService's timer (the default interval, 30 s). */
    private void tick() {
        // 30 s moves the main looper clock by exactly one timer interval, so each call is one run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private void assertLocation(double lat, double lng) {
        // The key is the address cut at "@". That matches the stored key only for addresses with
        // no dot before "@", since the dotted-address tests show that dots are dropped.
        LiveLocationData written = read("Members/" + AppPreferences.getUser(app).getEmail().split("@")[0] + "/location").getValue(LiveLocationData.class);
        assertEquals(lat, written.getLat(), 1e-9);
        assertEquals(lng, written.getLng(), 1e-9);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The online database's value at that path, read as the app reads it. */
    static DataSnapshot read(String path) {
        // A one-element array holds the snapshot because the anonymous listener can only write
        // through an effectively final local.
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                out[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The idle call is what lets the listener run before the value is returned. If it has not
        // run, or onCancelled was called instead, the result is null.
        TestSupport.idle();
        return out[0];
    }
}
