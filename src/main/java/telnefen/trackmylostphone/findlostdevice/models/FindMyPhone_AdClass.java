/*
 * Twelve public boolean flags kept as one mutable object and read or written directly by field
 * access; a no-argument instance has every flag true except isRandom.
 */
package telnefen.trackmylostphone.findlostdevice.models;

public class FindMyPhone_AdClass {
    public boolean isFirst = true;
    public boolean isSecond = true;
    public boolean isThird = true;
    public boolean isFourth = true;
    public boolean isFifth =true;
    public boolean isSixth = true;
    public boolean isSeventh = true;
    public boolean isEight = true;
    public boolean isNine = true;
    public boolean isRandom = false;
    public boolean isGoogleBanner = true;
    public boolean isGoogle = true;


    public  FindMyPhone_AdClass() {

    }

    /**
     * Parameter order differs from field order: isGoogle comes before isGoogleBanner here, so
     * swapping these two arguments silently swaps the flags.
     */
    public FindMyPhone_AdClass(boolean isFirst, boolean isSecond, boolean isThird, boolean isFourth, boolean isFifth, boolean isSixth, boolean isSeventh, boolean isEight, boolean isNine, boolean isRandom, boolean isGoogle, boolean isGoogleBanner) {
        this.isFirst = isFirst;
        this.isSecond = isSecond;
        this.isThird = isThird;
        this.isFourth = isFourth;
        this.isFifth = isFifth;
        this.isSixth = isSixth;
        this.isSeventh = isSeventh;
        this.isEight = isEight;
        this.isNine = isNine;
        this.isRandom = isRandom;
        this.isGoogle = isGoogle;
        this.isGoogleBanner = isGoogleBanner;
    }


    @Override
    public String toString() {
        // Reports only isFirst and isSecond; the other ten flags are left out.
        return "1: " + isFirst + " 2: " + isSecond ;
    }
}
