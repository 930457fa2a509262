// Stands in for the Google Directions web API (maps/api/directions/json at maps.googleapis.com):
// computes one route from origin to destination (first along the meridian to the destination's
// latitude, then along it to the destination), with its encoded polyline, one leg and its steps.
package com.google.maps.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Directions {
    /** Travel speed for the durations: 30 km/h in metres per second. */
    private static final double SPEED = 30000.0 / 3600.0;

    private Directions() {
    }

    /** query: the request's decoded parameters (origin and destination as "lat,lng"). */
    static JsonObject answer(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        double[] origin = Geo.parseLatLng(query.get("origin"));
        double[] destination = Geo.parseLatLng(query.get("destination"));
        if (origin == null || destination == null) {
            answer.addProperty("status", "NOT_FOUND");
            return answer;
        }
        // The real Directions API routes along actual roads with its own travel times; here the
        // path and the 30 km/h durations come from the coordinates alone.
        double[] corner = {destination[0], origin[1]};
        List<double[]> points = new ArrayList<>();
        points.add(origin);
        JsonArray steps = new JsonArray();
        String heading = null;
        if (corner[0] != origin[0]) {
            heading = corner[0] > origin[0] ? "north" : "south";
            steps.add(step(origin, corner, "Head <b>" + heading + "</b>", null));
            points.add(corner);
        }
        if (destination[1] != corner[1]) {
            String towards = destination[1] > corner[1] ? "east" : "west";
            if (heading == null) {
                steps.add(step(corner, destination, "Head <b>" + towards + "</b>", null));
            } else {
                // Heading north, east is to the right; heading south, it is to the left.
                String side = heading.equals("north") == towards.equals("east") ? "right" : "left";
                steps.add(step(corner, destination, "Turn <b>" + side + "</b>", "turn-" + side));
            }
            points.add(destination);
        }
        if (steps.size() == 0) {
            steps.add(step(origin, destination, "Head <b>north</b>", null));
            points.add(destination);
        }
        long metres = 0;
        long seconds = 0;
        for (int i = 0; i < steps.size(); i++) {
            JsonObject s = steps.get(i).getAsJsonObject();
            metres += s.getAsJsonObject("distance").get("value").getAsLong();
            seconds += s.getAsJsonObject("duration").get("value").getAsLong();
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(distanceText(metres), metres));
        leg.add("duration", textValue(durationText(seconds), seconds));
        // Coordinates as text here; the real API puts geocoded street addresses in start_address
        // and end_address.
        leg.addProperty("start_address", origin[0] + "," + origin[1]);
        leg.addProperty("end_address", destination[0] + "," + destination[1]);
        leg.add("start_location", Geo.latLng(origin[0], origin[1]));
        leg.add("end_location", Geo.latLng(destination[0], destination[1]));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", Geo.encodePolyline(points));
        JsonObject route = new JsonObject();
        // Always empty here; the real API names the main roads of the route in summary.
        route.addProperty("summary", "");
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static JsonObject step(double[] from, double[] to, String instruction, String maneuver) {
        long metres = Math.round(Geo.distance(from[0], from[1], to[0], to[1]));
        long seconds = Math.round(metres / SPEED);
        JsonObject step = new JsonObject();
        step.add("distance", textValue(distanceText(metres), metres));
        step.add("duration", textValue(durationText(seconds), seconds));
        step.add("start_location", Geo.latLng(from[0], from[1]));
        step.add("end_location", Geo.latLng(to[0], to[1]));
        step.addProperty("html_instructions", instruction);
        if (maneuver != null) {
            step.addProperty("maneuver", maneuver);
        }
        step.addProperty("travel_mode", "DRIVING");
        return step;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    /** "850 m" below a kilometre, else "1.2 km". */
    static String distanceText(long metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        return String.format(Locale.US, "%.1f km", metres / 1000.0);
    }

    /** "1 min", "4 mins", "1 hour 5 mins"; at least one minute. */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String mins = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
        if (minutes < 60) {
            return mins;
        }
        // Stops at hours, so 1500 minutes reads "25 hours"; the real API counts days, as in "1 day
        // 1 hour".
        long hours = minutes / 60;
        String text = hours + (hours == 1 ? " hour" : " hours");
        return minutes % 60 == 0 ? text : text + " " + mins;
    }
}
