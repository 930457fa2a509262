/*
 * Shared compile-time constants: notification and dialog ids, fallback coordinates, string tags
 * and keys, and the place-type values used in nearby-place lookups. Because every field is static
 * final and set to a literal, the String values can serve as switch case labels;
 * GetNearbyPlacesData.getIconForPlaces switches on the place-type values to choose a marker icon.
 * A place type with no case there gets the default red marker.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

public class Constants {
    public static final int TIME_DIALOG_ID = 999;
    /**
     * The two notification ids differ, so posting one notification does not replace the other.
     * Android replaces a notification posted with the same id.
     */
    public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;
    public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;
    /**
     * Both fallbacks are zero, which is the point where the equator meets the prime meridian.
     */
    public static final double DEFAULT_LAT = 0.0;
    public static final double DEFAULT_LON = 0.0;
    //Map types
    public static final String NORMAL = "NORMAL";
    public static final String SATELLITE = "SATELLITE";
    public static final String Navigation = "Navigation";
    public static final String AddPlace = "AddPlace";
    public static final String SearchAddress = "SearchAddress";
    /**
     * A Places request sent with this literal as its key works only if the value is replaced with
     * a valid key.
     */
    public static final String GOOGLE_PLACE_SERVER_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";
    public static final String PhoneSecurity = "PhoneSecurity";
    public static final String AntiTheftSecurity = "AntiTheftSecurity";
    public static final String RingSilentPhone = "RingSilentPhone";
    public static final String SavedPlaces = "SavedPlaces";
    public static final String GetLostPhone = "GetLostPhone";
    public static final String Alerts = "Alerts";
    public static final String LIVE_LOCATION = "LIVE_LOCATION";
    public static final String LIVE_FRIEND_LOCATION = "LIVE_FRIEND_LOCATION";
    public static final String ONCLICK_EVENTS = "ONCLICK_EVENTS";
    public static final String ONCLICK_EVENTS_NAVIGATION_DRAWER = "CLICK_EVENTS_NAVDRAWER";
    public static final String RateUSDIALOGUEMain = "RateUSDIALOGUEMain";
    public static final String RateUSDIALOGUEOTHER = "RateUSDIALOGUEOTHER";
    public static final String RateUSLAYOUT = "RateUSLAYOUT";


    public static final String PHONE_TRACKIN = "PHONE_TRACKIN";
    public static final String FRIENDS_TRACKING = "FRIENDS_TRACKING";
    public static final String KIDS_TRACKING = "KIDS_TRACKING";


    //Radius for Sourounding Places
    public static final String RADIUS_NEARBY_LOCATION = "10000";
    //Place Types
    public static final String Mosque = "mosque";
    /**
     * The names ending in NAME, TYPE, TAG, RESULT and TITLE look like keys for passing data, not
     * place types; no code here reads them.
     */
    public static final String PLACES_Name = "PLACES_Name";
    public static final String PLACES_TYPE = "places_type";
    public static final String PLACES_TAG = "PLACES_TAG";
    //Status codes for Googles APIS
    public static final String STATUS_CODE_OK = "OK";
    public static final String PLACES_RESULT = "places_result";
    public static final String PLACES_TITLE = "places_title";
    public static final String Hospital = "hospital";
    public static final String Shopping_mall = "shopping_mall";
    public static final String Book_store = "book_store";
    public static final String Gas_station = "gas_station";
    public static final String Restaurant = "restaurant";
    public static final String Church = "church";
    public static final String Parking = "parking";
    public static final String ATM = "atm";
    public static final String BANK = "bank";
    /**
     * The icon switch matches Gym_value ("gym"), not this uppercase "GYM", so passing this value
     * produces the default red marker.
     */
    public static final String GYM = "GYM";
    public static final String Airport = "airport";
    public static final String University = "university";
    public static final String School = "school";
    public static final String Park = "park";
    public static final String Bus_Station = "bus_station";
    public static final String Movie_theater = "movie_theater";
    public static final String Police = "police";
    public static final String Pharmacy = "pharmacy";
    public static final String Hindu_temple = "hindu_temple";
    public static final String Gym_value = "gym";
    public static final String Salon = "beauty_salon";
    public static final String HOME = "HOME";
    public static final String WORK = "WORK";
    public static final String GRANTED = "GRANTED";
    public static final String CANCEL = "CANCEL";
    public static final String LATER = "LATER";
    public static final String EXIT_APP = "EXIT_APP";
    public static final String NAVIGATE = "NAVIGATE";
    public static final String NEVERSHOW = "NEVERSHOW";
    /**
     * These three values differ in letter case from HOME and WORK and cannot be swapped with them
     * in string comparisons.
     */
    public static final String SPECIALPLACES_HOME = "SPECIALPLACES_HOME";
    public static final String SPECIALPLACES_Office = "SPECIALPLACES_Office";
    public static final String SPECIALPLACES_Gym = "SPECIALPLACES_Gym";
}
