/*
 * Holds shared string constants: four texts describing the app for store and share use, and the
 * fixed names that the app's preference and storage code reads and writes. Place, schedule, map
 * type, friend, counter and anti-theft data each get their own names. The endpoint prefixes used
 * to build map requests are also kept here. Other classes reach everything statically, so no
 * instance is ever needed.
 */
package telnefen.trackmylostphone.findlostdevice.prefrences;

public class PreferencesKeys
{
    /**
     * These four fields are static but not final, so any code can reassign them at run time. Every
     * constant below is final.
     */
    public static String app_name = "Find Lost Phone - Track Device";
    public static String account_string = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String share_string = "Hey! Check Out, This is pretty cool app to secure your android phone against phone theft or lost   ;-).";
    public static String package_name = "http://play.google.com/store/apps/details?id=telnefen.trackmylostphone.findlostdevice";

    /**
     * The P-prefixed keys are separate strings from LATITUDE and LONGITUDE, so values saved under
     * one pair never overwrite the other.
     */
    public static final String  PLATITUDE="PLATITUDE";
    public static final String  PLONGITUDE="PLONGITUDE";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    /**
     * The destination keys add a hyphenated suffix so they stay distinct from the plain LATITUDE
     * and LONGITUDE names.
     */
    public static final String LATITUDE_DEST = "LATITUDE-dest";
    public static final String LONGITUDE_DEST = "LONGITUDE-dest";
    public static final String PLACE_TO_VIEW = "place-to-view";
    public static final String MY_SAVED_PLACES = "my-saved-places";
    public static final String RECENT_PLACES = "recent-places";
    /**
     * Gym, home and work each get a parallel set of keys: status, added, place, hour and minute.
     * The work set is partly named OFFICE, so both spellings must be kept as they stand.
     */
    public static final String GYM_STATUS = "GYM_STATUS";
    public static final String HOME_STATUS = "HOME_STATUS";
    public static final String WORK_STATUS = "WORK_STATUS";
    public static final String GYM_ADDED = "GYM_ADDED";
    public static final String HOME_ADDED = "HOME_ADDED";
    public static final String OFFICE_ADDED = "OFFICE_ADDED";
    public static final String GYM_PLACE = "GYM_PLACE";
    public static final String HOME_PLACE = "HOME_PLACE";
    public static final String OFFICE_PLACE = "OFFICE_PLACE";
    public static final String GYM_HR = "GYM_HR";
    public static final String GYM_MIN = "GYM_MIN";
    public static final String HOME_HR = "HOME_HR";
    public static final String HOME_MIN = "HOME_MIN";
    public static final String WORK_HR = "WORK_HR";
    public static final String WORK_MIN = "WORK_MIN";
    public static final String MAP_TYPE = "MAP_TYPE";

    /**
     * Each of these values equals its own constant name.
     */
    public static final String NORMAL ="NORMAL";
    public static final String SATELLITE ="SATELLITE";


    public static final String USER = "users";
    public static final String FRIEND_MODEL = "FRIEND_MODELS";
    public static final String FRIENDS_LIST = "FRIENDS_LISTS";


    /**
     * The mixed case in this name and in its value is part of the key. Changing it would stop
     * earlier stored values from being found.
     */
    public static final String ADMIN_ACcESS = "ADMIN_ACcESS";
    public static final String ADMIN_ACCESS_PERMISSION = "ADMIN_ACCESS_PERMISSION";
    public static final String GPS_OFF = "gps-off";
    public static final String LOCATION_UPDATED = "location-updated";
    public static final String START_COUNTER = "START_COUNTER";
    public static final String CLICK_COUNTER = "CLICK_COUNTER";

    /**
     * The base URL and the search path are kept apart so callers can join them. The static-map
     * prefix ends at the center parameter, so the coordinates are appended straight after it.
     */
    public static final String GOOGLE_API_BASE_URL = "https://maps.googleapis.com/";
    public static final String PLACES_SEARCH_EXT_URL = "maps/api/place/search/json";
    public static final String GOOGLE_STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?center=";


    /**
     * These names group the anti-theft settings: one preferences name plus separate entries for
     * the general, ring, lock and location command models.
     */
    public static final String ANTITHEFT_PREF = "antiTheftSettingsPreferences";
    public static final String ANTITHEFT_MODEL = "antiTheftModel";
    public static final String RINGPHONE_MODEL = "ringPhone";
    public static final String LOCKPHONE_MODEL = "lockPhone";
    public static final String GETPHONELOCATION_MODEL = "getPhoneLocation";
}
