/*
 * Lets the user pick a place, either from the stored recent list or from a Geocoder address
 * search, and returns it to the screen that started it. showPlaces always sets mPlaces and the
 * list rows together, so a tapped row's index finds its Place directly. A search goes through
 * showFoundAddresses, which turns each Address into a Place with toPlace. A tap goes through
 * returnPlace, which records the place as recent, builds a PlacesResult and finishes with
 * RESULT_OK; leaving with back sends no place back.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Constants;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The place picker that ViewMyPlace and ViewMySpecialPlace start for a result. It lists the recent
 * places until an address is searched, then the addresses the Geocoder finds. The chosen place is
 * kept as a recent one and returned as the "places_result" extra.
 */
public class PlacesMainActivity extends AppCompatActivity {

    /**
     * Upper limit for each search; the Geocoder can return fewer addresses or none.
     */
    private static final int MAX_RESULTS = 5;

    private EditText searchEt;
    private Geocoder mGeocoder;
    private TextView listTitleTv;
    private ArrayList<Place> mPlaces = new ArrayList<>();

    private ListView placesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The caller can set the title with the PLACES_TITLE extra; without it the default
            // search title is used.
            String title = getIntent().getStringExtra(Constants.PLACES_TITLE);
            getSupportActionBar().setTitle(title != null ? title : getResources().getString(R.string.search_address_title));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Built with the device's default locale, which the returned addresses follow.
        mGeocoder = new Geocoder(PlacesMainActivity.this);
        searchEt = (EditText) findViewById(R.id.searchEt);
        listTitleTv = (TextView) findViewById(R.id.listTitleTv);
        placesList = (ListView) findViewById(R.id.placesList);
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes mPlaces, which showPlaces keeps in the same order as the rows.
                returnPlace(mPlaces.get(i));
            }
        });
        showRecentPlaces();
    }

    private void showRecentPlaces() {
        ArrayList<Place> recent = AppPreferences.getRecentPlaces(PlacesMainActivity.this);
        // Null until a first place has been picked.
        showPlaces(recent != null ? recent : new ArrayList<Place>(), R.string.recent_places);
    }

    private void showPlaces(ArrayList<Place> places, int titleRes) {
        mPlaces = places;
        listTitleTv.setText(titleRes);
        ArrayList<String> rows = new ArrayList<>();
        for (Place place : places) {
            // Example: name "Library" with vicinity "Main St" makes a two-line row, "Library"
            // above "Main St"; with no vicinity the row shows only the name.
            rows.add(place.vicinity != null ? place.name + "\n" + place.vicinity : place.name);
        }
        // simple_list_item_1 is a single TextView, so the embedded newline is what splits a row
        // into two lines.
        placesList.setAdapter(new ArrayAdapter<>(PlacesMainActivity.this,
                android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The search button. An empty text shows the recent places again.
     */
    public void onClick(View view) {
        // Trimmed, so text made only of spaces counts as empty.
        String text = searchEt.getText().toString().trim();
        if (text.length() == 0) {
            showRecentPlaces();
            return;
        }
        Utils.hideKeyboard(PlacesMainActivity.this);
        // From Android 13 the platform answers through a listener; the blocking call is for older
        // ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The listener is not promised to run on the main thread, so results are passed back
            // to it before any view is touched.
            mGeocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFoundAddresses(addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error looks the same as no match: the toast appears and the
                            // results list is empty.
                            showFoundAddresses(null);
                        }
                    });
                }
            });
        } else {
            List<Address> addresses = null;
            try {
                // Blocks the calling thread until the lookup answers. An IOException leaves
                // addresses null, which is then handled like no match.
                addresses = mGeocoder.getFromLocationName(text, MAX_RESULTS);
            } catch (IOException e) {
                e.printStackTrace();
            }
            showFoundAddresses(addresses);
        }
    }

    private void showFoundAddresses(List<Address> addresses) {
        ArrayList<Place> found = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                found.add(toPlace(address));
            }
        }
        if (found.isEmpty()) {
            // The empty list is still shown, so the old rows and the mPlaces behind them are
            // replaced.
            Dialogs.INSTANCE.showToast(PlacesMainActivity.this, getString(R.string.no_address_found));
        }
        showPlaces(found, R.string.search_results);
    }

    private Place toPlace(Address address) {
        Place place = new Place();
        place.geometry = new Place.Geometry();
        place.geometry.location = new Place.Location();
        place.geometry.location.lat = address.getLatitude();
        place.geometry.location.lng = address.getLongitude();
        // getMaxAddressLineIndex returns -1 when there are no address lines, and in that case
        // vicinity stays null.
        if (address.getMaxAddressLineIndex() >= 0) {
            place.vicinity = address.getAddressLine(0);
        }
        place.name = address.getFeatureName();
        // The recent list tells places apart by name, so every place gets one.
        if (place.name == null) {
            // Example: with no feature name and no address line at 12.5, 77.6, the place is named
            // "12.5,77.6".
            place.name = place.vicinity != null ? place.vicinity
                    : address.getLatitude() + "," + address.getLongitude();
        }
        return place;
    }

    private void returnPlace(Place place) {
        // Recorded before finishing, so the pick appears in the recent list the next time the
        // picker opens.
        AppPreferences.setRecentPlaces(PlacesMainActivity.this, place);
        // toPlace always fills geometry.location, so found places always have coordinates to
        // return here.
        PlacesResult result = new PlacesResult(place.geometry.location.lat, place.geometry.location.lng);
        result.name = place.name;
        // ViewMySpecialPlace shows and stores the address alone.
        result.address = place.vicinity != null ? place.vicinity : place.name;
        Intent data = new Intent();
        data.putExtra(Constants.PLACES_RESULT, result);
        // The caller's onActivityResult receives RESULT_OK and reads the PlacesResult from the
        // PLACES_RESULT extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
