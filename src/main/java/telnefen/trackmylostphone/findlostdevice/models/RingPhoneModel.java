/*
 * Holds an enabled flag and a command string; both start null, so unboxing getEnabled() before
 * setEnabled throws NullPointerException.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class RingPhoneModel {
    private Boolean isEnabled;
    private String command;

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
