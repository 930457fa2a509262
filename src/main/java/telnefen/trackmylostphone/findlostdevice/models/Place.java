/*
 * Plain holder for a place's name, vicinity, id and geometry; lat and lng sit two levels down in
 * geometry.location.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class Place {

    public Geometry geometry;
    public String name;
    public String vicinity;
    public String id;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
