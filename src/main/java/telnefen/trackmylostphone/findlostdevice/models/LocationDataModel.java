/*
 * Plain holder of three text fields set and read through getters and setters. Every field stays
 * null until its setter runs.
 */
package telnefen.trackmylostphone.findlostdevice.models;

/**
 * One row of the tracked-locations table: the sender's number and the coordinates from its SMS,
 * kept as the text they arrived in.
 */
public class LocationDataModel {
    private String number;
    /**
     * Latitude and longitude are kept as text and never parsed here, so a caller must convert them
     * before treating them as coordinates.
     */
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
