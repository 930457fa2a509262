/*
 * Exercises saving personal places. ViewMyPlace takes a name and a location, which comes from a
 * map long-press, the current-location button or the place picker's result, and saves both into
 * preferences. ScreenLayout6 lists the saved names and opens one back in ViewMyPlace, where
 * navigate and share act on its coordinates. The location stored in setUp is the one the
 * current-location button takes.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.screen.ViewMyPlace;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My own places: naming, locating and saving them in ViewMyPlace, the saved list of ScreenLayout6, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The second test checks that a place saved with the location button gets this latitude,
        // 12.9.
        AppPreferences.saveLocation(app, new LatLng(12.9, 77.6));
    }

    @Test
    public void namedPlaceIsSavedListedAndOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ScreenLayout6> places = Robolectric.buildActivity(ScreenLayout6.class).setup();
        // With nothing saved, the empty-list message shows.
        assertEquals(View.VISIBLE, places.get().findViewById(R.id.noPlacesTv).getVisibility());
        places.get().findViewById(R.id.addPlaceBtn).performClick();
        ViewMyPlace newPlace = (ViewMyPlace) TestSupport.follow();
        ((EditText) newPlace.findViewById(R.id.place_name)).setText("Grandma");
        // The map's long-click listener is called directly with a point, which sets the place's
        // location.
        TestSupport.mapOf(newPlace).getOnMapLongClickListener().onMapLongClick(new LatLng(13.1, 77.5));
        newPlace.findViewById(R.id.savePlace).performClick();
        assertEquals("Place saved", ShadowToast.getTextOfLatestToast());
        // The add screen is closed by hand before going back to the list.
        newPlace.finish();

        // Pausing and resuming the list screen reloads it, so the new place appears and the empty
        // message hides.
        places.pause().resume();
        ListView list = places.get().findViewById(R.id.savedPlacesList);
        assertEquals(View.GONE, places.get().findViewById(R.id.noPlacesTv).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Grandma", list.getAdapter().getItem(0));
        // Clicking row 0 opens the saved place with its options shown and one marker at the stored
        // point.
        list.performItemClick(null, 0, 0);
        ViewMyPlace opened = (ViewMyPlace) TestSupport.follow();
        assertEquals("Grandma", ((TextView) opened.findViewById(R.id.place_name)).getText().toString());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.afterSavedOptions).getVisibility());
        assertEquals(new LatLng(13.1, 77.5), TestSupport.mapOf(opened).getMarkers().get(0).getPosition());

        // Navigate stores the place as the destination in preferences and starts
        // TrackingScreenNearby.
        opened.findViewById(R.id.navigate).performClick();
        assertEquals(TrackingScreenNearby.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(13.1, AppPreferences.getDestLatitude(app), 0);
        assertEquals(77.5, AppPreferences.getDestLongitude(app), 0);
        opened.findViewById(R.id.shareBtn).performClick();
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a map link that has the place's coordinates as destination.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://maps.google.com/maps?daddr=13.1,77.5"));
    }

    /**
     * Worked case: "Club" is saved with the location button, then "Park" from the picker, then the
     * first screen is saved again as "club". Two entries remain, "club" first and "Park" second.
     * So a name saved again in other case replaces the older entry, and the latest save comes
     * first.
     */
    @Test
    public void placesFromMyLocationAndThePickerAreListedNewestFirstOncePerName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ViewMyPlace first = TestSupport.open(ViewMyPlace.class);
        ((EditText) first.findViewById(R.id.place_name)).setText("Club");
        TestSupport.mapOf(first).getOnMapLongClickListener().onMapLongClick(new LatLng(13.1, 77.5));
        // The location button replaces the long-pressed point, so the saved latitude is 12.9, not
        // 13.1.
        first.findViewById(R.id.myLocationFab).performClick();
        assertEquals("My Location", ((TextView) first.findViewById(R.id.address)).getText().toString());
        first.findViewById(R.id.savePlace).performClick();

        ViewMyPlace second = TestSupport.open(ViewMyPlace.class);
        ((EditText) second.findViewById(R.id.place_name)).setText("Park");
        // Tapping the address field starts the picker; its result comes back under the
        // "places_result" extra.
        second.findViewById(R.id.address).performClick();
        Intent pick = TestSupport.nextStarted();
        PlacesResult result = new PlacesResult(13.3, 77.9);
        result.name = "City Park";
        result.address = "Park Rd";
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("places_result", result));
        // The address shows the picked name and address on two lines, and the picked coordinates
        // are what get saved.
        assertEquals("City Park\nPark Rd", ((TextView) second.findViewById(R.id.address)).getText().toString());
        second.findViewById(R.id.savePlace).performClick();
        ((EditText) first.findViewById(R.id.place_name)).setText("club");
        first.findViewById(R.id.savePlace).performClick();

        ArrayList<Place> saved = AppPreferences.getMySavedPlaces(app);
        assertEquals(2, saved.size());
        assertEquals("club", saved.get(0).name);
        assertEquals(12.9, saved.get(0).geometry.location.lat, 0);
        assertEquals("Park", saved.get(1).name);
        assertEquals(13.3, saved.get(1).geometry.location.lat, 0);
        // The list screen shows the names in the same order as the stored list.
        ListView list = TestSupport.open(ScreenLayout6.class).findViewById(R.id.savedPlacesList);
        assertEquals("club", list.getAdapter().getItem(0));
        assertEquals("Park", list.getAdapter().getItem(1));
    }

    @Test
    public void placeWithoutNameOrLocationIsNotSavedAndTheClosedScreenLeavesTheEventBus() {
        ActivityController<ViewMyPlace> controller = Robolectric.buildActivity(ViewMyPlace.class).setup();
        ViewMyPlace place = controller.get();
        // Saving with no name shows the name message, which is found by searching the window's
        // view tree.
        place.findViewById(R.id.savePlace).performClick();
        TestSupport.idle();
        assertTrue(shows(place.getWindow().getDecorView(), "Please enter a name for this place"));

        ((EditText) place.findViewById(R.id.place_name)).setText("Office");
        // With a name but no location the second message shows instead. Nothing is stored, so
        // getMySavedPlaces is still null, and the saved-place options stay hidden.
        place.findViewById(R.id.savePlace).performClick();
        TestSupport.idle();
        assertTrue(shows(place.getWindow().getDecorView(), "Please search for a place or long-press the map first"));
        assertNull(AppPreferences.getMySavedPlaces(app));
        assertEquals(View.GONE, place.findViewById(R.id.afterSavedOptions).getVisibility());
        // After a full shutdown the screen must no longer be registered on the default EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(place));
    }

    /**
     * Searches a view tree depth-first for a TextView whose text equals the given string exactly.
     * It returns false for every other view, including a group with no children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
