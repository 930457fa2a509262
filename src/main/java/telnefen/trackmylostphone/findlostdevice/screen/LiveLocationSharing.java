/*
 * Lets a user sign in with a Google account, stores their profile and last known coordinates in
 * Firebase Realtime Database, and switches live location sharing on and off. Each database key is
 * the e-mail's part before '@' with every non-alphanumeric character removed. Sign-in goes through
 * handleSignInResult, createUser and updateLocation, and updateLocation loads the user's record
 * into the saved friends list through addFrnd when none is stored. The sharing state lives in the
 * enable field and a saved preference. startStopLocationSharing, saveData and cancelNotification
 * keep that state in step with the button, an ongoing notification and LocationService. On
 * creation the screen checks GPS and may show the system's enable-location dialog, whose result
 * starts LocationService; interstitial ads held on the application object are loaded on resume and
 * shown on back.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.models.LiveLocationData;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.UserDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.services.LocationService;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;
import telnefen.trackmylostphone.findlostdevice.utils.Constants;
import telnefen.trackmylostphone.findlostdevice.utils.Dialogs;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import android.support.v4.app.NotificationCompat;
import com.bumptech.glide.Glide;

public class LiveLocationSharing extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in initViews and used as the Context for preferences, dialogs and database callbacks; it
     * must be assigned before checkGPS or updateUI run.
     */
    LiveLocationSharing mCurrentActivity;
    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    private ActivityStackManager mStackManager;
    private Button trackingBtn;
    private Dialog mDialog;
    /**
     * Request code for the location-settings resolution started in enableLoc; onActivityResult
     * uses it to tell that result apart from sign-in.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Tracking ID shown, copied and shared by this screen; only the signed-in branch of updateUI
     * fills it, so share and copy depend on updateUI having run that branch.
     */
    String email;
    TextView usernameTv, helTv;
    ImageView dpIV;
    private DatabaseReference mDatabaseRef;
    private FirebaseDatabase database;
    /**
     * Request code that routes the Google sign-in result to handleSignInResult in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Mirrors the saved live-tracking preference; read in initViews and flipped by
     * startStopLocationSharing, and it decides the button's colour and text.
     */
    private boolean enable = false;
    private final String TAG = GetStolenPhoneDetailsScreen.class.getSimpleName();
    /**
     * Application object that owns the ad instances and ad flags, so loaded ads outlive this
     * activity; assigned in onCreate.
     */
    private MainApplication myApp = null;
    /**
     * Separate client used only for the location-settings check in enableLoc; mGoogleApiClient is
     * the sign-in client.
     */
    private GoogleApiClient googleApiClient;

    /**
     * True only when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null with no network, which is checked first.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Starts loading one interstitial on the shared application object: the Google ad when both
     * isGoogle and isSeventh are set, otherwise the Facebook ad when only isSeventh is set.
     * Nothing happens offline.
     */
    private void loadInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSeventh) {
                // The ad request is built once and reused by both load and show.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                if (myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new InterstitialAd(getApplicationContext());
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full3));
                }
                // Skips a new load while one is in flight or an ad is already waiting, so repeated
                // resumes do not queue duplicate loads.
                if (!myApp.interstitialAd7.isLoading() && !myApp.interstitialAd7.isLoaded()) {
                    myApp.interstitialAd7.loadAd(myApp.mAdRequest);
                }
            } else if (myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial3));
                }
                // The listener is set on every call because the shared Facebook ad may have been
                // created by another screen; it routes its callbacks to this activity.
                myApp.finterstitialAd7.setAdListener(this);
                if (!myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.loadAd();
                }
            }
        }
    }

    /**
     * Shows an interstitial only if one has finished loading; otherwise it does nothing and the
     * user just leaves the screen.
     */
    private void showInterstitial() {
        if (isOnline()) {
            if (myApp.FindMyPhone_AdClass.isGoogle && myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().addTestDevice("8113A8250BED4CEFA509339D528AF1A7").build();
                }
                // In random mode the Google ad is not created here, so it is shown only if an
                // earlier loadInterstitial created and loaded it.
                if (!myApp.FindMyPhone_AdClass.isRandom) {
                    if (myApp.interstitialAd7 == null) {
                        myApp.interstitialAd7 = new InterstitialAd(getApplicationContext());
                        myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full3));
                    }
                }
                if (myApp.interstitialAd7 != null) {
                    if (myApp.interstitialAd7.isLoaded()) {
                        myApp.interstitialAd7.show();
                    }
                }
            } else if (myApp.FindMyPhone_AdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fInterstitial3));
                }
                if (myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Destroys and clears the shared Facebook interstitial when this screen goes away; the
            // next loadInterstitial creates it again.
            if (myApp.finterstitialAd7 != null) {
                myApp.finterstitialAd7.destroy();
                myApp.finterstitialAd7 = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "Ad Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Both the ad passed in and the shared instance are destroyed and the field cleared, so
        // the next loadInterstitial builds and loads a fresh Facebook ad.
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
        Random random = new Random();
        // nextInt(5) gives 0 to 4, so randomNo runs from 1 to 5; in random mode only a 3 triggers
        // a load, about one resume in five.
        int randomNo = random.nextInt(5) + 1;

        Log.i("GetStolenPhoneDetails", "Randome No.: " + randomNo);

        if (myApp.FindMyPhone_AdClass.isRandom) {
            if (randomNo == 3) {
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
        // The activity is finished first and the ad shown afterwards; the toolbar's up arrow takes
        // the same path.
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
        setContentView(R.layout.activity_live_location_sharing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }
        // Must be set before initViews and before onResume, because the ad methods dereference
        // myApp.
        myApp = (MainApplication) getApplication();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Utils.hideKeyboard(this);
        // initViews sets mCurrentActivity, which checkGPS uses straight away, so this order must
        // stay.
        initViews();
        checkGPS();
    }

    private void initViews() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        usernameTv = findViewById(R.id.usernameTv);
        helTv = findViewById(R.id.helpTv);
        dpIV = findViewById(R.id.dpIV);
        trackingBtn = findViewById(R.id.trackingBtn);
        // Loaded before updateUI so the button starts in the saved sharing state.
        enable = AppPreferences.isLiveTrackMe(LiveLocationSharing.this);
        updateUI();
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        SignInButton btnSignIn = findViewById(R.id.sign_in_button);
        btnSignIn.setSize(SignInButton.SIZE_STANDARD);
        // enableAutoManage ties the sign-in client to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void updateUI() {
        if (AppPreferences.isSignedInLive(mCurrentActivity)) {
            if (AppPreferences.getUser(mCurrentActivity) != null) {
                findViewById(R.id.laySignedIn).setVisibility(View.VISIBLE);
                findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                findViewById(R.id.laySignedOut).setVisibility(View.GONE);
                // The tracking ID is the local part of the signed-in e-mail address
                email = AppPreferences.getUser(mCurrentActivity).getEmail();
                email = email.substring(0, email.indexOf('@'));

                // Each match's character is removed everywhere in email, while the matcher keeps
                // scanning the original text, so later matches of an already removed character
                // change nothing. A local part "a.b_c" becomes "abc", the same key the database
                // methods use.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                Matcher matcher = pattern.matcher(email);
                while (matcher.find()) {
                    email = email.replace(matcher.group(), "");
                }

                usernameTv.setText(email);

                // The help text starts with the cleaned tracking ID.
                helTv.setText(email + " " + getString(R.string.tracking_help));
                if (enable) {
                    trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                    trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                } else {
                    trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                    trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                }
                Glide.with(mCurrentActivity).load(AppPreferences.getUser(mCurrentActivity).getThumbnail())
                        .apply(new RequestOptions().placeholder(R.drawable.user))
                        .into(dpIV);
            } else {
                findViewById(R.id.laySignedIn).setVisibility(View.GONE);
                findViewById(R.id.track_frnds).setVisibility(View.GONE);
                findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
            }

        } else {
            findViewById(R.id.laySignedIn).setVisibility(View.GONE);
            findViewById(R.id.track_frnds).setVisibility(View.GONE);
            findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts sharing: marks the preference, pushes the last coordinates saved in preferences to
     * the database, starts LocationService's sending, posts the ongoing notification, then offers
     * the share sheet unless the user chose never to see it.
     */
    private void saveData() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
        LiveLocationData data = new LiveLocationData();
        data.setLng(AppPreferences.getLongitude(mCurrentActivity));
        data.setLat(AppPreferences.getLatitude(mCurrentActivity));
        updateLocation(data);
        LocationService.startSendingSMS();
        sendNotificationLocationSharing();
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            shareTrackingID(mCurrentActivity);
        } else {
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Location Sharing started");
        }
    }

    /**
     * A REQUEST_LOCATION result starts LocationService whatever resultCode the settings dialog
     * returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_LOCATION) {
            startService(new Intent(this, LocationService.class));
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Saves the signed-in account locally and then creates its database record. Any exception here
     * or in createUser, such as an address without '@' making substring throw, is caught and only
     * printed.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                UserDataModel model = new UserDataModel();
                model.setEmail(acct.getEmail());
                model.setName(acct.getDisplayName());
                // String.valueOf turns a missing photo URI into the text "null", which is what
                // gets stored as the thumbnail.
                model.setThumbnail(String.valueOf(acct.getPhotoUrl()));
                AppPreferences.saveUserData(mCurrentActivity, model);
                createUser(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the profile to Members/<key>/details. Only after the write succeeds is the signed-in
     * flag set, the UI switched and the location written. With a null e-mail nothing is written
     * and the screen stays signed out.
     */
    private void createUser(UserDataModel model) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = model.getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@'));
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                email = email.replace(matcher.group(), "");
            }
            mDatabaseRef.child("Members").child(email).child("details").setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Dialogs.INSTANCE.dismissDialog();
                    AppPreferences.saveSignedInLive(mCurrentActivity, true);
                    updateUI();
                    LiveLocationData data = new LiveLocationData();
                    data.setLng(AppPreferences.getLongitude(mCurrentActivity));
                    data.setLat(AppPreferences.getLatitude(mCurrentActivity));
                    if (data != null) {
                        updateLocation(data);
                    }
                }
            });
        }
    }

    /**
     * Shows a loader, then attaches a listener to Members/<key>. Every callback path dismisses the
     * loader. addValueEventListener stays attached, so each later change to that record runs
     * onDataChange again.
     */
    private void addFrnd() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = AppPreferences.getUser(this).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@'));
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                email = email.replace(matcher.group(), "");
            }
        }
        // Reads the user's own record, under the key it was written with. Whatever comes back is
        // stored as the friends list and shows the "track friends" button.
        mDatabaseRef.child("Members").child(email).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Dialogs.INSTANCE.dismissDialog();
                    // Whether or not the record holds a location, the same model is saved as the
                    // friends list and the track-friends button is shown.
                    FriendDataModel model = dataSnapshot.getValue(FriendDataModel.class);
                    if (model.getLocation() == null) {
                        if (model != null) {
                            AppPreferences.setFriendsList(mCurrentActivity, model);
                            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (model != null) {
                            AppPreferences.setFriendsList(mCurrentActivity, model);
                            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    Dialogs.INSTANCE.dismissDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Dialogs.INSTANCE.dismissDialog();
            }
        });
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Sign-in needs a connection; tracking toggles sharing; track-friends opens
        // FriendsTracking when signed in and otherwise reopens this screen, in both cases with the
        // extra "New" set to true.
        switch (view.getId()) {
            case R.id.sign_in_button:
                if (Utils.isConnected(mCurrentActivity))
                    signIn();
                else
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "no internet");
                break;
            case R.id.deleteAccount:
                showWarning("Alert");
                break;
            case R.id.trackingBtn:
                startStopLocationSharing();
                break;
            case R.id.track_frnds:
                Intent intent;
                if (AppPreferences.isSignedInLive(this)) {
                    intent = new Intent(LiveLocationSharing.this, FriendsTracking.class);
                } else {
                    intent = new Intent(LiveLocationSharing.this, LiveLocationSharing.class);
                }
                intent.putExtra("New", true);
                startActivity(intent);
                break;
            case R.id.shareBtn:
                // Shares the tracking ID from the email field together with a store link built
                // from this package name.
                mStackManager.shareLocation("My Tracking ID is:\n"
                        + email
                        + "\n\nTrack my location with this id in GPS Phone Tracker App\nhttps://play.google.com/store/apps/details?id="
                        + getPackageName());
                break;

            case R.id.copyBtn:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts just the tracking ID on the clipboard as plain text.
                ClipData clip = ClipData.newPlainText("Tracking ID", email);
                clipboard.setPrimaryClip(clip);
                Dialogs.INSTANCE.showToast(mCurrentActivity,"Copied");
                break;
        }
    }

    private void showWarning(String s) {
        showPopup(s, getString(R.string.delete_account));
    }

    /**
     * The isFinishing check keeps the dialog from being shown on an activity that is closing. The
     * dialog can't be cancelled by tapping outside it, and only "Yes" deletes the account.
     */
    private void showPopup(String title, String message) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteAccount();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Removes the whole Members/<key> node, details and location together, because writing null
     * deletes a node in Firebase. On success it clears the signed-in flag and shows the signed-out
     * layout. The stored user and the sharing preference are left as they are.
     */
    private void deleteAccount() {
        if (AppPreferences.isSignedInLive(mCurrentActivity)) {
            if (AppPreferences.getUser(mCurrentActivity) != null) {
                database = FirebaseDatabase.getInstance();
                UserDataModel model = AppPreferences.getUser(mCurrentActivity);
                mDatabaseRef = database.getReference();
                String email = model.getEmail();
                if (email != null) {
                    email = email.substring(0, email.indexOf('@'));
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                    Matcher matcher = pattern.matcher(email);
                    while (matcher.find()) {
                        email = email.replace(matcher.group(), "");
                    }
                    mDatabaseRef.child("Members").child(email).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            AppPreferences.saveSignedInLive(mCurrentActivity, false);
                            updateUI();
                        }
                    });
                }
            }

        }
    }

    private void startStopLocationSharing() {
        // Turning sharing off is always allowed, even with GPS off; turning it on needs the GPS
        // provider enabled, otherwise the GPS dialog is shown.
        if (gpsState() || enable) {
            if (enable) {
                enable = false;
                trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                // cancelNotification also saves the preference as false, so the stopped state is
                // written twice.
                cancelNotification();
                areYouSatisfied();
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                enable = true;
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
                saveData();
            }
        } else {
            showGPSDialog();
        }
    }

    @SuppressLint("WrongConstant")
    public boolean gpsState() {
        LocationManager mLocMgr = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        return mLocMgr.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
    }

    public void openGPSSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * One listener serves all three buttons and tells them apart by which: Settings opens location
     * settings, Rate us starts LocationService and opens rating, and Cancel only closes the
     * dialog.
     */
    public void showGPSDialog() {
        showDialogOK("Please turn on your GPS to get the most accurate location",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                openGPSSetting();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                startService(new Intent(LiveLocationSharing.this, LocationService.class));
                                ActivityStackManager.rateUs(mCurrentActivity);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    private void showPopUP() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        dialog.show();
    }

    /**
     * Generic three-button dialog that can't be cancelled by tapping outside, with one listener
     * for all buttons; shareTrackingID() uses it.
     */
    private void showDialogRateUs(String message, String title, String positiveButton, String negativeButton,
                                  String neutralButton, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButton, okListener)
                .setNegativeButton(negativeButton, okListener)
                .setNeutralButton(neutralButton, okListener)
                .create()
                .show();
    }

    public void areYouSatisfied() {
        Toast.makeText(mCurrentActivity, "Location Sharing turned off", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dialog version of the share offer: Share sends the tracking ID, Cancel closes, and "Never
     * Show this" saves the preference that stops both share offers.
     */
    public void shareTrackingID() {
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.ShareDescription),
                    getString(R.string.share_app), "Share", getString(R.string.cancel), "Never Show this", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    mStackManager.shareLocation("My Tracking ID is:\n"
                                            + email
                                            + "\n\nTrack my location with this id in Phone Number Locator\nhttps://play.google.com/store/apps/details?id="
                                            + getPackageName());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    dialog.dismiss();
                                    AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                                    break;
                            }
                        }
                    });
        }
    }

    // Sheet shown once location sharing has started, offering to share the tracking ID
    public void shareTrackingID(final Context mContextActivity) {
        // saveData calls this version. The sheet uses the action-sheet style, and its three
        // buttons close it before acting.
        mDialog = new Dialog(mContextActivity, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.location_sharing_started_popup);
        try {
            // A failure while setting the animation is only printed, so the sheet still shows
            // without it.
            mDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sheet's cancel button only dismisses the sheet.
        final Button cancelBtn = (Button) mDialog.findViewById(R.id.cancel_action);
        final Button shareBtn = (Button) mDialog.findViewById(R.id.shareBtn);
        final Button neverShowBtn = (Button) mDialog.findViewById(R.id.neverShow);

        neverShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Saving this preference makes later saveData calls show a toast instead of this
                // sheet.
                AppPreferences.saveNeverShowShareApp(mCurrentActivity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Same share text as the share button, but it names the app from resources.
                mStackManager.shareLocation("My Tracking ID is:\n"
                        + email
                        + "\n\nTrack my location with this id in " + getResources().getString(R.string.app_name)
                        + " \nhttps://play.google.com/store/apps/details?id="
                        + getPackageName());
            }
        });

        mDialog.show();
    }

    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle("Disclosure!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("I Agree", okListener)
                .setNegativeButton("Disagree", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }


    /**
     * Posts an ongoing notification while sharing runs; tapping it reopens this screen with
     * FLAG_ACTIVITY_CLEAR_TOP. FLAG_ONE_SHOT lets the PendingIntent be used only once.
     */
    public void sendNotificationLocationSharing() {
        Intent intent = new Intent(mCurrentActivity
                , LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_logo_512))
                .setAutoCancel(true)
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mCurrentActivity, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT));
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id must match the one cancelled in cancelNotification, or the notification will
        // stay up after sharing stops.
        mNotificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Clears the sharing preference and removes the notification posted by
     * sendNotificationLocationSharing.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        NotificationManager nMgr = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Writes the given coordinates to Members/<key>/location. After a successful write, if no
     * friends list is stored yet, it fetches one with addFrnd. It is called from saveData and from
     * createUser's success callback.
     */
    public void updateLocation(LiveLocationData data) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = AppPreferences.getUser(mCurrentActivity).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@'));
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                email = email.replace(matcher.group(), "");
            }
            mDatabaseRef.child("Members").child(email).child("location").setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (AppPreferences.getFriendsList(mCurrentActivity) == null) {
                        addFrnd();
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Lets a touch outside the window close the activity, then asks the system to turn location
     * on, through enableLoc, only when the device has a GPS provider that is switched off.
     */
    private void checkGPS() {
        mCurrentActivity.setFinishOnTouchOutside(true);
        LocationManager locationManager = (LocationManager) mCurrentActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            hasGPSDevice(mCurrentActivity);

        if (!hasGPSDevice(mCurrentActivity)) {
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {
            Log.e("tech", "Gps already enabled");
            enableLoc();
        } else {
            Log.e(" tech", "Gps already enabled");
        }
    }

    /**
     * False when there is no location manager or provider list; otherwise true only if the GPS
     * provider is among all providers, enabled or not.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds and connects the settings client only once per activity instance, since it runs only
     * while googleApiClient is null. It then asks whether current settings meet a high-accuracy
     * request.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects whenever the connection is suspended.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d("Location error", "Location error " + result.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval of 30,000 ms and fastest interval of 5,000 ms; this request is only used to
            // check settings here, not to receive updates.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Always show the system dialog asking to enable location
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on. Every other status, including success,
                    // leaves things as they are, and LocationService is then started only by the
                    // dialog's result in onActivityResult.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }

            });
        }
    }

}
