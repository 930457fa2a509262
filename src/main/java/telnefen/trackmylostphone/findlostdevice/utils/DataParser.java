/*
 * Turns the JSON text of a place search into a list of string maps, one per readable entry of its
 * "results" array. parse guards the whole answer and each entry separately, so a bad entry costs
 * only itself, and getPlace does the reading of one entry.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a place-search answer into one map per place, with the keys place_name, vicinity, lat,
 * lng and reference.
 */
public class DataParser {

    /**
     * An answer that is not JSON, or has no results, gives an empty list; a place that cannot be
     * read is left out.
     */
    public List<HashMap<String, String>> parse(String jsonData) {
        List<HashMap<String, String>> placesList = new ArrayList<>();
        JSONArray results;
        try {
            // Text that is not JSON and an object without a "results" array both throw here, and
            // either way the result is the empty list.
            results = new JSONObject(jsonData).getJSONArray("results");
        } catch (JSONException e) {
            Log.d("DataParser", e.toString());
            return placesList;
        }
        for (int i = 0; i < results.length(); i++) {
            try {
                // An entry without geometry.location, lat or lng throws from getPlace and is
                // skipped, so list positions can differ from result positions.
                placesList.add(getPlace(results.getJSONObject(i)));
            } catch (JSONException e) {
                Log.d("DataParser", e.toString());
            }
        }
        return placesList;
    }

    private HashMap<String, String> getPlace(JSONObject googlePlaceJson) throws JSONException {
        HashMap<String, String> googlePlaceMap = new HashMap<>();
        JSONObject location = googlePlaceJson.getJSONObject("geometry").getJSONObject("location");
        googlePlaceMap.put("place_name", googlePlaceJson.optString("name", "-NA-"));
        googlePlaceMap.put("vicinity", googlePlaceJson.optString("vicinity", "-NA-"));
        // getString also returns a number as text, so 51.5 is stored as "51.5".
        googlePlaceMap.put("lat", location.getString("lat"));
        googlePlaceMap.put("lng", location.getString("lng"));
        googlePlaceMap.put("reference", googlePlaceJson.optString("reference", ""));
        return googlePlaceMap;
    }
}
