/*
 * Shows and edits one of three saved places (Home, Office or Gym), chosen by the "PlaceName"
 * intent extra. onCreate reads that extra, loads the stored place into specialPlaceModel, then
 * schedules a default daily reminder. Later, onMapReady centres a single custom marker on the
 * saved place or on the stored current location. The model is shared state: a map long-press, a
 * place-picker result and the my-location button all overwrite its coordinates, but only the save
 * button writes it to preferences. Interstitial ads are loaded in onResume and shown on back
 * press, using ad objects cached in the application.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.PlacesResult;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.MyEditText;
import telnefen.trackmylostphone.findlostdevice.utils.NotificationAlarmSetter;

import java.util.Random;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewMySpecialPlace extends AppCompatActivity
        implements InterstitialAdListener, OnMapReadyCallback {
    /**
     * Request code passed by startPlacesActivity and matched in onActivityResult. Only a reply
     * with this code and RESULT_OK changes the place.
     */
    private static int PICK_UP_CODE = 201;
    /**
     * Options row that saveAddress makes visible, and that onMapReady shows at once when a stored
     * place was loaded.
     */
    private LinearLayout afterSavedOptions;
    private Button savePlace;
    private boolean mIsGetAddressCalled;
    private ViewMySpecialPlace mCurrentActivity;
    /**
     * Last place received from the picker, the event bus or a long press on the map.
     */
    private PlacesResult mPlace;
    private TextView place_name, address_et;
    private ActivityStackManager mStackManager;
    private boolean mIsGeoPlace;
    private GoogleMap mMap;
    /**
     * Every per-place branch compares this with exactly "Home", "Office" or "Gym". With any other
     * value, saving, loading, deleting and scheduling do nothing, and the marker falls back to the
     * home layout.
     */
    public String PlaceName;
    private String shareText = "";
    /**
     * Working copy of the place. It is null until setFields loads a stored one, or until
     * onMapReady, onActivityResult or the save button creates one. Edits reach preferences only
     * through saveAddress.
     */
    private SpecialPlaceModel specialPlaceModel;
    TextView MarkerText;
    private Marker customMarker;
    /**
     * Together with minute, this is the start time of the time picker: 0:00 before any pick, then
     * the last picked time.
     */
    int hour;
    int day_no = 0;
    int completedDays;
    /**
     * Id passed to showDialog by the notification button and matched in onCreateDialog.
     */
    static final int TIME_DIALOG_ID = 999;
    private EventBus mEventBus = EventBus.getDefault();
    int minute = 0;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    /**
     * Stores the picked time, then reschedules the reminder at once. This also overwrites the
     * stored hour and minute for the current place, so the first-open default is never applied
     * again.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            setNotificationForPlace(hour, minute);
        }
    };
    private final String TAG = GetStolenPhoneDetailsScreen.class.getSimpleName();


    /**
     * Builds a native ad from the R.string.Native2 unit. The listener renders it only once it is
     * loaded and not invalidated; every other callback just logs. MediaCacheFlag.ALL asks for all
     * media to be cached before onMediaDownloaded fires.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getResources()
                .getString(R.string.Native2));
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeAd);
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        AdSettings.addTestDevice("a2893c3f-2d97-4292-8f88-2d17704b56a7");
    }

    /**
     * unregisterView detaches the ad from any earlier view before the HEIGHT_300 template is
     * rendered. The rendered view is appended to native_ad_container.
     */
    private void inflateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(ViewMySpecialPlace.this);
        // Render the Ad view.
        View adView = NativeAdView.render(this, nativeAd,
                NativeAdView.Type.HEIGHT_300);
        nativeAdContainer.addView(adView);
    }

    /**
     * True only when an active network exists and is connected or connecting. A null active
     * network counts as offline, and both interstitial methods then do nothing.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm
                .getActiveNetworkInfo().isConnectedOrConnecting());
    }


    /**
     * Assigned in onCreate. The ad methods and onDestroy go through it, so ad objects live in the
     * application and are reused across screens.
     */
    private MainApplication myApp = null;

    /**
     * Picks the network from application flags. isGoogle with isSeventh uses the Google
     * interstitial; isSeventh alone uses the Facebook one; without isSeventh nothing loads. The
     * request and the ad objects are created once and cached. A Google load starts only when the
     * ad is neither loading nor loaded, so repeated resumes do not restart a pending request.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }

                if (myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new InterstitialAd(ViewMySpecialPlace.this);
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full4));
                }
                if (!myApp.interstitialAd7.isLoading() && !myApp.interstitialAd7.isLoaded()) {
                    myApp.interstitialAd7.loadAd(myApp.mAdRequest);
                }

            } else if (myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(ViewMySpecialPlace.this, getResources().getString(R.string.fInterstitial4));
                }
                // Set the listeners
                myApp.finterstitialAd7.setAdListener(this);
                if (!myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.loadAd();
                }
            }
        }

    }

    /**
     * Same network choice as loadInterstitial, but it only shows an ad that is already loaded and
     * never starts a load. When nothing is loaded, nothing happens.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7")
                            .build();
                }

                // In random mode a missing Google ad is not created here, so the null check below
                // skips showing.
                if (!myApp.FindMyPhone_AdClass.isRandom && myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new InterstitialAd(ViewMySpecialPlace.this);
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full4));
                }

                if (myApp.interstitialAd7 != null) {
                    if (myApp.interstitialAd7.isLoaded()) {
                        myApp.interstitialAd7.show();
                    }
                }
            } else if (myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(ViewMySpecialPlace.this, getResources().getString(R.string.fInterstitial4));
                }
                if (myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.show();
                }
            }

        }

    }

    /**
     * Releases and clears the cached Facebook interstitial with the screen, and leaves the event
     * bus. The null-pointer catch covers a missing application reference.
     */
    @Override
    public void onDestroy() {
        try {
            if (myApp.finterstitialAd7 != null) {
                myApp.finterstitialAd7.destroy();
                myApp.finterstitialAd7 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Pairs with the register call in initViews; each instance registers once and unregisters
        // once.
        mEventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "Ad Displayed");
    }

    /**
     * Destroys the dismissed ad and the cached Facebook interstitial, and clears the cached field
     * so the next load builds a new one.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        myApp.finterstitialAd7.destroy();
        myApp.finterstitialAd7 = null;
        Log.e(TAG, "Ad Dismissed");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e(TAG, "Ad Error");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e(TAG, "Ad Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e(TAG, "Ad Clicked");

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e(TAG, "Ad Impression");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Random rand = new Random();

        // nextInt(5) + 1 is uniform over 1 to 5. In random mode a load starts only when it equals
        // 3, so roughly one resume in five. Otherwise every resume loads.
        int randomNo = rand.nextInt(5) + 1;
        Log.i("GetStolenPhoneDetails", "Randome No.: " + randomNo);

        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNo == 3) {
                // The catches swallow state and null failures from the ad calls so that resuming
                // is never interrupted.
                try {
                    loadInterstitial();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                loadInterstitial();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }



    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes the screen; a loaded interstitial is shown
        // afterwards.
        super.onBackPressed();
        try {
            showInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views and the map fragment.
        setContentView(R.layout.activity_view_my_special_place);

        // Needed before onResume, whose ad code reads it.
        myApp = (MainApplication) getApplication();
        initViews();
        setPlaceNotificationForFirstTime();

    }

    /**
     * Schedules the reminder at the fixed default time (18:00 Home, 8:30 Office, 8:00 Gym) on the
     * first open only, while that place's stored hour is still 100 (no time yet), so a time chosen
     * later is kept. It reads PlaceName, so it must run after initViews has set it.
     */
    private void setPlaceNotificationForFirstTime() {
        if (PlaceName.equals("Home")) {
            if (AppPreferences.getHomeHour(ViewMySpecialPlace.this) == 100) {
                setNotificationForPlace(18, 0);
            }

        } else if (PlaceName.equals("Office")) {
            if (AppPreferences.getOfficeHour(ViewMySpecialPlace.this) == 100) {
                setNotificationForPlace(8, 30);
            }
        } else if (PlaceName.equals("Gym")) {
            if (AppPreferences.getGymHour(ViewMySpecialPlace.this) == 100) {
                setNotificationForPlace(8, 0);
            }
        }
    }

    /**
     * Schedules the reminder through NotificationAlarmSetter under the tag HOME, WORK or GYM;
     * Office maps to WORK. It then stores the hour and minute, which
     * setPlaceNotificationForFirstTime reads to tell whether a time already exists. Example:
     * Office at 8:30 stores hour 8 and minute 30, so later opens skip the default.
     */
    private void setNotificationForPlace(int hour, int minute) {
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, hour, minute, "HOME");
            AppPreferences.setHomeHour(ViewMySpecialPlace.this, hour);
            AppPreferences.setHomeMin(ViewMySpecialPlace.this, minute);
        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, hour, minute, "WORK");
            AppPreferences.setOfficeHour(ViewMySpecialPlace.this, hour);
            AppPreferences.setOfficeMin(ViewMySpecialPlace.this, minute);
        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, hour, minute, "GYM");
            AppPreferences.setGymHour(ViewMySpecialPlace.this, hour);
            AppPreferences.setGymMin(ViewMySpecialPlace.this, minute);
        }


    }


    /**
     * Registers for events first, then finds the views and requests the map. getMapAsync answers
     * later through onMapReady. The launching intent must carry extras with "PlaceName"; every
     * later step depends on that name.
     */
    private void initViews() {
        mEventBus.register(this);
        mCurrentActivity = this;
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);
        address_et = (TextView) findViewById(R.id.address);
        // Shown read-only: the name comes from the intent and cannot be edited.
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        Bundle b = getIntent().getExtras();
        PlaceName = b.getString("PlaceName");
        place_name.setText(PlaceName);
        place_name.setEnabled(false);
        savePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelAfterAd();
            }
        });
        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlacesActivity();
            }
        });
        // Must follow the PlaceName assignment, because the stored place is chosen by that name.
        setFields();

    }


    /**
     * Writes the working model to the preference slot named by PlaceName and reveals the options
     * row. Both callers ensure the model is non-null first.
     */
    private void saveAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, specialPlaceModel);
        }
        afterSavedOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the stored place for the current name. If the getter returns null, the model stays
     * null, and onMapReady treats that as "no saved place".
     */
    private void setFields() {
        if (PlaceName.equals("Home")) {
            specialPlaceModel = AppPreferences.getHomePlace(mCurrentActivity);
        } else if (PlaceName.equals("Office")) {
            specialPlaceModel = AppPreferences.getOfficePlace(mCurrentActivity);
        } else if (PlaceName.equals("Gym")) {

            specialPlaceModel = AppPreferences.getGymPlace(mCurrentActivity);
        }
    }

    //	Navigation
    private void startTracking() {
        // The coordinates are stored as the destination before the tracking screen starts, so they
        // are in place when it opens. The extras are New true and isDestination false.
        AppPreferences.saveDestinationLocation(mCurrentActivity,
                new LatLng(specialPlaceModel.latitude, specialPlaceModel.longitude));

        Intent trackingIntent = new Intent(this, TrackingScreenNearby.class);
        trackingIntent.putExtra("New", true);
        trackingIntent.putExtra("isDestination", false);
        startActivity(trackingIntent);
    }

    /**
     * All setup, including the long-press handler and the first camera move, runs only when fine
     * or coarse location permission is granted. Without it the map keeps its default view and
     * shows no marker. With no stored place, a model is built from the stored current coordinates,
     * with name and address both set to PlaceName. Otherwise the options row is shown because the
     * place was already saved.
     */
    @Override
    public void onMapReady(GoogleMap gmap) {
        mMap = gmap;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                @Override
                public void onMapLongClick(LatLng point) {
                    mMap.clear();
                    mPlace = new PlacesResult(point.latitude, point.longitude);
                    // A long press moves the model and the marker but does not save; only the save
                    // button persists the point. The model is non-null here because this method
                    // creates it before any press can arrive.
                    specialPlaceModel.setLatitude(point.latitude);
                    specialPlaceModel.setLongitude(point.longitude);
                    specialPlaceModel.setName(PlaceName);
                    specialPlaceModel.setAddress(PlaceName);
                   animateCameraTo(point.latitude, point.longitude);


                }
            });
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);


            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
                specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
                specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
                specialPlaceModel.setName(PlaceName);
                specialPlaceModel.setAddress(PlaceName);
                animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));

            } else {

                afterSavedOptions.setVisibility(View.VISIBLE);
                animateCameraTo(specialPlaceModel.getLatitude(), specialPlaceModel.getLongitude());

            }
        }
    }


    /**
     * Scroll gestures are turned off while the camera flies to zoom 14 over 1000 ms, so a drag
     * cannot fight the animation. onFinish turns scrolling back on; onCancel turns on all
     * gestures. With no map yet, nothing happens.
     */
    public void animateCameraTo(double lat, double lng) {
        if (mMap != null) {

            mMap.getUiSettings().setScrollGesturesEnabled(false);
            // Redraws the single marker before the camera moves. addPlaceMarker clears the map
            // first, so only one marker ever exists.
            addPlaceMarker(lat, lng);
            mMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                            new LatLng(lat, lng), 14)), 1000,
                    new GoogleMap.CancelableCallback() {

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


    /**
     * Opens the place picker titled "Pick Up Point". Its answer comes back in onActivityResult
     * under PICK_UP_CODE.
     */
    private void startPlacesActivity() {
        Intent i = new Intent(this, PlacesMainActivity.class);
        i.putExtra("places_title", "Pick Up Point");
        i.putExtra("places_type", true);
        startActivityForResult(i, PICK_UP_CODE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Handles a PlacesResult posted on the event bus. Any loader dialog is dismissed, and a
     * failure because none is showing is ignored. The address field then shows the result's name.
     * Unlike the picker result, this neither moves the map nor changes the model, so saving keeps
     * the earlier coordinates.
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
        if (requestCode == PICK_UP_CODE && resultCode == RESULT_OK) {
            // A RESULT_OK reply must carry a "places_result" extra. Without a saved place or a
            // model from onMapReady, a new model is made for the picked place.
            mPlace = data.getParcelableExtra("places_result");
            // Moves the marker and camera first, then fills the address; the model below gets the
            // same coordinates, so a later save stores what is shown.
            animateCameraTo(mPlace.latitude, mPlace.longitude);
            setAddress(mPlace.address);
            mIsGeoPlace = true;
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
            }
            specialPlaceModel.setLatitude(mPlace.latitude);
            specialPlaceModel.setLongitude(mPlace.longitude);
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(mPlace.address);
        }
    }

    /**
     * Clears every map overlay, then picks the marker layout by name: office_marker for Office,
     * gym_marker for Gym, and home_marker for Home or any other name. The title comes from the
     * place-name field. mMap must be non-null; animateCameraTo checks that before calling.
     */
    public void addPlaceMarker(double latitude, double longitude) {
        mMap.clear();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.home_marker, null);
        if (PlaceName.equals("Office")) {
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            markerView = inflater.inflate(R.layout.office_marker, null);
        } else if (PlaceName.equals("Gym")) {
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            markerView = inflater.inflate(R.layout.gym_marker, null);
        }

        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(place_name.getText().toString())
                .icon(BitmapDescriptorFactory
                        .fromBitmap(createDrawableFromView(this,
                                markerView))));

    }

    /**
     * Lays out the detached view against the screen size and draws it into an ARGB_8888 bitmap of
     * its measured size. The context must be an Activity because of the cast. A plain pixel count
     * passed to measure carries the UNSPECIFIED mode bits, so the view takes its wanted size. For
     * example, a layout that wants 120×150 px gives a 120×150 bitmap.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Save-button handler. With a model present, it saves that model. Otherwise it builds one at
     * the stored current coordinates, with name and address set to PlaceName, and then saves. The
     * toast reads the string resource in the first case and a literal in the second.
     */
    private void handelAfterAd() {

        if (specialPlaceModel != null) {
            saveAddress();
                Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.address_saved));
        } else {
            specialPlaceModel = new SpecialPlaceModel();
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            saveAddress();
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Address Saved");
        }
    }

    /**
     * Dispatches by view id and ignores any other id. The notification button opens the managed
     * time dialog built by onCreateDialog.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigate:
                startTracking();
                break;
            case R.id.shareBtn:
                ShareAddressExtras();
                break;
            case R.id.deleteBtn:
                deleteAddress();
                break;
            case R.id.myLocationFab:
                setLocationToMy();
                break;
            case R.id.notificationBtn:
                showDialog(TIME_DIALOG_ID);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the model to the stored current coordinates, with name and address set to PlaceName,
     * and moves the marker there without saving. Any exception, such as a null model before the
     * map is ready, is swallowed, so the tap then does nothing.
     */
    private void setLocationToMy() {
        try {
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        } catch (Exception e) {

        }

    }


    /**
     * Stores null in the place's slot, so the next open finds no saved place, and then closes the
     * screen.
     */
    private void deleteAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, null);
        }
        ViewMySpecialPlace.this.finish();
    }

    /**
     * Each share builds the text anew. With name Home, lat 12.5 and lng 77.25, it is "Home:\n",
     * the maps link, and then "12.5,77.25".
     */
    private void ShareAddressExtras() {
        // The loader is shown and then dismissed before the share chooser starts, so it is not
        // left on screen behind the chooser.
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        shareText = specialPlaceModel.name + ":\n"
                + " https://maps.google.com/maps?daddr=";

        shareText = shareText + specialPlaceModel.latitude + "," + specialPlaceModel.longitude;

        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.setType("text/plain");

        Dialogs.INSTANCE.dismissDialog();
        startActivity(sharingIntent);
    }

    /**
     * Android calls this only the first time showDialog asks for an id and then reuses that
     * dialog, so the start time is the hour and minute held at that first call. The false argument
     * selects a 12-hour clock. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int requestedId) {
        switch (requestedId) {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, hour, minute, false);

        }
        return null;
    }
}
