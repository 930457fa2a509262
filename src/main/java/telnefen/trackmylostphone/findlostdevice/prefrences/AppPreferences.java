/*
 * Stores the app's settings, flags and small model objects in Android SharedPreferences through
 * static helpers. Plain flags, counters and coordinates go into the default preferences file,
 * while several models and the per-place hours, minutes and notification flags each go into their
 * own private named file. Objects are turned into JSON with Gson and read back with a default or
 * null when the key is empty. The three list setters read the stored list, put the new item first,
 * drop entries matching it, trim and write the result back, so each setter and getter pair must
 * agree on key and type. The class keeps no state of its own, and every call fetches its
 * preferences file again.
 */
package telnefen.trackmylostphone.findlostdevice.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import telnefen.trackmylostphone.findlostdevice.models.AntiTheftModel;
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.Place;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.models.UserDataModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import static android.content.Context.MODE_PRIVATE;

/**
 * Holds no fields, so a value written by one method can be read by its partner getter right away
 * in the same process, whether it was saved with commit or apply.
 */
public class AppPreferences {


    /**
     * Uses commit, which writes to disk synchronously on the calling thread; getMapType reads the
     * same key and falls back to NORMAL when nothing was saved.
     */
    public static void saveMapType(Context context, String mapType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putString("MAP_TYPE", mapType);
        edit.commit();
    }

    public static String getMapType(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getString("MAP_TYPE", "NORMAL");

    }

    public static void saveAdminAccess(Context context, boolean flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        // Preference keys are case-sensitive, so saveAdminAccess and isAdminAccess must keep this
        // exact mixed-case spelling; the ADMIN_ACCESS_PERMISSION flag further down is a separate
        // key in a separate file and does not touch this one.
        edit.putBoolean("ADMIN_ACcESS", flag);
        edit.commit();
    }

    public static boolean isAdminAccess(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("ADMIN_ACcESS", false);

    }

    public static void saveHomeAdded(Context context, boolean flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("HOME_ADDED", flag);
        edit.commit();
    }

    public static boolean isHomeAdded(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("HOME_ADDED", false);

    }

    /**
     * Read-modify-write of the counter that isShowAdd checks and resets; apply updates the
     * in-memory value at once, so a following isShowAdd already sees the new count even before the
     * disk write finishes.
     */
    public static void IncrementClick(Context activity) {

        int counter = getNoOfClick(activity);
        counter = counter + 1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Editor edit = prefs.edit();
        edit.putInt("CLICK_COUNTER", counter);
        edit.apply();
    }

    /**
     * Returns 0 when the counter was never written or after isShowAdd reset it.
     */
    private static int getNoOfClick(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getInt("CLICK_COUNTER", 0);

    }

    public static void saveTrackMeEnable(Context context, boolean trackme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("istrackmes", trackme);
        edit.apply();
    }

    public static boolean isTrackMe(Context activity) {
        boolean isTrackme = false;

        // SharedPreferences.getBoolean throws ClassCastException if the key holds a value of
        // another type; the catch leaves isTrackme at false in that case.
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

            isTrackme = pref.getBoolean("istrackmes", false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTrackme;
    }

    public static void saveLiveTrackMeEnable(Context context, boolean trackme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("islivetrackme", trackme);
        edit.apply();
    }

    public static boolean isLiveTrackMe(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("islivetrackme", false);

    }

    /**
     * Uses the key issignedinLives, which is independent of the issignedin flag read by
     * isSignedIn, so the two sign-in states can differ.
     */
    public static boolean isSignedInLive(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("issignedinLives", false);

    }

    public static void saveSignedInLive(Context context, boolean trackme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("issignedinLives", trackme);
        edit.apply();
    }

    public static boolean isShowShareApp(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        // Defaults to true, and within this class only saveNeverShowShareApp writes the key,
        // always with false, so once hidden it stays hidden.
        return pref.getBoolean("shareApp", true);

    }

    public static void saveNeverShowShareApp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("shareApp", false);
        edit.apply();
    }

    public static boolean isSignedIn(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("issignedin", false);

    }

    public static void saveSignedIn(Context context, boolean trackme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("issignedin", trackme);
        edit.apply();
    }

    public static String getNumberToSendLocation(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns an empty string when no number was saved, so callers must treat empty as not
        // configured.
        return prefs.getString("numberTosendLocation", "");
    }

    public static void saveNumberToSendLocation(Context context, String number) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putString("numberTosendLocation", number);
        edit.apply();
    }

    public static int getSecToSendLocation(Context activity) {
        int sec = 30;
        // Starts at 30 so the same value is returned both when the key is missing and when getInt
        // throws because the key holds another type.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            sec = prefs.getInt("secTosendLocation", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sec;
    }

    public static void saveSecToSendLocation(Context context, int time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putInt("secTosendLocation", time);
        edit.apply();
    }

    public static boolean isShowRateUs(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("isShowRateUs", true);

    }

    /**
     * Writes whatever is passed, so passing false hides the rate prompt and true shows it again;
     * isShowRateUs defaults to true.
     */
    public static void saveNeverShowRateUs(Context context, boolean isShow) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("isShowRateUs", isShow);
        edit.apply();
    }

    public static boolean isShowPOPUP_TrackMe(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("isShowPOPUP_TrackMe", true);

    }

    public static void setShowPOPUP_TrackMe(Context context, boolean isShow) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("isShowPOPUP_TrackMe", isShow);
        edit.apply();
    }

    public static boolean isShowRateUsLayout(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("isShowRateUsLayout", true);

    }

    /**
     * Only ever writes false, so this layout flag can be turned off but is never turned back on by
     * this class.
     */
    public static void saveNeverShowRateUsLayout(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("isShowRateUsLayout", false);
        edit.apply();
    }

    public static boolean isShowRatePopUp(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("isShowRateUsPopUp", true);

    }

    public static void setShowRatePopUp(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("isShowRateUsPopUp", show);
        edit.apply();
    }

    /**
     * Returns true once more than two clicks were counted, resetting the counter.
     */
    public static boolean isShowAdd(Context activity) {
        // Example: three IncrementClick calls bring the counter from 0 to 3, so this returns true
        // and resets it to 0; the next two calls only reach 2 and return false.
        boolean show = true;

        int counter = getNoOfClick(activity);

        // Counts of 0, 1 or 2 suppress the result and leave the counter untouched.
        if (counter <= 2) {
            show = false;
        }

        if (show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            Editor edit = prefs.edit();
            // Resetting here means every true result needs three more clicks before the next one.
            edit.putInt("CLICK_COUNTER", 0);
            edit.apply();
        }

        return show;
    }

    /**
     * Stores the flag under the OFFICE_ADDED key; only isLocationFound reads that key in this
     * class.
     */
    public static void saveLocationFound(Context context, boolean flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("OFFICE_ADDED", flag);
        edit.commit();
    }

    public static boolean isLocationFound(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("OFFICE_ADDED", false);

    }

    public static void saveGYMAdded(Context context, boolean flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("GYM_ADDED", flag);
        edit.commit();
    }

    public static boolean isGYMAdded(Context activity) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        return pref.getBoolean("GYM_ADDED", false);

    }

    public static void savePlaceToView(Context context, Place place) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();

        // Serializes the whole Place with Gson, and getPlaceToView rebuilds it from the same key.
        edit.putString("place-to-view", new Gson().toJson(place));
        edit.commit();
    }

    public static Place getPlaceToView(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString("place-to-view", "");
        // Blank means never saved, empty or only whitespace; unlike the home, office and gym
        // getters, this returns a new empty Place instead of null.
        if (StringUtils.isBlank(json))
            return new Place();

        return new Gson().fromJson(json,
                Place.class);
    }

    // Home
    public static void saveHomePlace(Context context, SpecialPlaceModel specialPlaceModel) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();

        edit.putString("HOME_PLACE", new Gson().toJson(specialPlaceModel));
        edit.commit();
    }

    public static SpecialPlaceModel getHomePlace(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString("HOME_PLACE", "");
        // Returns null when no home place was saved, so callers must check before using the model.
        if (StringUtils.isBlank(json))
            return null;
        return new Gson().fromJson(json,
                SpecialPlaceModel.class);
    }

    // Office
    public static void saveOfficePlace(Context context, SpecialPlaceModel specialPlaceModel) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();

        edit.putString("OFFICE_PLACE", new Gson().toJson(specialPlaceModel));
        edit.commit();
    }

    public static SpecialPlaceModel getOfficePlace(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString("OFFICE_PLACE", "");
        // Same null-on-blank rule as getHomePlace, for the office key.
        if (StringUtils.isBlank(json))
            return null;
        return new Gson().fromJson(json,
                SpecialPlaceModel.class);
    }

    // Gym
    public static void saveGymPlace(Context context, SpecialPlaceModel specialPlaceModel) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();

        edit.putString("GYM_PLACE", new Gson().toJson(specialPlaceModel));
        edit.commit();
    }

    public static SpecialPlaceModel getGymPlace(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString("GYM_PLACE", "");
        // Same null-on-blank rule as getHomePlace, for the gym key.
        if (StringUtils.isBlank(json))
            return null;
        return new Gson().fromJson(json,
                SpecialPlaceModel.class);
    }

    // User

    public static void saveUserData(Context context, UserDataModel user) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();

        edit.putString("users", new Gson().toJson(user));
        edit.commit();
    }

    public static UserDataModel getUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString("users", "");
        // Falls back to a new UserDataModel, so callers never get null when nothing was saved.
        if (StringUtils.isBlank(json))
            return new UserDataModel();

        return new Gson().fromJson(json,
                UserDataModel.class);
    }

    public static void saveFriendModel(Context context, FriendDataModel model) {


        String strFriendModel = new Gson().toJson(model);


        // Kept in its own private file named FRIEND_MODELS, not in the default preferences, and
        // the key uses that same name.
        SharedPreferences.Editor e = context.getSharedPreferences("FRIEND_MODELS",
                MODE_PRIVATE).edit();


        e.putString("FRIEND_MODELS", strFriendModel);

        e.apply();
    }

    public static FriendDataModel getFriendModel(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "FRIEND_MODELS", MODE_PRIVATE);

        Gson helper = new Gson();


        // The null default tells a missing entry apart from stored JSON; when missing, a new
        // FriendDataModel is returned instead.
        String json = result.getString("FRIEND_MODELS", null);
        if (json != null)
            return helper.fromJson(json,
                    FriendDataModel.class);

        return new FriendDataModel();
    }

    public static void setFriendsList(Context context, FriendDataModel place) {
        // Entries without details or email are ignored, and nothing is written, since email is the
        // key used to find duplicates.
        if (place != null && place.getDetails() != null && place.getDetails().getEmail() != null) {
            // Newest entry first, followed by the stored ones without duplicates of it
            ArrayList<FriendDataModel> lst = new ArrayList<>();
            lst.add(place);
            // May be null when no list was ever stored, because Gson returns null for an empty
            // string.
            ArrayList<FriendDataModel> placeList = getFriendsList(context);
            if (placeList != null && placeList.size() > 0) {

                for (Iterator<FriendDataModel> iterator = placeList.iterator(); iterator.hasNext(); ) {
                    FriendDataModel p = iterator.next();
                    // Stored friends whose email matches the new one, ignoring case, are removed
                    // so the new entry replaces them; stored entries with no details or email are
                    // kept.
                    if (p != null && p.getDetails() != null && p.getDetails().getEmail() != null && p.getDetails().getEmail().equalsIgnoreCase(place.getDetails().getEmail())) {
                        iterator.remove();
                    }
                }

                // Removes only the element at index 5 when more than five remain; example: six
                // stored entries become five, and with the new one first the saved list has six.
                if (placeList.size() > 5)
                    placeList.remove(5);
                lst.addAll(placeList);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor edit = prefs.edit();
            // The chained commit writes synchronously; the TypeToken type makes Gson write the
            // list with FriendDataModel as its element type.
            edit.putString("FRIENDS_LISTS", new Gson().toJson(lst, new FriendsListTypeForSet().getType())).commit();

        }
    }

    /**
     * Subclassing TypeToken captures the generic type ArrayList<FriendDataModel> at runtime, which
     * erasure would otherwise lose.
     */
    static class FriendsListTypeForSet extends TypeToken<ArrayList<FriendDataModel>> {
    }

    /**
     * Describes the same type as FriendsListTypeForSet; passing it lets Gson build FriendDataModel
     * elements instead of generic maps.
     */
    static class FriendsListTypeForGet extends TypeToken<ArrayList<FriendDataModel>> {
    }

    public static ArrayList<FriendDataModel> getFriendsList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("FRIENDS_LISTS", "");


        // Returns null, not an empty list, when the key is absent, since the default is an empty
        // string.
        ArrayList<FriendDataModel> lst = new Gson().fromJson(json, new FriendsListTypeForGet().getType());

        return lst;
    }

    static class RecentPlacesTypeForSet extends TypeToken<ArrayList<Place>> {
    }

    static class RecentPlacesTypeForGet extends TypeToken<ArrayList<Place>> {
    }

    /**
     * Puts the given place first, drops stored places with the same name ignoring case, trims and
     * writes the list back.
     */
    public static void setRecentPlaces(Context context, Place place) {

        ArrayList<Place> lst = new ArrayList<>();
        lst.add(place);
        ArrayList<Place> placeList = getRecentPlaces(context);
        if (placeList != null && placeList.size() > 0) {

            for (Iterator<Place> iterator = placeList.iterator(); iterator.hasNext(); ) {
                Place p = iterator.next();
                // Matching is by name alone, ignoring case, so two places with equal names but
                // different positions count as one.
                if (p.name.equalsIgnoreCase(place.name)) {
                    iterator.remove();
                }
            }

            // Removes only index 39 when more than 39 remain; example: 40 stored places with no
            // match lose the 40th, and adding the new place gives 40 again.
            if (placeList.size() > 39)
                placeList.remove(39);
            lst.addAll(placeList);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        // Chained commit writes synchronously under recent-places, the key getRecentPlaces reads.
        edit.putString("recent-places", new Gson().toJson(lst, new RecentPlacesTypeForSet().getType())).commit();

    }

    public static ArrayList<Place> getRecentPlaces(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("recent-places", "");


        // Like getFriendsList, yields null when nothing has been stored under recent-places.
        ArrayList<Place> lst = new Gson().fromJson(json, new RecentPlacesTypeForGet().getType());

        return lst;
    }

    static class MySavedPlacesTypeForSet extends TypeToken<ArrayList<Place>> {
    }

    static class MySavedPlacesTypeForGet extends TypeToken<ArrayList<Place>> {
    }

    public static ArrayList<Place> getMySavedPlaces(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("my-saved-places", "");


        // Returns null when nothing has been saved under my-saved-places.
        ArrayList<Place> lst = new Gson().fromJson(json, new MySavedPlacesTypeForGet().getType());

        return lst;
    }

    /**
     * Works like setRecentPlaces on the my-saved-places key, with a larger trim point.
     */
    public static void setMySavedPlaces(Context context, Place place) {

        ArrayList<Place> lst = new ArrayList<>();
        lst.add(place);
        ArrayList<Place> placeList = getMySavedPlaces(context);
        if (placeList != null && placeList.size() > 0) {

            for (Iterator<Place> iterator = placeList.iterator(); iterator.hasNext(); ) {
                Place p = iterator.next();
                if (p.name.equalsIgnoreCase(place.name)) {
                    iterator.remove();
                }
            }

            // Removes only index 100 when more than 100 remain; example: 101 stored places with no
            // match lose the last one, and adding the new place gives 101.
            if (placeList.size() > 100)
                placeList.remove(100);
            lst.addAll(placeList);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putString("my-saved-places", new Gson().toJson(lst, new MySavedPlacesTypeForSet().getType())).commit();

    }

    public static void saveLocation(Context context, LatLng latLng) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        // Writes only when both coordinates are nonzero; otherwise the apply has nothing to write
        // and the last saved position stays in place.
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {

            // Coordinates are kept as strings made by concatenation, which the getters turn back
            // into doubles.
            edit.putString("LATITUDE", latLng.latitude + "");
            edit.putString("LONGITUDE", latLng.longitude + "");
        }
        edit.apply();
    }

    public static double getLatitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // The 0.0 default is turned into the string 0.0 so parseDouble returns 0.0 when no
        // latitude was saved.
        return Double.parseDouble(pref.getString("LATITUDE", 0.0 + ""));

    }

    public static double getLongitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return Double.parseDouble(pref.getString("LONGITUDE", 0.0 + ""));

    }

    /**
     * Uses the PLATITUDE and PLONGITUDE keys, separate from the current location, with the same
     * both-nonzero rule.
     */
    public static void savePrevLocation(Context context, LatLng latLng) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {

            edit.putString("PLATITUDE", latLng.latitude + "");
            edit.putString("PLONGITUDE", latLng.longitude + "");
        }
        edit.apply();
    }

    public static double getPrevLatitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return Double.parseDouble(pref.getString("PLATITUDE", 0.0 + ""));

    }

    public static double getPrevLongitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return Double.parseDouble(pref.getString("PLONGITUDE", 0.0 + ""));

    }

    /**
     * Same both-nonzero rule as saveLocation, but with commit and the -dest keys.
     */
    public static void saveDestinationLocation(Context context, LatLng latLng) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {

            edit.putString("LATITUDE-dest", latLng.latitude + "");
            edit.putString("LONGITUDE-dest", latLng.longitude + "");
        }
        edit.commit();
    }

    public static double getDestLatitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return Double.parseDouble(pref.getString("LATITUDE-dest", 0.0 + ""));

    }

    public static double getDestLongitude(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return Double.parseDouble(pref.getString("LONGITUDE-dest", 0.0 + ""));

    }

    public static void saveAntitheftModel(Context context, AntiTheftModel model) {


        String strCurrentModel = new Gson().toJson(model);


        // The antiTheftSettingsPreferences file holds four models under separate keys:
        // antiTheftModel, getPhoneLocation, lockPhone and ringPhone.
        SharedPreferences.Editor e = context.getSharedPreferences("antiTheftSettingsPreferences",
                MODE_PRIVATE).edit();


        e.putString("antiTheftModel", strCurrentModel);

        e.apply();
    }

    public static AntiTheftModel getAntitheftModel(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "antiTheftSettingsPreferences", MODE_PRIVATE);

        Gson helper = new Gson();


        // A null default marks a missing model, and a new AntiTheftModel is returned in that case.
        String json = result.getString("antiTheftModel", null);
        if (json != null)
            return helper.fromJson(json,
                    AntiTheftModel.class);

        return new AntiTheftModel();
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {


        String strCurrentModel = new Gson().toJson(model);


        SharedPreferences.Editor e = context.getSharedPreferences("antiTheftSettingsPreferences",
                MODE_PRIVATE).edit();


        e.putString("getPhoneLocation", strCurrentModel);

        e.apply();
    }

    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "antiTheftSettingsPreferences", MODE_PRIVATE);

        Gson helper = new Gson();


        String json = result.getString("getPhoneLocation", null);

        // With no stored value json is null, and Gson returns null for a null string, so this
        // getter can return null unlike getLockPhoneModel.
        return helper.fromJson(json,
                GetPhoneLocationModel.class);


    }

    public static void saveLockPhoneModel(Context context, LockPhoneModel model) {


        String strCurrentModel = new Gson().toJson(model);


        SharedPreferences.Editor e = context.getSharedPreferences("antiTheftSettingsPreferences",
                MODE_PRIVATE).edit();


        e.putString("lockPhone", strCurrentModel);

        e.apply();
    }

    public static LockPhoneModel getLockPhoneModel(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "antiTheftSettingsPreferences", MODE_PRIVATE);

        Gson helper = new Gson();


        String json = result.getString("lockPhone", null);
        // Falls back to a new LockPhoneModel when the key is missing.
        if (json != null)
            return helper.fromJson(json,
                    LockPhoneModel.class);

        return new LockPhoneModel();
    }

    public static void saveRingPhoneMOdel(Context context, RingPhoneModel model) {


        String strCurrentModel = new Gson().toJson(model);


        SharedPreferences.Editor e = context.getSharedPreferences("antiTheftSettingsPreferences",
                MODE_PRIVATE).edit();


        e.putString("ringPhone", strCurrentModel);

        e.apply();
    }

    public static RingPhoneModel getRingPhoneModel(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "antiTheftSettingsPreferences", MODE_PRIVATE);

        Gson helper = new Gson();


        String json = result.getString("ringPhone", null);

        // Like getGetPhoneLocationModel, returns null when nothing is stored under ringPhone.
        return helper.fromJson(json,
                RingPhoneModel.class);


    }

    public static void setGymMin(Context context, int min) {


        // Each hour, minute and notification flag lives in its own private file whose name matches
        // its key, so a getter must use the same file name as its setter.
        SharedPreferences.Editor e = context.getSharedPreferences("GYM_MIN", MODE_PRIVATE).edit();


        e.putInt("GYM_MIN", min);

        e.apply();
    }

    public static void setGymHour(Context context, int hr) {


        SharedPreferences.Editor e = context.getSharedPreferences("GYM_HR", MODE_PRIVATE).edit();


        e.putInt("GYM_HR", hr);

        e.apply();
    }

    public static int getGymHour(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "GYM_HR", MODE_PRIVATE);
        // Returns 100 when no hour has been saved for the gym.
        int hr = result.getInt("GYM_HR", 100);
        return hr;
    }

    public static int getGymMin(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "GYM_MIN", MODE_PRIVATE);
        // Returns 100 when no minute has been saved for the gym.
        int min = result.getInt("GYM_MIN", 100);
        return min;
    }

    public static void setOfficeMin(Context context, int min) {


        SharedPreferences.Editor e = context.getSharedPreferences("WORK_MIN", MODE_PRIVATE).edit();


        e.putInt("WORK_MIN", min);

        e.apply();
    }

    public static void setOfficeHour(Context context, int hr) {


        SharedPreferences.Editor e = context.getSharedPreferences("WORK_HR", MODE_PRIVATE).edit();


        e.putInt("WORK_HR", hr);

        e.apply();
    }

    public static int getOfficeHour(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "WORK_HR", MODE_PRIVATE);
        // Reads the WORK_HR file that setOfficeHour writes; 100 when unset.
        int hr = result.getInt("WORK_HR", 100);
        return hr;
    }

    public static int getOfficeMin(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "WORK_MIN", MODE_PRIVATE);
        // Reads the WORK_MIN file that setOfficeMin writes; 100 when unset.
        int min = result.getInt("WORK_MIN", 100);
        return min;
    }

    public static void setHomeMin(Context context, int min) {


        SharedPreferences.Editor e = context.getSharedPreferences("HOME_MIN", MODE_PRIVATE).edit();


        e.putInt("HOME_MIN", min);

        e.apply();
    }

    public static void setHomeHour(Context context, int hr) {


        SharedPreferences.Editor e = context.getSharedPreferences("HOME_HR", MODE_PRIVATE).edit();


        e.putInt("HOME_HR", hr);

        e.apply();
    }

    public static int getHomeHour(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "HOME_HR", MODE_PRIVATE);
        // Returns 100 when no home hour has been saved.
        int hr = result.getInt("HOME_HR", 100);
        return hr;
    }

    public static int getHomeMin(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "HOME_MIN", MODE_PRIVATE);
        // Returns 100 when no home minute has been saved.
        int min = result.getInt("HOME_MIN", 100);
        return min;
    }

    public static void setHomeNotiStatus(Context context, boolean status) {


        SharedPreferences.Editor e = context.getSharedPreferences("HOME_STATUS",
                MODE_PRIVATE).edit();


        e.putBoolean("HOME_STATUS", status);

        e.apply();
    }

    public static boolean getHomeNotiStatus(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "HOME_STATUS", MODE_PRIVATE);

        // Defaults to false, so home notifications count as off until setHomeNotiStatus stores
        // true.
        return result.getBoolean("HOME_STATUS", false);

    }

    public static boolean isShowAdminAccessPermissionPopUp(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "ADMIN_ACCESS_PERMISSION", MODE_PRIVATE);

        // Defaults to true so the popup shows until dontShowAdminAccessPermissionPopUp stores
        // false.
        return result.getBoolean("ADMIN_ACCESS_PERMISSION", true);

    }

    public static void dontShowAdminAccessPermissionPopUp(Context context) {


        SharedPreferences.Editor e = context.getSharedPreferences("ADMIN_ACCESS_PERMISSION",
                MODE_PRIVATE).edit();


        // Only false is written, so within this class the popup cannot be re-enabled once
        // dismissed.
        e.putBoolean("ADMIN_ACCESS_PERMISSION", false);

        e.apply();
    }

    public static void setGymNotiStatus(Context context, boolean status) {


        SharedPreferences.Editor e = context.getSharedPreferences("GYM_STATUS",
                MODE_PRIVATE).edit();


        e.putBoolean("GYM_STATUS", status);

        e.apply();
    }

    public static boolean getGymNotiStatus(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "GYM_STATUS", MODE_PRIVATE);

        // Defaults to false until setGymNotiStatus stores a value.
        return result.getBoolean("GYM_STATUS", false);

    }

    public static void setWorkNotiStatus(Context context, boolean status) {


        SharedPreferences.Editor e = context.getSharedPreferences("WORK_STATUS",
                MODE_PRIVATE).edit();


        e.putBoolean("WORK_STATUS", status);

        e.apply();
    }

    public static boolean getWorkNotiStatus(Context context) {
        SharedPreferences result = context.getSharedPreferences(
                "WORK_STATUS", MODE_PRIVATE);

        // Reads the WORK_STATUS file written by setWorkNotiStatus, false when unset.
        return result.getBoolean("WORK_STATUS", false);

    }

}
