/*
 * Shows one stored friend's live position on a Google map and offers navigation to it, plus a
 * rating prompt when leaving. onCreate loads the friend from AppPreferences, wires the buttons in
 * init() and requests the map. When the map is ready, a location permission is granted and the
 * friend has details, onMapReady starts a Firebase Realtime Database listener on
 * Members/<key>/location. Each update from that listener is written into friendDataModel, the
 * shared state that the marker, camera and navigate paths all read. An EventBus subscription
 * refreshes the user's own saved position, and onDestroy unregisters both the bus and the database
 * listener.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.models.LiveLocationData;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;

public class LiveFriendTracking extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set in both onCreate and init to this activity, and used as the Context for preferences,
     * Glide and dialogs.
     */
    LiveFriendTracking mCurrentActivity;
    private GoogleMap mMap;
    /**
     * Root reference. mLocationRef and mLocationListener are kept as a pair so onDestroy can
     * detach exactly the listener that LocationUpdateListner added.
     */
    private DatabaseReference mDatabaseRef;
    private DatabaseReference mLocationRef;
    private ValueEventListener mLocationListener;
    /**
     * Loaded once from preferences in onCreate, then mutated in place by onDataChange, so later
     * reads of getLocation() see the latest database value.
     */
    FriendDataModel friendDataModel;
    private FirebaseDatabase database;
    private ActivityStackManager mStackManager;
    /**
     * Starts null and is only filled in onMapReady. onEvent relies on that to skip updates that
     * arrive before the map is ready.
     */
    LatLng currentLocation;
    /**
     * Assigned by addMarkers. onEvent uses it as a sign that at least one friend marker has been
     * drawn.
     */
    private Marker customMarker;
    TextView numberTv;
    Button finishBtn;
    ImageView mapTypeBtn;
    FloatingActionButton navigateBtn;
    /**
     * Kept as a field so the button handlers created inside showRatingDialogue can dismiss the
     * dialog that was shown.
     */
    private Dialog mDialog2;
    private FirebaseAnalytics mFirebaseAnalytics;


    private EventBus mEventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because init looks up its views with findViewById.
        setContentView(R.layout.activity_live_friend_tracking);
        mCurrentActivity = this;
        init();
        // Read after init() has attached the click listeners. This is harmless because no tap can
        // run before onCreate returns.
        friendDataModel = AppPreferences.getFriendModel(mCurrentActivity);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, so mMap is null until then.
        // animateCameraTo and animateCameraToMy guard against that.
        mapFragment.getMapAsync(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mCurrentActivity);
    }

    @Override
    protected void onDestroy() {
        // Releases what init() and LocationUpdateListner() registered, so no callback reaches this
        // screen after it is gone.
        mEventBus.unregister(this);
        if (mLocationListener != null) {
            // mLocationRef is assigned on the line just before the listener, so it is non-null
            // whenever mLocationListener is.
            mLocationRef.removeEventListener(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Selects the branch in handelAfterAd. With the value FINISH that method simply finishes the
     * activity.
     */
    private String InterstitialTag = FINISH;
    private static final String FINISH = "Finish";

    /**
     * Comparison is case-insensitive. "NAVIGATE" repeats the navigate-button path: it saves the
     * friend's coordinates as the destination and opens TrackingScreenNearby. Any other tag does
     * nothing.
     */
    private void handelAfterAd() {
        if (InterstitialTag.equalsIgnoreCase(FINISH)) {
            finish();

        } else if (InterstitialTag.equalsIgnoreCase("NAVIGATE")) {
            if (friendDataModel != null && friendDataModel.getLocation() != null) {
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()));
                if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                    Intent mIntent = new Intent(LiveFriendTracking.this, TrackingScreenNearby.class);
                    mIntent.putExtra("New", true);
                    mIntent.putExtra("isDestination", false);
                    mIntent.putExtra("placeName", friendDataModel.getDetails().getName());
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(LiveFriendTracking.this, TrackingScreenNearby.class);
                    mIntent.putExtra("New", true);
                    mIntent.putExtra("isDestination", false);
                    mIntent.putExtra("placeName", "friend");
                    startActivity(mIntent);
                }
            }
        }

    }


    private void init() {
        mCurrentActivity = LiveFriendTracking.this;
        // Subscribes this activity so onEvent receives String events. onDestroy must unregister
        // it, or the bus keeps a reference to the destroyed screen.
        mEventBus.register(mCurrentActivity);
        finishBtn = findViewById(R.id.finishBtn);
        numberTv = findViewById(R.id.numberTv);
        mapTypeBtn = findViewById(R.id.mapTypeBtn);
        navigateBtn = findViewById(R.id.navigateBtn);

        // The map-type icon always starts in its inactive form here, whatever map type is saved.
        mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);

        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no known location the tap does nothing. The destination travels through
                // AppPreferences, while the intent carries only the flags and a display name,
                // which falls back to "friend" when details or name are missing.
                if (friendDataModel != null && friendDataModel.getLocation() != null) {
                    AppPreferences.saveDestinationLocation(mCurrentActivity,
                            new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()));
                    if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                        Intent mIntent = new Intent(LiveFriendTracking.this, TrackingScreenNearby.class);
                        mIntent.putExtra("New", true);
                        mIntent.putExtra("isDestination", false);
                        mIntent.putExtra("placeName", friendDataModel.getDetails().getName());
                        startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(LiveFriendTracking.this, TrackingScreenNearby.class);
                        mIntent.putExtra("New", true);
                        mIntent.putExtra("isDestination", false);
                        mIntent.putExtra("placeName", "friend");
                        startActivity(mIntent);
                    }
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rating dialog only when preferences allow it and a location has been
                // received. Otherwise the screen closes at once.
                if (AppPreferences.isShowRateUs(mCurrentActivity) && friendDataModel.getLocation() != null) {
                    showRatingDialogue(mCurrentActivity);
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * Takes a View, so it can be bound as a view click handler. All three buttons share one
     * listener that switches on the button id.
     */
    public void yourAreSatisfied(View view) {
        showDialogOK(getString(R.string.are_you_satisfied), getString(R.string.are_u_satisfied), getString(R.string.yes), getString(R.string.no), "Never Show Again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: //rate us
                                dialog.dismiss();
                                RateUsDialogue();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE: // finish activity
                                dialog.dismiss();
                                finish();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL: // finish activity
                                dialog.dismiss();
                                // Stores false through saveNeverShowRateUs before closing. Whether
                                // false means "never show" is decided inside AppPreferences.
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                                finish();
                                break;
                        }
                    }
                });
    }

    private void RateUsDialogue() {
        showRatingDialogue(mCurrentActivity);
    }

    /**
     * Every button dismisses first. Cancel, later and never-show also finish the screen, while
     * rate-us leaves it open after starting the rating flow. Each choice is recorded as the
     * analytics user property RateUSDIALOGUEOTHER.
     */
    public void showRatingDialogue(final Context context) {
        mDialog2 = new Dialog(context, R.style.actionSheetTheme);
        mDialog2.setContentView(R.layout.rate_us_lay_popup);
        try {
            // If setting the window animation throws, the stack trace is printed and the dialog is
            // still shown without it.
            mDialog2.getWindow().getAttributes().windowAnimations = R.style.animationdialog;

        } catch (Exception e) {
            e.printStackTrace();
        }
        Button cancel_action = mDialog2.findViewById(R.id.cancel_action);
        Button neverShow = mDialog2.findViewById(R.id.neverShow);
        Button rateUsBtn = mDialog2.findViewById(R.id.rateUsBtn);
        Button cancel_tv = mDialog2.findViewById(R.id.exitapp);

        //cancel clicked

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "CANCEL");

            }
        });

        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "LATER");

            }
        });

        neverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                AppPreferences.saveNeverShowRateUs(context, false);
                // Clears both the never-show flag and the pop-up flag, so isShowRateUs can later
                // read false and the finish button can close the screen directly.
                AppPreferences.setShowRatePopUp(context, false);
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "NEVERSHOW");
            }
        });
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                AppPreferences.saveNeverShowRateUs(context, false);
                AppPreferences.saveNeverShowRateUsLayout(context);
                AppPreferences.setShowRatePopUp(context, false);
                ActivityStackManager.rateUs(context);
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "GRANTED");
            }
        });
        mDialog2.show();
    }

    /**
     * All three buttons reuse okListener, which tells them apart through the which argument.
     * setCancelable(false) forces the user to pick a button.
     */
    private void showDialogOK(String msg, String tittle, String ok, String cancel, String neutralTxt, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LiveFriendTracking.this)
                .setTitle(tittle)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, okListener)
                .setNeutralButton(neutralTxt, okListener)
                .create()
                .show();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough. Without both, the map keeps its defaults and
        // no friend listener is started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            // Turned off two lines above and then on again, so the final state is enabled, with
            // its built-in button hidden by setMyLocationButtonEnabled(false).
            mMap.setMyLocationEnabled(true);
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity),
                    AppPreferences.getLongitude(mCurrentActivity));

            // The null checks already cover missing details or name, in which case the label keeps
            // its layout text. The catch sets "no name" only if one of these calls throws a
            // NullPointerException.
            try {
                if (friendDataModel != null && friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                    numberTv.setText(friendDataModel.getDetails().getName());
                }
            } catch (NullPointerException e) {
                numberTv.setText("no name");
            }
            // A stored friend without details has no email, so there is no member key to follow.
            if (friendDataModel != null && friendDataModel.getDetails() != null) {
                LocationUpdateListner();
            }
        }

    }

    /**
     * Inflates the marker layout, loads the friend's thumbnail into it through Glide (placeholder
     * R.drawable.user), renders the view to a bitmap and adds it as the icon. Any exception is
     * swallowed, which leaves the map without a marker and customMarker unchanged.
     */
    public void addMarkers(double lat, double lng) {
        try {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View marker = mInflater.inflate(R.layout.live_friend_marker, null);
            Glide.with(mCurrentActivity).load(friendDataModel.getDetails().getThumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.user))
                    .into((ImageView) marker.findViewById(R.id.dpIV));

            customMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                    .title(friendDataModel.getDetails().getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, marker)))
            );
        } catch (Exception e) {
        }
    }


    /**
     * The context must be an Activity because of the cast. The screen size is passed to measure as
     * raw ints. A plain pixel count such as 1080 has zero mode bits, which MeasureSpec reads as
     * UNSPECIFIED, so the view measures to its wrap-content size. A measured size of zero would
     * make createBitmap throw.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Needs friendDataModel.getLocation() to be non-null. Scrolling is disabled during the 1000 ms
     * flight to zoom 15. A finished flight re-enables scrolling, and a cancelled one re-enables
     * all gestures.
     */
    public void animateCameraTo() {

        if (mMap != null) {
            CameraPosition cameranow = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);

            mMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()), 15)),
                    1000, new GoogleMap.CancelableCallback() {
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
     * Same flight as animateCameraTo, but the target is the user's own coordinates saved in
     * AppPreferences.
     */
    public void animateCameraToMy() {

        if (mMap != null) {
            CameraPosition cameranow = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);

            mMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(AppPreferences.getLatitude(mCurrentActivity),
                                            AppPreferences.getLongitude(mCurrentActivity))
                                    , 15)),
                    1000, new GoogleMap.CancelableCallback() {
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
     * Receives every String posted on the default bus and reacts only to "location-updated", in
     * any case. Only currentLocation is refreshed, and the map is left untouched.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated")) {
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity),
                        AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    /**
     * Any saved value other than "NORMAL", including an unknown one, switches to the normal map.
     * The choice is saved so the next call flips it back.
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
     * Builds the database key from the friend's email and attaches a live listener. This needs
     * getDetails() to be non-null, which onMapReady checks before calling it.
     */
    private void LocationUpdateListner() {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // The member key is the part of the friend's email before '@'
        String friendEmail = friendDataModel.getDetails().getEmail();
        // Expects a non-null email containing '@'. Without one, indexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        String trimEmail = friendEmail.substring(0, friendEmail.indexOf('@'));

        // Strips every non-alphanumeric character. For example, "john.doe_1" becomes "johndoe1".
        // The matcher scans the original string, and a repeated character is removed by its first
        // replace, so later matches of it change nothing.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(trimEmail);
        while (matcher.find()) {
            String s = matcher.group();
            trimEmail = trimEmail.replace(s, "");
        }

        // This listener fires once for the current value and again on every change until onDestroy
        // removes it. Each firing replaces the stored location, redraws the marker and recentres
        // the camera.
        mLocationRef = mDatabaseRef.child("Members").child(trimEmail).child("location");
        mLocationListener = mLocationRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Each snapshot is deserialized into a new LiveLocationData that replaces the
                    // previous one. clear() then removes the old marker before the new one is
                    // added.
                    friendDataModel.setLocation(dataSnapshot.getValue(LiveLocationData.class));
                    mMap.clear();
                    addMarkers(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng());
                    animateCameraTo();


                } else {
                    // Fires on each update where the location node is absent, so repeated misses
                    // can stack several dialogs.
                    LocationSharingOffPopup();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A read error or permission denial from the database only shows a toast. The map
                // keeps whatever it last drew.
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Could not read the friend's location");
            }
        });
    }


    private void showDialogRateUs(String msg, String tittle, String ok, String cancel, String neutralTxt, DialogInterface.OnClickListener okListener) {
        // Returning early avoids attaching a dialog window to an activity that is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle(tittle)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, okListener)
                .setNeutralButton(neutralTxt, okListener)
                .create()
                .show();
    }

    /**
     * The positive button carries the cancel text and only dismisses. The negative button carries
     * the share text, opens the share flow and closes this screen.
     */
    public void LocationSharingOffPopup() {
        showDialogue(getString(R.string.locationOff), getString(R.string.Locationofftittle), getString(R.string.cancel), getString(R.string.share_app),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ActivityStackManager.shareApp(mCurrentActivity);
                                finish();
                                break;
                        }
                    }
                });
    }

    private void showDialogue(String msg, String tittle, String ok, String cancel, DialogInterface.OnClickListener okListener) {
        // Same finishing guard as showDialogRateUs. It matters here because onDataChange can fire
        // while the activity is closing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle(tittle)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, okListener)
                .create()
                .show();
    }
}
