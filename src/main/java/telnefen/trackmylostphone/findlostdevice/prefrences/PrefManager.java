/*
 * Wraps one private SharedPreferences file so that callers store and read plain strings by key.
 */
package telnefen.trackmylostphone.findlostdevice.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store in its own preferences file.
 */
public class PrefManager {
    /**
     * Every instance opens the file by this name, so a value written through one instance is seen
     * by all the others.
     */
    private static final String PREF_NAME = "PrefManager";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives "" when nothing was stored under the key, never null.
     */
    public String getString(String key) {
        return pref.getString(key, "");
    }

    /**
     * apply writes to disk in the background, but the new value can be read back at once.
     */
    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
