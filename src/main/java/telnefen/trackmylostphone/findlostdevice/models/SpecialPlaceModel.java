/*
 * Plain holder of a place's name, address and coordinates. Name and address have setters but no
 * getters, so readers take them from the public fields, and coordinates read 0.0 until set.
 */
package telnefen.trackmylostphone.findlostdevice.models;

/**
 * A routine place (home, office or gym). The fields are public because callers read them
 * directly as well as through the getters.
 */
public class SpecialPlaceModel {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
