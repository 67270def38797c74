package app.row.otagoelectrical.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's stored settings: the signed-in "user" JSON and the LOCALID prefix.
 */
public class SharedPreferenceHelper {

    /**
     * Key of the prefix, unique to a sign-in, that local note and photo ids are built from.
     */
    public static final String LOCALID = "localid";

    private static final String PREFERENCES_NAME = "eit_row";

    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        // apply() updates the values in memory at once, so a read straight after sees the change.
        // The disk write happens in the background.
        preferences.edit().putString(key, value).apply();
    }
}
