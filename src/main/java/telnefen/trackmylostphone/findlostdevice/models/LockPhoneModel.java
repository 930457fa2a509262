/*
 * Holds the lock feature's enabled flag, lock code and command string.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class LockPhoneModel {
    private Boolean isEnabled;
    private String lockCode;
    private String command;

    /**
     * Defaults are command "getlostphone", lock code "12345" and disabled, so every field is
     * non-null until a setter passes null.
     */
    public LockPhoneModel(){
        command = "getlostphone";
        lockCode = "12345";
        isEnabled = false;
    }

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

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
