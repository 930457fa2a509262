/*
 * Carries a place from one screen to another inside an Intent. The public constructor sets the
 * coordinates, and callers fill name and address directly; writeToParcel and the Parcel
 * constructor copy the four fields out and back.
 */
package telnefen.trackmylostphone.findlostdevice.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place. It travels between screens as the "places_result" extra; name and address
 * stay null when only coordinates are known.
 */
public class PlacesResult implements Parcelable {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public PlacesResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the same order writeToParcel writes: name, address, latitude, longitude. Changing
     * one order without the other swaps the values between fields.
     */
    protected PlacesResult(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object through this field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };
}
