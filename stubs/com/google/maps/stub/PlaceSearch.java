// Stands in for the Google Places web API's nearby search (maps/api/place/search/json and
// maps/api/place/nearbysearch/json at maps.googleapis.com): answers the places of places.json that
// lie within the radius of the location and have the type, in the API's JSON shape.
package com.google.maps.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PlaceSearch {

    /** One entry of places.json. */
    static final class Place {
        String place_id;
        String name;
        String vicinity;
        double lat;
        double lng;
        List<String> types;
    }

    private static final class PlacesFile {
        List<Place> places;
    }

    private final List<Place> places;

    PlaceSearch() {
        Reader reader = new InputStreamReader(PlaceSearch.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8);
        try {
            places = new Gson().fromJson(reader, PlacesFile.class).places;
        } finally {
            try {
                reader.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** query: the request's decoded parameters (location "lat,lng", radius in metres, type, key). */
    JsonObject answer(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        double[] location = Geo.parseLatLng(query.get("location"));
        Double radius = parseDouble(query.get("radius"));
        // The key parameter is never checked here, while the real nearby search refuses a request
        // that lacks a valid key with REQUEST_DENIED.
        if (location == null || radius == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        final double lat = location[0];
        final double lng = location[1];
        String type = query.get("type");
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (type != null && !type.isEmpty() && !place.types.contains(type)) {
                continue;
            }
            if (Geo.distance(lat, lng, place.lat, place.lng) <= radius) {
                found.add(place);
            }
        }
        // Results come nearest first and all at once, while the real service ranks by prominence
        // unless rankby=distance is asked for, and it returns at most 20 results per page with a
        // next_page_token.
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(Geo.distance(lat, lng, a.lat, a.lng), Geo.distance(lat, lng, b.lat, b.lng));
            }
        });
        for (Place place : found) {
            JsonObject result = new JsonObject();
            JsonObject geometry = new JsonObject();
            geometry.add("location", Geo.latLng(place.lat, place.lng));
            result.add("geometry", geometry);
            result.addProperty("name", place.name);
            result.addProperty("vicinity", place.vicinity);
            result.addProperty("place_id", place.place_id);
            result.addProperty("id", place.place_id);
            JsonArray types = new JsonArray();
            for (String t : place.types) {
                types.add(t);
            }
            result.add("types", types);
            results.add(result);
        }
        answer.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private static Double parseDouble(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
