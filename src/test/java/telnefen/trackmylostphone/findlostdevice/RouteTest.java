/*
 * Tests TrackingScreenNearby, the route screen. It reads the stored current and destination
 * positions, requests directions and draws the polyline, one marker per step plus the destination,
 * the total distance and time, and a step list. MapsApiServer is installed and AsyncTasks run at
 * once in setUp, so the answer is already drawn when the activity is returned. The geocoder shadow
 * supplies one three-line address for every point, and the screen joins it for its destination
 * label. Other tests reach the screen from saved and routine places, press its controls, call the
 * private polyline decoder and open a route that cannot be found.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.stub.MapsApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.screen.ViewMySpecialPlace;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screen: the directions answer drawn, its steps listed, its controls, and an answer without a route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTest.OneAddressGeocoder.class)
public class RouteTest {

    /** The platform geocoder, answering one address for any point. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns this single address, which the
         * screen joins as "14 Linden Avenue, Blue Area, Islamabad".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "14 Linden Avenue");
            address.setAddressLine(1, "Blue Area");
            address.setAddressLine(2, "Islamabad");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        MapsApiServer.install();
        TestSupport.runAsyncTasksAtOnce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored current position is where the route starts: it is the first polyline point
        // and the point of the first marker.
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(33.6844, 73.0479));
    }

    /** The screen as a marker tap opens it, with that destination stored. */
    private TrackingScreenNearby openTo(double lat, double lng) {
        // The screen takes the destination from preferences, not from the intent, so it must be
        // stored before opening.
        AppPreferences.saveDestinationLocation(RuntimeEnvironment.getApplication(), new LatLng(lat, lng));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingScreenNearby.class);
        intent.putExtra("isDestination", false);
        // The part of the name before " : " becomes the first line of the destination label,
        // trailing space included, and the geocoded address follows it on the next line.
        intent.putExtra("placeName", "City Care Hospital : 14 Linden Avenue");
        return TestSupport.open(TrackingScreenNearby.class, intent);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The route runs north, then turns right to the east: three polyline points and three markers.
     * The two steps of 623 m and 657 m add up to 1280 m, which is shown as "1.3 km". The loading
     * indicator is hidden once the answer is drawn.
     */
    @Test
    public void storedDestinationGivesTheDrawnRouteAndItsSteps() {
        TrackingScreenNearby screen = openTo(33.69, 73.055);
        GoogleMap map = TestSupport.mapOf(screen);

        // North along the meridian, then right (east) to the destination.
        assertEquals(Arrays.asList(new LatLng(33.6844, 73.0479), new LatLng(33.69, 73.0479), new LatLng(33.69, 73.055)),
                map.getPolylines().get(0).getPoints());
        assertEquals(3, map.getMarkers().size());
        assertEquals("Head north", map.getMarkers().get(0).getTitle());
        assertEquals("Turn right", map.getMarkers().get(1).getTitle());
        assertEquals(new LatLng(33.69, 73.0479), map.getMarkers().get(1).getPosition());
        assertEquals("Destination", map.getMarkers().get(2).getTitle());
        assertEquals(new LatLng(33.69, 73.055), map.getMarkers().get(2).getPosition());
        assertEquals("1.3 km", text(screen.getWindow().getDecorView(), R.id.distanceTv));
        assertEquals("3 mins", text(screen.getWindow().getDecorView(), R.id.ETAtv));
        assertEquals("City Care Hospital \n14 Linden Avenue, Blue Area, Islamabad", text(screen.getWindow().getDecorView(), R.id.destination));
        assertEquals(View.GONE, screen.findViewById(R.id.avloadingIndicatorView).getVisibility());

        ListAdapter steps = screen.stepListLv.getAdapter();
        assertEquals(2, steps.getCount());
        View first = steps.getView(0, null, screen.stepListLv);
        View second = steps.getView(1, null, screen.stepListLv);
        // Each row joins the distance, unit and instruction text. The first marker's title is
        // "Head north" while its row says "Go Straight", so the list text and icon are chosen by
        // the screen rather than copied from the marker title.
        assertEquals("623 m Go Straight", text(first, R.id.distanceTv) + " " + text(first, R.id.distanceUniteTv) + " " + text(first, R.id.details));
        assertEquals("657 m Turn right", text(second, R.id.distanceTv) + " " + text(second, R.id.distanceUniteTv) + " " + text(second, R.id.details));
        assertEquals(R.drawable.ic_marker_go_staright, shadowOf(((ImageView) first.findViewById(R.id.signIV)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_marker_turn_right, shadowOf(((ImageView) second.findViewById(R.id.signIV)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Both entry points, a saved place and the Home routine place, open the route without a place
     * name, so the label is the address alone.
     */
    @Test
    public void savedAndRoutinePlacesOpenTheRouteWithTheDestinationAddress() throws Exception {
        AppPreferences.setMySavedPlaces(RuntimeEnvironment.getApplication(), TestSupport.place("Grandma", 33.69, 73.055));
        ((ListView) TestSupport.open(ScreenLayout6.class).findViewById(R.id.savedPlacesList)).performItemClick(null, 0, 0);
        TestSupport.follow().findViewById(R.id.navigate).performClick();
        assertRouteWithAddressAlone((TrackingScreenNearby) TestSupport.follow());

        SpecialPlaceModel home = new SpecialPlaceModel();
        home.setLatitude(33.69);
        home.setLongitude(73.055);
        AppPreferences.saveHomePlace(RuntimeEnvironment.getApplication(), home);
        TestSupport.open(ViewMySpecialPlace.class, new Intent(RuntimeEnvironment.getApplication(), ViewMySpecialPlace.class)
                .putExtra("PlaceName", "Home")).findViewById(R.id.navigate).performClick();
        assertRouteWithAddressAlone((TrackingScreenNearby) TestSupport.follow());
    }

    /** Opened without a place name, the screen shows the route and the address line alone. */
    private static void assertRouteWithAddressAlone(TrackingScreenNearby screen) {
        assertEquals(new LatLng(33.69, 73.055), TestSupport.mapOf(screen).getMarkers().get(2).getPosition());
        assertEquals("1.3 km", text(screen.getWindow().getDecorView(), R.id.distanceTv));
        assertEquals("3 mins", text(screen.getWindow().getDecorView(), R.id.ETAtv));
        assertEquals("14 Linden Avenue, Blue Area, Islamabad", text(screen.getWindow().getDecorView(), R.id.destination));
        assertEquals(2, screen.stepListLv.getAdapter().getCount());
    }

    @Test
    public void stepsSatelliteMyLocationAndFinish() {
        TrackingScreenNearby screen = openTo(33.69, 73.055);
        GoogleMap map = TestSupport.mapOf(screen);

        screen.findViewById(R.id.stepsBtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stepsLay).getVisibility());
        screen.findViewById(R.id.stepsBtn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.stepsLay).getVisibility());

        // The steps button and the direction fab each toggle: the steps layout goes between
        // VISIBLE and GONE, and the map type between satellite and normal.
        screen.findViewById(R.id.Directionfab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        screen.findViewById(R.id.Directionfab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The position is changed after the screen opened, and the camera moves to the new one, so
        // my-location reads the stored position at the moment of the click.
        AppPreferences.saveLocation(screen, new LatLng(33.7, 73.06));
        screen.findViewById(R.id.myLocationFab).performClick();
        assertEquals(new LatLng(33.7, 73.06), map.getCameraPosition().target);

        // Finish asks for a rating; "never show" closes the screen and the next Finish closes at once.
        screen.findViewById(R.id.finishBtn).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(screen.isFinishing());
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Closing runs through the dialog, so the looper is idled before isFinishing is checked.
        TestSupport.idle();
        assertTrue(screen.isFinishing());

        TrackingScreenNearby again = openTo(33.69, 73.055);
        again.findViewById(R.id.finishBtn).performClick();
        assertTrue(again.isFinishing());
        // The latest dialog is still the first one, which proves the second Finish closed without
        // showing a rating dialog.
        assertSame(rate, ShadowDialog.getLatestDialog());

        // Taken through the whole lifecycle to destroy, the screen must have unregistered from the
        // default EventBus, which would otherwise still hold the destroyed activity.
        ActivityController<TrackingScreenNearby> closed = Robolectric.buildActivity(TrackingScreenNearby.class).setup().pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void decodePolyReadsAnEncodedPolyline() throws Exception {
        // Built but not created, so decodePoly is shown to need no lifecycle state; reflection is
        // needed because the method is private.
        TrackingScreenNearby screen = Robolectric.buildActivity(TrackingScreenNearby.class).get();
        Method decodePoly = TrackingScreenNearby.class.getDeclaredMethod("decodePoly", String.class);
        decodePoly.setAccessible(true);
        assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
                decodePoly.invoke(screen, "_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
    }

    @Test
    public void answerWithoutARouteShowsItsErrorAndTheScreenStaysUsable() {
        // A latitude of 95 lies outside the valid range of -90 to 90, and the answer has no route.
        // The screen shows one toast with the error, draws no polyline or markers, hides the
        // indicator and keeps its controls working.
        TrackingScreenNearby screen = openTo(95, 73.055);
        GoogleMap map = TestSupport.mapOf(screen);

        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.avloadingIndicatorView).getVisibility());

        screen.findViewById(R.id.stepsBtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stepsLay).getVisibility());
        screen.findViewById(R.id.Directionfab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        screen.findViewById(R.id.finishBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
