/*
 * Plain holder of an account's email, name and photo URL with getters and setters. Nothing checks
 * the values, so an empty or null value is kept as given.
 */
package telnefen.trackmylostphone.findlostdevice.models;

/**
 * The signed-in account as stored locally and under Members/<id>/details online. All three fields
 * are null until set; thumbnail holds the photo URL as text.
 */
public class UserDataModel {
    private String email;
    private String name;
    private String thumbnail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
