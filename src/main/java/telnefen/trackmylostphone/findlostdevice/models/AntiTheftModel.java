/*
 * Mutable holder for an anti-theft setting: an enabled flag, a SIM IMEI string, two phone numbers,
 * a custom message and a command string, all read and written through plain getters and setters.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class AntiTheftModel {
    private Boolean isEnabled;
    private String imeiSIM;
    private String phone1;
    private String phone2;
    private String customMsg;
    private String command;

    /**
     * Starts disabled with the IMEI set to "noSim"; phone1, phone2, customMsg and command stay
     * null until set, so callers must handle null.
     */
    public AntiTheftModel(){
        imeiSIM = "noSim";
        isEnabled = false;
    }

    public String getSimIMEI() {
        return imeiSIM;
    }

    public void setSimIMEI(String imeiSIM) {
        this.imeiSIM = imeiSIM;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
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
}
