/*
 * Plain holder of one latitude/longitude pair read and written through getters and setters.
 * Nothing checks the range, so any double is kept exactly as given.
 */
package telnefen.trackmylostphone.findlostdevice.models;

/**
 * A member's location as written under Members/<id>/location. The no-arg constructor lets Gson
 * build it; both coordinates are 0.0 until set.
 */
public class LiveLocationData {
    private double lat;
    private double lng;

    public LiveLocationData() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
