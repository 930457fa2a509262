/*
 * Runs the nearby-places flow against MapsApiServer, a stub of the maps web service. A category
 * button on ScreenLayout4 opens NearbyPlaces_Activity, which searches around the stored location
 * and draws one marker per matching place in range. Tapping a marker stores that place as the
 * destination and starts the route screen. The last test checks only ScreenLayout4's share
 * buttons.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.stub.MapsApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.NearbyPlaces_Activity;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby places: ScreenLayout4's place buttons, the place search, the markers and the tap on one. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The stub is installed before any screen opens; together with runAsyncTasksAtOnce, the
        // markers are read straight after the screen starts, with no idling.
        MapsApiServer.install();
        TestSupport.runAsyncTasksAtOnce();
        // The search centre for every test.
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(33.6844, 73.0479));
    }

    /**
     * Opens the place list, clicks the given category button and returns the activity that click
     * started.
     */
    private NearbyPlaces_Activity placesFor(int button) throws Exception {
        ScreenLayout4 list = TestSupport.open(ScreenLayout4.class);
        list.findViewById(button).performClick();
        return (NearbyPlaces_Activity) TestSupport.follow();
    }

    @Test
    public void placeButtonMarksThePlacesInRangeAndATapOpensTheRoute() throws Exception {
        NearbyPlaces_Activity screen = placesFor(R.id.hospital);
        GoogleMap map = TestSupport.mapOf(screen);

        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
            // Every marker must use the hospital drawable, read from the description of its shadow
            // bitmap.
            String icon = shadowOf(marker.getIcon().getBitmap()).getDescription();
            assertTrue(icon, icon.contains("drawable/ic_2_hospital"));
        }
        // Not the hospital out of range, nor the bank and the restaurant close by.
        assertEquals(Arrays.asList("City Care Hospital : 14 Linden Avenue", "Hillside Medical Centre : 3 Quarry Lane"), titles);
        // The loading view avi is hidden once the results are drawn.
        assertEquals(View.GONE, screen.findViewById(R.id.avi).getVisibility());

        // Tapping the first marker starts the route screen with the marker title as placeName, and
        // stores that place's coordinates as the destination.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        Intent next = TestSupport.nextStarted();
        assertEquals(TrackingScreenNearby.class.getName(), next.getComponent().getClassName());
        assertEquals("City Care Hospital : 14 Linden Avenue", next.getStringExtra("placeName"));
        assertEquals(33.69, AppPreferences.getDestLatitude(screen), 0);
        assertEquals(73.055, AppPreferences.getDestLongitude(screen), 0);
    }

    @Test
    public void noPlaceOfTheTypeLeavesTheMapEmpty() throws Exception {
        NearbyPlaces_Activity screen = placesFor(R.id.airport);
        // An empty result also hides avi, so the loader does not stay up when nothing matches.
        assertTrue(TestSupport.mapOf(screen).getMarkers().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void shareButtonsSendTheirIntents() {
        ScreenLayout4 list = TestSupport.open(ScreenLayout4.class);
        // Every share text must contain the store link built from this package name.
        String link = "https://play.google.com/store/apps/details?id=" + list.getPackageName();

        list.findViewById(R.id.whatsAppBtn).performClick();
        Intent whatsApp = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        // The first two buttons address their intents to a fixed app package. SMS and email use
        // bare smsto: and mailto: data with the text in sms_body or EXTRA_TEXT, and invite names
        // no package.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        list.findViewById(R.id.messengerBtn).performClick();
        assertEquals("com.facebook.orca", TestSupport.nextStarted().getPackage());

        list.findViewById(R.id.smsBtn).performClick();
        Intent sms = TestSupport.nextStarted();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(link));

        list.findViewById(R.id.emailBtn).performClick();
        Intent email = TestSupport.nextStarted();
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        list.findViewById(R.id.invite).performClick();
        Intent invite = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertNull(invite.getPackage());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}
