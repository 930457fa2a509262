/*
 * Lists the user's saved places by name and opens ViewMyPlace, either to show a tapped place or to
 * create a new one. onCreate sets up the views and the tap handler, and onResume reloads the saved
 * places and rebuilds the adapter, so mPlaces stays in the same order as the rows. A tapped place
 * reaches ViewMyPlace through AppPreferences, and the intent carries only a flag.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.PlaceNotifications;
import telnefen.trackmylostphone.findlostdevice.screen.ViewMyPlace;

import java.util.ArrayList;

/**
 * Home tile 6: the places the user saved, a new place, and the place reminders. The list is read
 * again on every resume, so a place saved in ViewMyPlace shows on return.
 */
public class ScreenLayout6 extends AppCompatActivity {

    private ListView savedPlacesList;
    private View noPlacesTv;
    /**
     * Replaced on every resume; the row at position i is the place at index i here.
     */
    private ArrayList<Place> mPlaces = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout6);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.my_places_title));
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar arrow acts exactly like the back key.
                ScreenLayout6.this.onBackPressed();
            }
        });
        savedPlacesList = (ListView) findViewById(R.id.savedPlacesList);
        noPlacesTv = findViewById(R.id.noPlacesTv);
        savedPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ViewMyPlace reads the place back with getPlaceToView when it is given any extra.
                AppPreferences.savePlaceToView(ScreenLayout6.this, mPlaces.get(i));
                Intent intent = new Intent(ScreenLayout6.this, ViewMyPlace.class);
                intent.putExtra("ViewPlace", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlaces = AppPreferences.getMySavedPlaces(ScreenLayout6.this);
        // Null until a first place has been saved.
        if (mPlaces == null) {
            mPlaces = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (Place place : mPlaces) {
            // Only names are shown, but the order matches mPlaces, so a tapped position finds the
            // same Place.
            names.add(place.name);
        }
        // A new adapter is built each time because mPlaces now points at a different list object.
        savedPlacesList.setAdapter(new ArrayAdapter<>(ScreenLayout6.this,
                android.R.layout.simple_list_item_1, names));
        // Example: with no saved places the message is shown; with one or more it is set to GONE.
        noPlacesTv.setVisibility(mPlaces.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A new place opens ViewMyPlace with no extras; reminders open PlaceNotifications.
     */
    public void onClick(View v) {
        // Both buttons share this handler, and any other id does nothing.
        switch (v.getId()) {
            case R.id.addPlaceBtn:
                // No extra is passed, so ViewMyPlace starts a new place instead of reading one
                // from storage.
                startActivity(new Intent(this, ViewMyPlace.class));
                return;
            case R.id.remindersBtn:
                startActivity(new Intent(this, PlaceNotifications.class));
                return;
            default:
                return;
        }
    }
}
