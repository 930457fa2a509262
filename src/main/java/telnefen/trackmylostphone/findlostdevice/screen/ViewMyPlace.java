/*
 * Shows one location on a Google map under a custom marker, lets the user name it and save it to
 * preferences, and offers navigation and sharing for it. onCreate wires the views and registers
 * with the default EventBus; onMapReady then picks the first location, which is the place stored
 * by AppPreferences.getPlaceToView when the launching intent has extras, otherwise the device
 * coordinates kept in preferences. The current location lives in mPlace and is replaced by a long
 * press, a place-picker result, a posted PlacesResult event or the my-location button; all but the
 * event path recentre the camera and redraw the marker through animateCameraTo. Saving, tracking
 * and sharing read mPlace, and saving and tracking fall back to myPlace when it is null. onDestroy
 * undoes the EventBus registration made in initviews.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.MyEditText;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewMyPlace extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs, which is why animateCameraTo checks it before touching the map.
     */
    private GoogleMap mMap;
    private LinearLayout afterSavedOptions;
    /**
     * Request code sent with the place picker and matched again in onActivityResult.
     */
    private static int PICK_UP_CODE = 201;
    public String PlaceName;
   private TextView place_name;
   private Button savePlace;
    private TextView address_et;
    private boolean mIsGeoPlace, mIsGetAddressCalled;
    /**
     * Location currently shown; it is first set in onMapReady, and only when a location permission
     * is granted.
     */
    private PlacesResult mPlace;
    private ActivityStackManager mStackManager;
    private EventBus mEventBus=EventBus.getDefault();
    private ViewMyPlace mCurrentActivity;
    private Marker customMarker;
    TextView MarkerText;
    /**
     * Loaded only when the launching intent carries extras; otherwise it stays null and onMapReady
     * starts from the device coordinates.
     */
    private Place myPlace;
    private String shareText = "";
    private String personalPlaces = "";
    boolean placenameexist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_place);

        initviews();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initviews so the destroyed activity stops receiving
        // PlacesResult events.
        mEventBus.unregister(this);
        super.onDestroy();
    }

    private void initviews() {
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady, so nothing below may use mMap yet.
        mapFragment.getMapAsync(this);
        mEventBus.register(this);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);

        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);
        address_et = (TextView) findViewById(R.id.address);
        // Extras mean an already saved place is being viewed, so its name is filled in and the
        // navigate/share options are shown without saving first.
        if (getIntent().getExtras() != null) {
            myPlace = AppPreferences.getPlaceToView(this);
            place_name.setText(myPlace.name);
            afterSavedOptions.setVisibility(View.VISIBLE);
        }
        savePlace.setOnClickListener(new SavePlaceClickListener());
        address_et.setOnClickListener(new AddressClickListener());
    }
    private void startTracking() {

        // A location chosen on this screen wins over the stored place when choosing the
        // destination.
        if (mPlace != null) {
            AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
        } else {
            AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(myPlace.geometry.location.lat, myPlace.geometry.location.lng));
        }
        Intent intent = new Intent(this, TrackingScreenNearby.class);
        intent.putExtra("New", true);
        intent.putExtra("isDestination", false);
        startActivity(intent);
    }
    /**
     * Persists the place, confirms with a toast, then reveals the options that need a saved place.
     */
    private void handelAfterAd() {
        SavePlaceLocally();
        Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.addressSaved));
        afterSavedOptions.setVisibility(View.VISIBLE);

    }
    /**
     * Both branches build the same Place from the name field; they differ only in taking
     * coordinates from mPlace or, when that is null, from myPlace.
     */
    public void SavePlaceLocally() {
        if (mPlace != null) {
            Place mySavedPlace = new Place();
            mySavedPlace.geometry = new Place.Geometry();
            mySavedPlace.geometry.location = new Place.Location();
            mySavedPlace.name = place_name.getText().toString();
            LatLng position = new LatLng(mPlace.latitude, mPlace.longitude);
            mySavedPlace.geometry.location.lat = position.latitude;
            mySavedPlace.geometry.location.lng = position.longitude;
            AppPreferences.setMySavedPlaces(this, mySavedPlace);
        } else {
            Place mySavedPlace = new Place();
            mySavedPlace.geometry = new Place.Geometry();
            mySavedPlace.geometry.location = new Place.Location();
            mySavedPlace.name = place_name.getText().toString();
            LatLng position = new LatLng(myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            mySavedPlace.geometry.location.lat = position.latitude;
            mySavedPlace.geometry.location.lng = position.longitude;
            AppPreferences.setMySavedPlaces(this, mySavedPlace);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Setup runs only if fine or coarse location is granted; otherwise mPlace stays null and
        // no long-press listener is attached.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The built-in location layer and buttons are turned off because the screen draws its
            // own marker and has its own my-location control.
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);

            // With no stored place to view, the screen starts at the last device coordinates saved
            // in preferences and labels the address as my location.
            if (myPlace == null) {
                mPlace = new PlacesResult(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
                address_et.setText(R.string.my_location);
            } else {
                mPlace = new PlacesResult(myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            }
            mMap.setOnMapLongClickListener(new ViewMyPlace.MapLongClickListener());
            animateCameraTo(mPlace.latitude, mPlace.longitude);
        }
    }
    /**
     * Scrolling is locked for the one-second animation to zoom level 16 and unlocked again by
     * CameraCallback when it finishes or is cancelled.
     */
    public void animateCameraTo(final double latitude, final double longitude) {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            addPlaceMarker(latitude, longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 16));
            mMap.animateCamera(cameraUpdate, 1000, new ViewMyPlace.CameraCallback());
        }
    }
    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);
        startActivityForResult(intent, PICK_UP_CODE);
    }
    /**
     * Receives a PlacesResult posted on the default EventBus; any open dialog is dismissed with
     * failures ignored, and the address text changes but the camera does not move.
     */
    @Subscribe
    public void onEvent(PlacesResult result) {
        mIsGetAddressCalled = false;
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception e) {
        }
        mPlace = result;
        setAddress(result.name);
    }
    public void setAddress(String address) {
        address_et.setText(address);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker started with PICK_UP_CODE is handled; its
        // intent carries the chosen place under "places_result".
        if (requestCode == PICK_UP_CODE && resultCode == RESULT_OK) {
            mPlace = data.getParcelableExtra("places_result");
            animateCameraTo(mPlace.latitude, mPlace.longitude);
            AppPreferences.savePlaceToView(mCurrentActivity, myPlace);
            // The address field shows the place name and its address on two lines.
            setAddress(mPlace.name + "\n" + mPlace.address);
            mIsGeoPlace = true;
        }
    }
    /**
     * Clearing the map first keeps exactly one marker; its title is whatever the name field holds
     * at the time of drawing.
     */
    public void addPlaceMarker(double latitude, double longitude) {
        mMap.clear();
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(place_name.getText().toString())
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater) this.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
    }
    /**
     * Renders an inflated view into a bitmap for use as a marker icon; the context must be an
     * Activity because of the cast below.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The screen pixel counts are passed as raw measure specs; for such sizes the mode bits
        // are zero, meaning unspecified, so the view takes its natural size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap uses the measured size rather than the full-screen layout bounds, so it is
        // only as large as the marker layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * Dispatches on the clicked view id to navigate, jump to the device location or share; any
     * other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigate:
                startTracking();
                break;
            case R.id.myLocationFab:
                setLocationToMy();
                break;
            case R.id.shareBtn:
                ShareAddressExtras();
                break;
        }
    }
    /**
     * Resets the shown place to the stored device coordinates, as onMapReady does when there is no
     * place to view.
     */
    private void setLocationToMy() {
        mPlace = new PlacesResult(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        address_et.setText(R.string.my_location);
        animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
    }
    private void ShareAddressExtras() {
        shareText =  "";
        shareText =  shareText + mPlace.name + ":\n https://maps.google.com/maps?daddr=";
        shareText = shareText + mPlace.latitude;
        shareText =  shareText + ",";
        shareText =  shareText + mPlace.longitude;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        Dialogs.INSTANCE.dismissDialog();
        startActivity(intent);
    }
    /***********************************************************************************************
     * Listeners
     **********************************************************************************************/
    class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
        @Override
        public void onMapLongClick(LatLng latLng) {
            mMap.clear();
            mPlace = new PlacesResult(latLng.latitude, latLng.longitude);
            animateCameraTo(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Restores the gestures locked by animateCameraTo; a cancelled animation re-enables every
     * gesture, a finished one only scrolling.
     */
    class CameraCallback implements GoogleMap.CancelableCallback {
        @Override
        public void onFinish() {
            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        @Override
        public void onCancel() {
            mMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }

    /**
     * Class for handling save button click
     */
    class SavePlaceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A name is required first; then some location, either the viewed place or one chosen
            // here, must exist before saving.
            if (place_name.getText().length() == 0) {
                Dialogs.INSTANCE.showInfo(mCurrentActivity, v, getString(R.string.enterplace_name));
            } else {
                if (myPlace == null && mPlace == null) {
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, v, getString(R.string.searchplace_name));
                } else {
                    handelAfterAd();
                }
            }
        }
    }

    /**
     * Class for handling Address click
     */
    class AddressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the place picker; its result returns through onActivityResult with
            // PICK_UP_CODE.
            startPlacesActivity();
        }
    }

}
