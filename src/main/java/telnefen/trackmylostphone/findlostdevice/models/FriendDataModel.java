/*
 * Pairs a UserDataModel with a LiveLocationData; both fields are package-private and null until
 * their setters run.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class FriendDataModel {
    UserDataModel details;
    LiveLocationData location;

    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }
}
