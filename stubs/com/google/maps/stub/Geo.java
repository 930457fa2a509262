// Part of the local stand-in for the Google web APIs at maps.googleapis.com (place search and
// directions): coordinate parsing, great-circle distance and the encoded polyline format.
package com.google.maps.stub;

import com.google.gson.JsonObject;

import java.util.List;

final class Geo {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    private Geo() {
    }

    /** "lat,lng" to {lat, lng}; null when missing, unparsable or not a point on earth. */
    static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject latLng(double lat, double lng) {
        JsonObject object = new JsonObject();
        object.addProperty("lat", lat);
        object.addProperty("lng", lng);
        return object;
    }

    /**
     * Encoded polyline: each coordinate rounded to 1e-5 degrees, stored as the difference to the
     * previous point, shifted left by one (inverted when negative), cut into 5-bit chunks from the
     * low end, each chunk but the last or'ed with 0x20, plus 63, as a character.
     */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
