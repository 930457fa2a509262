/*
 * Shows a driving route on a Google map from the last saved device location to a saved
 * destination, with a marker at each turn and a list of the steps. Once the map is ready and a
 * location permission is granted, DrawCompleteRoute builds a Directions API URL from coordinates
 * in AppPreferences and starts connectAsyncTask. That task fetches the JSON in the background,
 * then on the UI thread draws the overview polyline, fills stepsOfRoutes, places the markers,
 * binds the step list and shows distance and duration. A SET_DIRCTION result with RESULT_OK clears
 * the map and repeats the request for the newly picked place. The finish button leaves the screen,
 * sometimes through a rate dialog, and an EventBus subscription registered in init and removed in
 * onDestroy refreshes currentLocation.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.models.StepsOfRoute;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.adapters.StepsAdapter;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.JSONParser;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v7.app.AppCompatActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrackingScreenNearby extends AppCompatActivity implements TextToSpeech.OnInitListener, OnMapReadyCallback {
    /**
     * Request code checked in onActivityResult; only a result carrying this code together with
     * RESULT_OK replaces the route.
     */
    private static int SET_DIRCTION = 201;
    FloatingActionButton Directionfab;
    TextView ETAtv;
    /**
     * Set from AppPreferences in onMapReady. After that, onEvent refreshes it, but only while it
     * is already non-null.
     */
    LatLng currentLocation;
    /**
     * Holds whichever marker was added last, whether a step marker, the destination or a member
     * marker, because every add overwrites it. After putMarkersOnSteps it ends as the destination
     * marker.
     */
    private Marker customMarker;
    LatLng destLocation;
    TextView distanceTv;
    TextView distance_step;
    Button finishBtn;
    TextView instruction;
    TrackingScreenNearby mCurrentActivity;
    private GoogleMap mMap;
    private PlacesResult mPlace;
    FloatingActionButton myLocationFab;
    private String placeName;
    /**
     * Decoded overview polyline of the first route. It stays null until drawPath first succeeds,
     * which is why onActivityResult checks it before clearing.
     */
    private List<LatLng> routePoints;
    ImageView sign;
    LatLng startLocation;
    public ListView stepListLv;
    public StepsAdapter stepsAdapter;
    /**
     * One entry per step of the first leg, appended by saveAllSteps and read by position in the
     * step list's click handler and by the marker and nearest-step code.
     */
    public ArrayList<StepsOfRoute> stepsOfRoutes;
    RelativeLayout stepsLay;
    ImageView stepsBtn;
    private int InstructionPoint = 0;
    private boolean firstLoad = false;
    boolean firstTimeDone = false;
    /**
     * Taken from the launching intent. When true, onMapReady draws nothing and a route appears
     * only after a place comes back through onActivityResult.
     */
    private boolean isDestination = false;
    /**
     * Starts false to match the map's default normal type; chageMapeSetting flips it together with
     * the map type.
     */
    private boolean isSatMap = false;
    private EventBus mEventBus = EventBus.getDefault();
    private final Handler mHandler = new Handler();
    private String mpreLocBearing = "0";

    /**
     * Fetches the directions JSON off the UI thread and applies it on the UI thread. An AsyncTask
     * instance runs only once, so DrawCompleteRoute creates a new one for each request.
     */
    class connectAsyncTask extends AsyncTask<Void, Void, String> {
        String url1;

        connectAsyncTask(String urlPass) {
            this.url1 = urlPass;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and hidden first thing in onPostExecute, whether or not a
            // result arrived.
            TrackingScreenNearby.this.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            // A null return means onPostExecute only hides the indicator, leaving the map and
            // labels unchanged.
            return new JSONParser().getJSONFromUrl(this.url1);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TrackingScreenNearby.this.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            if (result != null) {
                // drawPath parses the string on its own and swallows its JSON errors, so a missing
                // overview polyline does not stop the steps below from being read.
                TrackingScreenNearby.this.drawPath(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only the first route and its first leg are read, though the URL asks for
                    // alternatives. An empty routes array throws JSONException here, which ends in
                    // the toast below.
                    JSONArray legs = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
                    JSONObject leg = legs.getJSONObject(0);
                    // This also places the markers and binds the step list, so mMap must already
                    // be set; both callers of DrawCompleteRoute run after onMapReady.
                    TrackingScreenNearby.this.saveAllSteps(leg.getJSONArray("steps"));
                    JSONObject distanceObj = leg.getJSONObject("distance");
                    JSONObject durationObj = leg.getJSONObject("duration");
                    String distance = durationObj.getString("text");
                    Log.i("Distance", distanceObj.toString());
                    // Keeps only digits and dots, so "12.3 km" gives "12.3", "500 m" gives "500"
                    // with the unit lost, and "1,234 km" gives "1234".
                    String distance_to_double = distanceObj.getString("text").replaceAll("[^\\.0123456789]", "");
                    double distance_to_double_distance = Double.parseDouble(distance_to_double);
                    // The labels show the API's text as is, with its own units and wording.
                    TrackingScreenNearby.this.distanceTv.setText(distanceObj.getString("text"));
                    TrackingScreenNearby.this.ETAtv.setText(durationObj.getString("text"));
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception message is shown as a toast. The camera move below is outside
                    // the try, so it still happens.
                    Dialogs.INSTANCE.showToast(TrackingScreenNearby.this,e.getMessage());
                }
                // Recenters on the route start at zoom 18 after every non-null response, even when
                // parsing failed.
                TrackingScreenNearby.this.animateCameraTo(TrackingScreenNearby.this.startLocation.latitude, TrackingScreenNearby.this.startLocation.longitude, 18);
            }
        }
    }

    /**
     * init runs before getMapAsync, so isDestination, mCurrentActivity and the views are set
     * before onMapReady can use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_navigation);

        init();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init and runs before super.onDestroy, so no event
        // reaches the activity once it is destroyed.
        mEventBus.unregister(this);
        super.onDestroy();
    }


    private void init() {
        // Without extras the screen acts as if no destination was requested, and placeName is an
        // empty string.
        if (getIntent().getExtras() != null) {
            this.isDestination = getIntent().getExtras().getBoolean("isDestination");
            // The empty default keeps placeName non-null for the length check in getAddress.
            this.placeName = getIntent().getExtras().getString("placeName", "");
        } else {
            this.isDestination = false;
            placeName = "";
        }

        // Created before any request, so saveAllSteps and the clearing in onActivityResult
        // always find a list.
        this.stepsOfRoutes = new ArrayList<>();
        this.mCurrentActivity = this;
        // Subscribes this activity to String events, which are handled by onEvent.
        mEventBus.register(mCurrentActivity);
        this.ETAtv = (TextView) findViewById(R.id.ETAtv);
        this.finishBtn = (Button) findViewById(R.id.finishBtn);
        this.distanceTv = (TextView) findViewById(R.id.distanceTv);
        this.stepListLv = (ListView) findViewById(R.id.stepsLv);
        this.stepsLay = (RelativeLayout) findViewById(R.id.stepsLay);
        this.stepsBtn = (ImageView) findViewById(R.id.stepsBtn);
        myLocationFab = findViewById(R.id.myLocationFab);
        Directionfab = findViewById(R.id.Directionfab);

        // The right arrow stands for a hidden step panel. The click handler below always changes
        // the icon and the visibility together.
        this.stepsBtn.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        myLocationFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Counts the tap in preferences, then recenters on the last saved device location
                // rather than on a live fix.
                AppPreferences.IncrementClick(TrackingScreenNearby.this.mCurrentActivity);
                TrackingScreenNearby.this.animateCameraTo(AppPreferences.getLatitude(TrackingScreenNearby.this.mCurrentActivity), AppPreferences.getLongitude(TrackingScreenNearby.this.mCurrentActivity), 18);
            }
        });

        Directionfab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackingScreenNearby.this.chageMapeSetting();
            }
        });

        this.finishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackingScreenNearby.this.areYouSatisfied();
            }
        });


        this.stepsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles the step panel and swaps the arrow so it points the way the panel will
                // move next.
                if (stepsLay.getVisibility() == View.VISIBLE) {
                    stepsLay.setVisibility(View.GONE);
                    stepsBtn.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                } else {
                    stepsBtn.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                    stepsLay.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Switches between normal and satellite maps, keeping isSatMap equal to the type that was set.
     */
    public void chageMapeSetting() {

        if (isSatMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            isSatMap = false;
        } else {
            isSatMap = true;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }


    /**
     * When preferences allow the prompt, the screen is left through a dialog; otherwise it
     * finishes at once. Negative finishes, neutral stores false and finishes, and positive stores
     * false, stores the layout flag and opens rating without finishing.
     */
    public void areYouSatisfied() {
        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
            // The fifth argument is the label for the neutral button.
            showDialogRateUs(getString(R.string.rateusDesciption), getString(R.string.ratethisapp), getString(R.string.rate), getString(R.string.no), "Never Show this", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                            AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                            ActivityStackManager.rateUs(TrackingScreenNearby.this);
                            return;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            TrackingScreenNearby.this.finish();
                            return;
                        case DialogInterface.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                            TrackingScreenNearby.this.finish();
                            return;
                        // Only the three buttons built in showDialogRateUs use this listener, so
                        // any other value does nothing.
                        default:
                            return;
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap cannot close it. A single listener
     * serves all three buttons, which it tells apart by `which`.
     */
    private void showDialogRateUs(String message, String title, String positiveTxt, String negativeTxt, String neutralTxt, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(positiveTxt, onClickListener)
                .setNegativeButton(negativeTxt, onClickListener).setNeutralButton(neutralTxt, onClickListener).create().show();
    }

    /**
     * TextToSpeech init callback; the status is not used.
     */
    public void onInit(int status) {

    }

    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // With neither location permission granted, the map stays bare and no route is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.mMap.setMyLocationEnabled(false);
        this.mMap.getUiSettings().setMapToolbarEnabled(false);
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.mMap.setBuildingsEnabled(true);
        this.mMap.getUiSettings().setCompassEnabled(true);
        // Shows the device-location layer, which the permission check above allows. Its default
        // button was turned off just before, so recentering goes through myLocationFab.
        this.mMap.setMyLocationEnabled(true);
        // Read from preferences rather than from the map's location layer.
        this.currentLocation = new LatLng(AppPreferences.getLatitude(TrackingScreenNearby.this.mCurrentActivity), AppPreferences.getLongitude(TrackingScreenNearby.this.mCurrentActivity));
        // When opened to choose a destination, no route is drawn until onActivityResult brings
        // back a place.
        if (!this.isDestination) {
            DrawCompleteRoute();
        }
    }

    /**
     * Renders the tracking_marker layout to a bitmap and uses it as the marker icon at the given
     * point.
     */
    public void addMemberMarkers(double lat, double lng) {
        this.customMarker = this.mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tracking_marker, null)))));
    }

    /**
     * Adds the destination marker, then reverse-geocodes destLocation rather than the lat/lng
     * arguments to fill the destination label. Both are the same when called from
     * putMarkersOnSteps.
     */
    public void DestinationMarkers(double lat, double lng, String title) {
        this.customMarker = this.mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.marker_destination, null)))));
        getAddress(this.destLocation.latitude, this.destLocation.longitude);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the current route on screen.
        if (requestCode == SET_DIRCTION && resultCode == RESULT_OK) {

            // Removes the old polyline and all markers so the new route is not drawn over them.
            this.mMap.clear();
            if (this.routePoints != null) {
                this.routePoints.clear();
            }
            // Emptied before the new fetch so saveAllSteps appends to an empty list and the
            // markers and list rows are not duplicated.
            this.stepsOfRoutes.clear();
            this.firstTimeDone = false;
            this.mPlace = data.getParcelableExtra("places_result");
            // Saved first because DrawCompleteRoute reads the destination back from preferences,
            // not from mPlace.
            AppPreferences.saveDestinationLocation(this.mCurrentActivity, new LatLng(this.mPlace.latitude, this.mPlace.longitude));
            DrawCompleteRoute();
            // Assigned after the request starts, yet still in time, because onPostExecute and the
            // getAddress call it leads to run on the main thread only after this method returns.
            this.placeName = this.mPlace.name;

        }
    }

    /**
     * The context must be an Activity because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        // Display size is used for both measuring and layout, so the marker view is measured
        // against the full screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts used as measure specs carry zero mode bits, which means UNSPECIFIED, so
        // the view takes its wanted size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap is sized to the measured content rather than the screen, and ARGB_8888 keeps
        // the transparent area around the marker shape.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Builds the Directions request. For origin 24.86,67.01 it appends "?origin=24.86,67.01", and
     * Double.toString always writes a dot, whatever the device locale.
     */
    public String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/directions/json");
        urlString.append("?origin=");
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString.append(Double.toString(sourcelog));
        urlString.append("&destination=");
        urlString.append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        // Driving mode with alternatives requested; the callers read only the first route.
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=" + getResources().getString(R.string.directionApiKey));
        // the API key is masked before logging
        Log.d("result", "Url:-" + urlString.toString().replaceAll("&key=[^&]*", "&key=***"));
        return urlString.toString();
    }

    /**
     * Decodes and draws the first route's overview polyline as a 20 px geodesic line. On a JSON
     * error nothing is drawn and routePoints keeps its old value.
     */
    public void drawPath(String result) {
        try {
            this.routePoints = decodePoly(new JSONObject(result).getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points"));
            this.mMap.addPolyline(new PolylineOptions().addAll(this.routePoints).width(20.0f).color(Color.parseColor("#0671c2")).geodesic(true));
        } catch (JSONException e) {
        }
    }

    // Decodes a Google encoded polyline string into coordinates.
    private List<LatLng> decodePoly(String encoded) {
        // Each value is a run of 5-bit chunks, each stored as a character minus 63, and a chunk of
        // 32 or more means another chunk follows. Values are deltas added to the running lat and
        // lng.
        List<LatLng> points = new ArrayList<>();
        int len = encoded.length();
        int i = 0;
        int lat = 0;
        int lng = 0;
        while (i < len) {
            int shift = 0;
            int result = 0;
            int b;
            while (true) {
                // For example 'A' (65) gives b = 2, which ends the value at once with result 2,
                // and so "AA" decodes to the single point 0.00001, 0.00001. A string cut off in
                // the middle of a value makes charAt run past the end and throw
                // StringIndexOutOfBoundsException.
                b = encoded.charAt(i) - 63;
                i++;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }
            }
            // The low bit holds the sign. For example, result 3 gives ~(3>>1) = -2, and result 4
            // gives 2.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            shift = 0;
            result = 0;
            while (true) {
                b = encoded.charAt(i) - 63;
                i++;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }
            }
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // Coordinates are stored as whole hundred-thousandths of a degree, so a sum of 1
            // becomes 0.00001.
            points.add(new LatLng(lat / 100000.0d, lng / 100000.0d));
        }
        return points;
    }

    /**
     * Its single View parameter fits the signature of a handler named in a layout's onClick
     * attribute.
     */
    public void rateus(View v) {
        ActivityStackManager.rateUs(this);
    }

    /**
     * Turns each step of the leg into a StepsOfRoute. A step missing any field is skipped by the
     * per-item catch while the later steps still load, and markers and the list are built
     * afterwards in every case.
     */
    private void saveAllSteps(JSONArray steps) {
        if (steps != null) {
            for (int i = 0; i < steps.length(); i++) {
                StepsOfRoute s = new StepsOfRoute();
                try {
                    JSONObject obj = steps.getJSONObject(i);
                    JSONObject distance = obj.getJSONObject("distance");
                    JSONObject start_location = obj.getJSONObject("start_location");
                    JSONObject end_location = obj.getJSONObject("end_location");
                    s.setDistance(distance.getString("text"));
                    s.setStart_lat(start_location.getDouble("lat"));
                    s.setStart_lng(start_location.getDouble("lng"));
                    s.setEnd_lat(end_location.getDouble("lat"));
                    s.setEnd_lng(end_location.getDouble("lng"));
                    // Strips tags with a non-greedy match and then spells out "Rd", so "Turn
                    // <b>left</b> onto Main Rd" becomes "Turn left onto Main  Road" with two
                    // spaces. The replace also matches "Rd" inside longer words.
                    s.setInstruction(obj.getString("html_instructions").replaceAll("<.*?>", "").replace("Rd", " Road"));
                    this.stepsOfRoutes.add(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        putMarkersOnSteps();
        setInstruction();
    }

    /**
     * Returns the index of the step whose end point lies nearest the saved device location. It
     * needs at least one step, because it reads index 0 first, and a tie keeps the earlier index
     * since the comparison is strict.
     */
    private int NearestPointOfRouteDistance() {
        float minValue = Utils.calculateDistance(AppPreferences.getLatitude(this.mCurrentActivity), AppPreferences.getLongitude(this.mCurrentActivity), this.stepsOfRoutes.get(0).getEnd_lat(), this.stepsOfRoutes.get(0).getEnd_lng());
        int pointPosition = 0;
        for (int i = 0; i < this.stepsOfRoutes.size(); i++) {
            float dest = Utils.calculateDistance(AppPreferences.getLatitude(this.mCurrentActivity), AppPreferences.getLongitude(this.mCurrentActivity), this.stepsOfRoutes.get(i).getEnd_lat(), this.stepsOfRoutes.get(i).getEnd_lng());
            if (dest < minValue) {
                minValue = dest;
                pointPosition = i;
            }
        }
        return pointPosition;
    }


    /**
     * Flies the camera to the given point and zoom over 1000 ms with scrolling turned off. It does
     * nothing before onMapReady has set mMap.
     */
    public void animateCameraTo(double lat, double lng, int zoom) {
        if (this.mMap != null) {
            CameraPosition cameraPosition = this.mMap.getCameraPosition();
            new CameraPosition.Builder().target(new LatLng(lat, lng)).tilt(85.0f).zoom(18.0f).build();
            this.mMap.getUiSettings().setScrollGesturesEnabled(false);
            // A user gesture or another camera move cancels the animation. onFinish turns only
            // scrolling back on, while onCancel turns on every gesture.
            this.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), (float) zoom)), 1000, new GoogleMap.CancelableCallback() {
                public void onFinish() {
                    TrackingScreenNearby.this.mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                public void onCancel() {
                    TrackingScreenNearby.this.mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }


    /**
     * Both ends come from preferences, so the start is the last saved device location rather than
     * a live fix.
     */
    public void DrawCompleteRoute() {
        startLocation = new LatLng(AppPreferences.getLatitude(TrackingScreenNearby.this.mCurrentActivity), AppPreferences.getLongitude(TrackingScreenNearby.this.mCurrentActivity));
        TrackingScreenNearby.this.destLocation = new LatLng(AppPreferences.getDestLatitude(TrackingScreenNearby.this.mCurrentActivity), AppPreferences.getDestLongitude(TrackingScreenNearby.this.mCurrentActivity));
        if (startLocation == null || TrackingScreenNearby.this.destLocation == null) {
            Dialogs.INSTANCE.showToast(TrackingScreenNearby.this.mCurrentActivity, "GPS off");

        } else {
            // Each call starts a new request, and the result is drawn over whatever the map
            // already shows unless the caller cleared it first.
            new connectAsyncTask(this.makeURL(startLocation.latitude, startLocation.longitude,
                    TrackingScreenNearby.this.destLocation.latitude, TrackingScreenNearby.this.destLocation.longitude)).execute();

        }

    }


    /**
     * Puts a sign at the start of every step, tagged with its list index, and then adds the
     * destination marker last.
     */
    public void putMarkersOnSteps() {
        for (int i = 0; i < this.stepsOfRoutes.size(); i++) {

            addTrafficMarkers(this.stepsOfRoutes.get(i).getStart_lat(), this.stepsOfRoutes.get(i).getStart_lng(), this.stepsOfRoutes.get(i).getInstruction(), i);
        }
        DestinationMarkers(TrackingScreenNearby.this.destLocation.latitude, TrackingScreenNearby.this.destLocation.longitude, "Destination");
    }

    /**
     * Picks the sign icon by case-sensitive substring match, so "turn right" or "Slight right" get
     * the straight sign.
     */
    public void addTrafficMarkers(double lat, double lng, String instruction, int pos) {
        View mMarker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trafic_sign_marker, null);
        ImageView imageView = mMarker.findViewById(R.id.imageV);
        if (instruction.contains("Turn right")) {
            imageView.setImageResource(R.drawable.ic_marker_board_right);
        } else if (instruction.contains("Turn left")) {
            imageView.setImageResource(R.drawable.ic_marker_board_left);

        } else {
            imageView.setImageResource(R.drawable.ic_marker_board_straight);

        }
        this.customMarker = this.mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(instruction).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, mMarker))));
        this.customMarker.setTag(pos);
        // The listener is set again for each marker, and the last one set is the one in force.
        // Returning false keeps the map's default click behaviour of showing the title and
        // centering the marker.
        this.mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                marker.getTag();
                return false;
            }
        });
    }

    /**
     * EventBus delivers every posted String here. Only "location-updated", in any case, has an
     * effect, and only once onMapReady has set currentLocation and at least one marker exists.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated") && currentLocation != null && customMarker != null) {
            this.currentLocation = new LatLng(AppPreferences.getLatitude(TrackingScreenNearby.this.mCurrentActivity), AppPreferences.getLongitude(TrackingScreenNearby.this.mCurrentActivity));
        }
    }

    /**
     * Binds a new adapter for each route and does nothing for an empty list. Tapping a row hides
     * the panel, resets the arrow and flies to that step's start.
     */
    public void setInstruction() {
        if (this.stepsOfRoutes != null && this.stepsOfRoutes.size() != 0) {
            this.stepsAdapter = new StepsAdapter(TrackingScreenNearby.this, TrackingScreenNearby.this.stepsOfRoutes);
            this.stepListLv.setAdapter(this.stepsAdapter);
            this.stepListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AppPreferences.IncrementClick(TrackingScreenNearby.this.mCurrentActivity);
                    TrackingScreenNearby.this.stepsLay.setVisibility(View.GONE);
                    TrackingScreenNearby.this.stepsBtn.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                    TrackingScreenNearby.this.animateCameraTo(TrackingScreenNearby.this.stepsOfRoutes.get(position).getStart_lat(), TrackingScreenNearby.this.stepsOfRoutes.get(position).getStart_lng(), 18);
                }
            });
        }
    }

    /**
     * Fills the destination label from the first reverse-geocoded address. An IOException from
     * Geocoder is only logged and leaves the label as it was, while no match clears the label.
     */
    public void getAddress(double lat, double lng) {
        try {
            List<Address> listAddresses = new Geocoder(this, Locale.getDefault()).getFromLocation(lat, lng, 1);

            String strAddress = (listAddresses != null && listAddresses.size() > 0) ? listAddresses.get(0).getAddressLine(0) : null;

            if (listAddresses != null && listAddresses.size() > 0) {

                String addressLine = listAddresses.get(0).getAddressLine(0);
                // Lines past the address's last index come back as null and appear in the label as
                // the text "null".
                String area = listAddresses.get(0).getAddressLine(1);
                String city = listAddresses.get(0).getAddressLine(2);

                // Only the part of placeName before the first ':' is shown, so "Central Park:Main
                // St" gives "Central Park". A name without a colon is shown whole, above the
                // address.
                if (this.placeName.length() > 0) {
                    ((TextView) findViewById(R.id.destination)).setText(StringUtils.substringBefore(this.placeName, ":") + "\n" + addressLine + ", " + area + ", " + city);
                } else {
                    ((TextView) findViewById(R.id.destination)).setText(addressLine + ", " + area + ", " + city);
                }


            } else {
                ((TextView) findViewById(R.id.destination)).setText("");
            }

            // Logs the first address line, or "null" when there was no match.
            Log.v("IGA", "Address" + strAddress);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
