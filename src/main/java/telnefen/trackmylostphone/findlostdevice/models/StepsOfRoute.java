/*
 * Plain holder of one route step, filled through setters and read through getters. The distance
 * stays the text it was given, and the four coordinates are doubles that read 0.0 until set.
 */
package telnefen.trackmylostphone.findlostdevice.models;

/**
 * One step of a directions route: its distance text (for example "1.2 km"), the instruction
 * without markup, and where the step starts and ends.
 */
public class StepsOfRoute {
    private String distance;
    private String instruction;
    /**
     * start_lat with start_lng and end_lat with end_lng form the two points. Setting only one half
     * of a pair leaves the other at 0.0, which reads as a real coordinate rather than a missing
     * one.
     */
    private double start_lat;
    private double start_lng;
    private double end_lat;
    private double end_lng;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(double start_lat) {
        this.start_lat = start_lat;
    }

    public double getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(double start_lng) {
        this.start_lng = start_lng;
    }

    public double getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(double end_lat) {
        this.end_lat = end_lat;
    }

    public double getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(double end_lng) {
        this.end_lng = end_lng;
    }
}
