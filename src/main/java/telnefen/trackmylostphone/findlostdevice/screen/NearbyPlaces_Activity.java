/*
 * Reads the place type from the intent, waits for the map, then centres it on the stored
 * coordinates and hands a Places search URL to GetNearbyPlacesData. Control runs from onCreate
 * through getMapAsync to onMapReady, and from there to the background task. The location is not
 * refreshed here, so the search always uses whatever position AppPreferences last stored.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.wang.avi.AVLoadingIndicatorView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.prefrences.PreferencesKeys;
import telnefen.trackmylostphone.findlostdevice.utils.Constants;
import telnefen.trackmylostphone.findlostdevice.utils.GetNearbyPlacesData;

/**
 * Shows the places of one type (extra PLACES_Name, set by ScreenLayout4) around the phone's
 * stored location. GetNearbyPlacesData puts their markers on the map and hides the indicator.
 */
public class NearbyPlaces_Activity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private String placeType;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nearby_places));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // If the extra is missing this is null, and string concatenation then puts the text "null"
        // into the URL's type parameter.
        placeType = getIntent().getStringExtra(Constants.PLACES_Name);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread once the map is ready, and mMap stays null
        // until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        double latitude = AppPreferences.getLatitude(NearbyPlaces_Activity.this);
        double longitude = AppPreferences.getLongitude(NearbyPlaces_Activity.this);
        // The camera moves without animation, so the map opens already centred at zoom level 13 on
        // the stored point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
        // Arguments in the order GetNearbyPlacesData reads them: map, URL, place type, context,
        // loading indicator.
        new GetNearbyPlacesData().execute(mMap, getUrl(latitude, longitude, placeType),
                placeType, NearbyPlaces_Activity.this, avi);
    }

    /**
     * Example: 12.5, 77.6 and type "hospital" give the base URL and search path followed by
     * "?location=12.5,77.6&radius=…&type=hospital&key=…". The type is added without URL encoding,
     * so it must already be a plain token.
     */
    private String getUrl(double latitude, double longitude, String type) {
        return PreferencesKeys.GOOGLE_API_BASE_URL + PreferencesKeys.PLACES_SEARCH_EXT_URL
                + "?location=" + latitude + "," + longitude
                + "&radius=" + Constants.RADIUS_NEARBY_LOCATION
                + "&type=" + type
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY;
    }
}
