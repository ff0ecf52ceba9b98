/*
 * Reads and writes int and string values by key in the same default preferences that AppSettings
 * uses, so their keys share one namespace. The default is returned when a key is unset.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Plain values kept in the app's default shared preferences.
 */
public class PreferenceStore {

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply saves in the background and a later read sees the value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
