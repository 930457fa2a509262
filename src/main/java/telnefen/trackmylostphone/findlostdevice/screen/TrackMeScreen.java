/*
 * Draws on a map the recorded route of one tracked number read from the local database, with a
 * styled marker at the latest point and plain markers at earlier ones. onCreate reads the list
 * position and tracking mode from the intent extras, binds the views and requests the map; once
 * onMapReady fires with a location permission granted, the position picks a number, its stored
 * points become a polyline, and the camera moves to the last point. The activity registers with
 * the default EventBus in init and unregisters in onDestroy.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.PolylineOptions;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.databases.DatabaseHandler;
import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.AppCompatActivity;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("ALL")
public class TrackMeScreen extends AppCompatActivity implements OnMapReadyCallback {
    private DatabaseHandler databaseHandler;
    FloatingActionButton myLocationFab;
    ImageView mapTypeBtn;
    Button finishBtn;
    TextView numberTv;
    TrackMeScreen mCurrentActivity;
    private EventBus mEventBus = EventBus.getDefault();
    LatLng currentLocation;
    private Marker customMarker;
    private List<LatLng> routePoints;
    private GoogleMap mMap;
    /**
     * Index into the full list from getAllLocations, used to pick whose route is drawn; stays 0
     * when the intent has no extras.
     */
    private int position = 0;
    /**
     * Compared case-insensitively with "kid" to choose the marker layout and used in marker
     * titles; stays "friend" when the intent has no extras.
     */
    private String trackingMode = "friend";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trackmescreen);
        databaseHandler = new DatabaseHandler(this);
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("position");
            trackingMode = getIntent().getExtras().getString("trackingMode");
        }
        // init must run before the map is ready: onMapReady writes to numberTv and reads
        // mCurrentActivity.
        init();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    private void init() {

        mCurrentActivity = TrackMeScreen.this;
        // Registration lets onEvent receive posted String events; it is undone in onDestroy.
        mEventBus.register(mCurrentActivity);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        numberTv = (TextView) findViewById(R.id.numberTv);
        mapTypeBtn = (ImageView) findViewById(R.id.mapTypeBtn);
        myLocationFab = (FloatingActionButton) findViewById(R.id.myLocationFab);
        myLocationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recenters on the last location saved in AppPreferences.
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), 15);
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Draws the route only when fine or coarse location permission is granted; otherwise the map
     * stays empty and numberTv is left unset.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setMyLocationEnabled(true);
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            routePoints = new ArrayList<>();
            // Two lookups: the full list supplies the number at position, then every location
            // stored for that number is fetched. position must be within the first list's bounds.
            ArrayList<LocationDataModel> locationDataModels = databaseHandler.getAllLocations();
            ArrayList<LocationDataModel> datalist = databaseHandler.getAllLocations(locationDataModels.get(position).getNumber());
            numberTv.setText(locationDataModels.get(position).getNumber());
            drawPath(datalist);
        }
    }

    /**
     * Picks the kid or friend marker layout, renders it to a bitmap through
     * Utils.createDrawableFromView and places it at the given point, keeping the marker in
     * customMarker.
     */
    public void addMarkers(double lat, double lon) {
        View markerView;
        if (trackingMode.equalsIgnoreCase("kid")){
            markerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                            .kids_marker_layout,
                    null);
        }else {
            markerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                            .friends_marker_layout,
                    null);
        }
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(trackingMode+" current location")
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, markerView))));
    }

    /**
     * Lays the view out against the display size, then draws it into an ARGB_8888 bitmap of its
     * measured size. The context must be an Activity because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                .LayoutParams
                .WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * The camera position built here uses zoom 15. Scrolling is switched off for the 1000 ms
     * animation and back on when it finishes; a cancelled animation re-enables every gesture.
     */
    public void animateCameraTo(double lat, double lng, int zoomTo) {
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng),
                    15));
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(cu, 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        mEventBus.unregister(mCurrentActivity);
        super.onDestroy();
    }

    /**
     * On "location-updated" refreshes currentLocation from AppPreferences, but only once
     * onMapReady has set currentLocation and a custom marker exists; the marker itself is not
     * moved here.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated")) {
            if (currentLocation == null || customMarker == null) {
                return;
            }
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude
                    (mCurrentActivity));
        }
    }


    /**
     * Clears the map, draws the points in stored order as a 15-pixel geodesic line, moves the
     * camera and the custom marker to the last point, then adds plain markers for the rest. data
     * must hold at least one entry since the last index is read. Example: three points give a line
     * through all three, the custom marker at index 2 and plain markers at 0 and 1.
     */
    public void drawPath(ArrayList<LocationDataModel> data) {

        mMap.clear();
        routePoints = getPoints(data);

        PolylineOptions lineOptions = new PolylineOptions()
                .addAll(routePoints)
                .width(15)
                .color(Color.parseColor("#0086fe"))
                .geodesic(true);

        mMap.addPolyline(lineOptions);

        animateCameraTo(routePoints.get(routePoints.size() - 1).latitude, routePoints.get
                (routePoints.size() - 1).longitude, 14);
        addMarkers(routePoints.get(routePoints.size() - 1).latitude, routePoints.get(routePoints.size() - 1).longitude);
        putMarkers();
    }

    private void putMarkers() {
        // The plain markers are posted to the main looper, so they are added after the current
        // main-thread work, such as onMapReady, completes.
        final Handler mMainHandler = new Handler(Looper.getMainLooper());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mMap != null) {
                    // Stops before the last point, which already carries the custom marker.
                    for (int i = 0; i < routePoints.size() - 1; i++) {
                        mMap.addMarker(new MarkerOptions().position(new LatLng(routePoints.get(i).latitude,
                                routePoints.get(i).longitude)).title(trackingMode));
                    }
                }
            }
        });
    }


    /**
     * Toggles between satellite and normal based on the saved type and stores the new one; any
     * stored value other than "NORMAL" switches to normal.
     */
    public void changeMapType(View view) {

        if (AppPreferences.getMapType(mCurrentActivity).equals("NORMAL")) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            AppPreferences.saveMapType(mCurrentActivity, "SATELLITE");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity, "NORMAL");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        }
    }


    /**
     * Refills the existing routePoints list in place and returns it, so the caller gets the same
     * object. Coordinates are stored as strings and parsed with Double.parseDouble, which throws
     * on malformed text.
     */
    private List<LatLng> getPoints(ArrayList<LocationDataModel> datalist) {
        routePoints.clear();
        for (int i = 0; i < datalist.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(datalist.get(i).getLatitude()), Double.parseDouble(datalist.get(i).getLongitude()));
            routePoints.add(latLng);
        }
        return routePoints;
    }
}
