/*
 * Robolectric tests for the path from the launcher through SplashScreen to MainActivity, and for
 * the home screen's behaviour. That behaviour covers location fixes through LocationService, the
 * security level bar, saved places, long-press destinations, routing, tiles, menu items, ads and
 * the rate dialog. setUp resets shared state, grants permissions and turns GPS on, so each test
 * starts the same way. MainActivity only asks for LocationService to start. startLocationService
 * turns that request into a running service, so fixes reach the screen only after it is called.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.stub.MapsApiServer;
import com.kofigyan.stateprogressbar.StateProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.prefrences.PrefManager;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.PlacesMainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.SplashScreen;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout1;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout2;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout3;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout4;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout5;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Assigned in setUp after TestSupport.reset, not at construction.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantAppPermissions();
        TestSupport.gps(true);
    }

    @Test
    public void launcherOpensHomeScreenWhichShowsTheFirstFix() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the manifest's launcher entry, so the test proves that SplashScreen is what the
        // launcher actually starts.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(SplashScreen.class.getName(), launcher.activityInfo.name);
        launch.setClassName(app, launcher.activityInfo.name);
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // Drops services started by the splash, so the later startLocationService sees the one
        // that MainActivity asks for.
        shadowOf(app).clearStartedServices();
        TestSupport.idle();
        // Nothing starts right after setup and idle, so the splash holds the user for a while
        // before moving on.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Moves the main looper clock forward 3100 ms. After this jump the splash has started the
        // next screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        Intent next = TestSupport.nextStarted();
        // The splash marks the start with the extra New=true.
        assertTrue(next.getBooleanExtra("New", false));
        MainActivity home = TestSupport.open(MainActivity.class, next);
        View loading = home.findViewById(R.id.loadingLay);
        // The loading layout stays visible until a first fix arrives.
        assertEquals(View.VISIBLE, loading.getVisibility());
        startLocationService();

        TestSupport.fix(31.5204, 74.3587);

        assertEquals(31.5204, AppPreferences.getLatitude(app), 1e-9);
        assertEquals(74.3587, AppPreferences.getLongitude(app), 1e-9);
        // After the first fix, the fix is saved to AppPreferences, the loading layout hides and
        // both the marker and the camera move to 31.5204, 74.3587.
        assertEquals(View.GONE, loading.getVisibility());
        GoogleMap map = TestSupport.mapOf(home);
        Marker phone = TestSupport.marker(map, "Your Phone Location");
        assertEquals(new LatLng(31.5204, 74.3587), phone.getPosition());
        assertEquals(new LatLng(31.5204, 74.3587), map.getCameraPosition().target);
    }

    @Test
    public void onlyTheFirstFixMovesTheMapAndAFixKnownAtStartIsPostedAtOnce() throws Exception {
        MainActivity home = TestSupport.open(MainActivity.class);
        startLocationService();
        TestSupport.fix(31.5204, 74.3587);
        // A full minute passes before the second fix.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The second fix is saved (latitude 33.6844), but the camera and marker below stay on the
        // first fix.
        TestSupport.fix(33.6844, 73.0479);
        assertEquals(33.6844, AppPreferences.getLatitude(app), 1e-9);
        GoogleMap map = TestSupport.mapOf(home);
        assertEquals(new LatLng(31.5204, 74.3587), map.getCameraPosition().target);
        assertEquals(new LatLng(31.5204, 74.3587), TestSupport.marker(map, "Your Phone Location").getPosition());

        // The found flag is still false here, so a new home screen starts with its loading layout
        // shown.
        assertFalse(AppPreferences.isLocationFound(app));
        MainActivity later = TestSupport.open(MainActivity.class);
        assertEquals(View.VISIBLE, later.findViewById(R.id.loadingLay).getVisibility());
        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(34.0);
        known.setLongitude(72.0);
        // A last known GPS location is set before the service starts. Starting the service then
        // posts 34.0, 72.0 at once, with no fix call.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        startLocationService();
        assertTrue(AppPreferences.isLocationFound(app));
        assertEquals(View.GONE, later.findViewById(R.id.loadingLay).getVisibility());
        assertEquals(new LatLng(34.0, 72.0), TestSupport.marker(TestSupport.mapOf(later), "Your Phone Location").getPosition());
        // Once the flag is true, a fresh home screen opens without the loading layout.
        assertEquals(View.GONE, TestSupport.open(MainActivity.class).findViewById(R.id.loadingLay).getVisibility());
    }

    @Test
    public void gpsOffShowsEnableLocationAndStartsNoService() throws Exception {
        TestSupport.gps(false);
        MainActivity home = TestSupport.open(MainActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.enableLocationLay).getVisibility());
        // With GPS off, opening the screen starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        TestSupport.gps(true);
        // A tap after GPS is back on hides the prompt and starts LocationService.
        home.findViewById(R.id.enableLocationLay).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.enableLocationLay).getVisibility());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void securityLevelCountsEnabledCommands() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StateProgressBar bar = (StateProgressBar) controller.get().findViewById(R.id.securitProgress);
        // Nothing is enabled yet, which shows as state ONE. Each enabled command raises the bar
        // one state.
        assertEquals(StateProgressBar.StateNumber.ONE, bar.getCurrentStateNumber());

        RingPhoneModel ring = new RingPhoneModel();
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        // pause and resume make the screen read the saved command models again. Without them the
        // bar would keep its old state.
        controller.pause().resume();
        assertEquals(StateProgressBar.StateNumber.TWO, bar.getCurrentStateNumber());

        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);
        controller.pause().resume();
        assertEquals(StateProgressBar.StateNumber.THREE, bar.getCurrentStateNumber());

        GetPhoneLocationModel location = new GetPhoneLocationModel();
        location.setEnabled(true);
        AppPreferences.saveGetPhoneLocationModel(app, location);
        controller.pause().resume();
        assertEquals(StateProgressBar.StateNumber.FOUR, bar.getCurrentStateNumber());

        ring.setEnabled(false);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        controller.pause().resume();
        // Turning ring off again drops the count from three enabled commands back to THREE.
        assertEquals(StateProgressBar.StateNumber.THREE, bar.getCurrentStateNumber());
    }

    @Test
    public void mapShowsSavedPlacesAndLongPressSetsTheDestination() throws Exception {
        // The saved phone location adds its own marker, so the expected count is 2 places + 1
        // phone = 3.
        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
        AppPreferences.saveHomePlace(app, place(31.50, 74.30));
        AppPreferences.saveOfficePlace(app, place(31.55, 74.40));
        MainActivity home = TestSupport.open(MainActivity.class);
        GoogleMap map = TestSupport.mapOf(home);
        assertEquals(new LatLng(31.50, 74.30), TestSupport.marker(map, app.getString(R.string.home)).getPosition());
        assertEquals(new LatLng(31.55, 74.40), TestSupport.marker(map, app.getString(R.string.office)).getPosition());
        assertEquals(2 + 1, map.getMarkers().size());
        // Navigate stays hidden until a destination exists.
        assertEquals(View.GONE, home.findViewById(R.id.navigate).getVisibility());

        // A long press saves the destination, adds a "Destination" marker (4 in all) and shows
        // navigate.
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(31.60, 74.20));
        assertEquals(31.60, AppPreferences.getDestLatitude(app), 1e-9);
        assertEquals(74.20, AppPreferences.getDestLongitude(app), 1e-9);
        assertEquals(new LatLng(31.60, 74.20), TestSupport.marker(map, "Destination").getPosition());
        assertEquals(View.VISIBLE, home.findViewById(R.id.navigate).getVisibility());
        assertEquals(4, map.getMarkers().size());
    }

    @Test
    public void navigateOpensTheRouteToTheLongPressedPointAndSearchPicksTheDestination() throws Exception {
        // MapsApiServer.install is the origin of the route.
        MapsApiServer.install();
        // runAsyncTasksAtOnce is called before the long press.
        TestSupport.runAsyncTasksAtOnce();
        AppPreferences.saveLocation(app, new LatLng(33.6844, 73.0479));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        TestSupport.mapOf(home).getOnMapLongClickListener().onMapLongClick(new LatLng(33.69, 73.055));
        home.findViewById(R.id.navigate).performClick();
        TrackingScreenNearby route = (TrackingScreenNearby) TestSupport.follow();
        // The first polyline runs from the saved phone location (33.6844, 73.0479) to the
        // long-pressed point (33.69, 73.055).
        List<LatLng> points = TestSupport.mapOf(route).getPolylines().get(0).getPoints();
        assertEquals(new LatLng(33.6844, 73.0479), points.get(0));
        assertEquals(new LatLng(33.69, 73.055), points.get(points.size() - 1));
        // For this pair of points, the route screen shows "1.3 km" and "3 mins".
        assertEquals("1.3 km", ((TextView) route.findViewById(R.id.distanceTv)).getText().toString());
        assertEquals("3 mins", ((TextView) route.findViewById(R.id.ETAtv)).getText().toString());

        // One recent place is stored, so row 0 of the picker list is Tech Park.
        AppPreferences.setRecentPlaces(app, TestSupport.place("Tech Park", 13.2, 77.8));
        home.findViewById(R.id.fab).performClick();
        Intent pick = TestSupport.nextStarted();
        PlacesMainActivity picker = TestSupport.open(PlacesMainActivity.class, pick);
        ListView list = picker.findViewById(R.id.placesList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The home screen is paused, handed the picker's result and resumed, the way returning
        // from another activity runs.
        controller.pause();
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        // A delta of 0 requires the picked coordinates to be stored exactly as given.
        assertEquals(13.2, AppPreferences.getDestLatitude(app), 0);
        assertEquals(77.8, AppPreferences.getDestLongitude(app), 0);
        // Back on the home screen, the map still shows the picked place.
        GoogleMap map = TestSupport.mapOf(home);
        assertEquals(new LatLng(13.2, 77.8), map.getCameraPosition().target);
        assertEquals(new LatLng(13.2, 77.8), TestSupport.marker(map, "Tech Park").getPosition());
    }

    @Test
    public void dismissedOrDestroyedHomeScreenLetsGoOfTheSharedAdAndTheEventBus() throws Exception {
        MainApplication myApp = (MainApplication) app;
        // isGoogle false puts the shared ad on the Facebook path, checked under
        // "finterstitialAd1".
        myApp.FindMyPhone_AdClass.isGoogle = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.sharedFacebookAdIsRenewed(controller, "finterstitialAd1");
        // After the helper finishes with the controller, MainActivity must no longer be registered
        // on EventBus.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void tilesOpenTheirScreensAndMenuItemsSendTheirIntents() throws Exception {
        MainActivity home = TestSupport.open(MainActivity.class);
        // tiles and screens are paired by index: tile lay1 opens ScreenLayout1, and so on.
        int[] tiles = {R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5, R.id.lay6};
        Class<?>[] screens = {ScreenLayout1.class, ScreenLayout2.class, ScreenLayout3.class, ScreenLayout4.class, ScreenLayout5.class, ScreenLayout6.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }

        shadowOf(home).clickMenuItem(R.id.action_tell);
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is share_string followed directly by package_name.
        assertEquals(PreferencesKeys.share_string + PreferencesKeys.package_name, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(home).clickMenuItem(R.id.action_more);
        // The more-apps and rate items send their keys from PreferencesKeys as the intent data.
        assertEquals(PreferencesKeys.account_string, TestSupport.nextStarted().getDataString());
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(PreferencesKeys.package_name, TestSupport.nextStarted().getDataString());
    }

    /** A dismissed or destroyed shared Facebook interstitial is cleared, so the tile screens make a new one. */
    @Test
    public void tileScreensMakeANewFacebookInterstitialOnceTheSharedOneIsDismissedOrDestroyed() throws Exception {
        ((MainApplication) app).FindMyPhone_AdClass.isGoogle = false;
        // Each tile screen is checked under its own key, from finterstitialAd2 to
        // finterstitialAd6.
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(ScreenLayout1.class).setup(), "finterstitialAd2");
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(ScreenLayout2.class).setup(), "finterstitialAd3");
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(ScreenLayout3.class).setup(), "finterstitialAd4");
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(ScreenLayout4.class).setup(), "finterstitialAd5");
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(ScreenLayout5.class).setup(), "finterstitialAd6");
    }

    @Test
    public void rateDialogChoiceIsKeptSoALaterBackClosesAtOnce() throws Exception {
        MainActivity home = TestSupport.open(MainActivity.class);
        // With no saved choice, back shows the rate dialog instead of closing.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button saves "TRUE" under NOT_RATE_APP and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("TRUE", new PrefManager(app).getString("NOT_RATE_APP"));
        assertTrue(home.isFinishing());

        MainActivity again = TestSupport.open(MainActivity.class);
        // Clears dialogs recorded so far, so a null below proves that back showed no new dialog.
        ShadowDialog.reset();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }


    /** Creates LocationService as the system would for the start the app asked for. */
    private void startLocationService() {
        // Checks that the app asked for LocationService, then creates that service with the same
        // intent. startCommand(0, 1) uses flags 0 and start id 1. idle lets the service's first
        // work run on the main looper.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        TestSupport.idle();
    }


    /**
     * Builds a saved place with only the coordinates set.
     */
    private static SpecialPlaceModel place(double lat, double lng) {
        SpecialPlaceModel model = new SpecialPlaceModel();
        model.setLatitude(lat);
        model.setLongitude(lng);
        return model;
    }


}
