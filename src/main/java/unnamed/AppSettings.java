/*
 * Static getters and setters for named values in the app's default shared preferences, each under
 * a fixed key. String values go through the private get and put helpers, while booleans and the
 * distance index call the preferences directly. Every write uses apply, which updates the
 * in-memory preferences at once and saves to disk in the background, so a read straight after a
 * set already sees the new value.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The user's settings and session values, kept in the default shared preferences. Strings read
 * back as "" when unset.
 */
public class AppSettings {

    private static String get(Context context, String key) {
        // getString throws ClassCastException if the key was ever stored with a non-string type.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        return get(context, "user_id");
    }

    public static void setUserId(Context context, String userId) {
        put(context, "user_id", userId);
    }

    public static String getUsername(Context context) {
        return get(context, "username");
    }

    public static void setUsername(Context context, String username) {
        put(context, "username", username);
    }

    public static String getInternalAuthToken(Context context) {
        return get(context, "internal_auth_token");
    }

    public static void setInternalAuthToken(Context context, String token) {
        put(context, "internal_auth_token", token);
    }

    public static String getLatitude(Context context) {
        return get(context, "latitude");
    }

    public static void setLatitude(Context context, String latitude) {
        put(context, "latitude", latitude);
    }

    public static String getLongitude(Context context) {
        return get(context, "longitude");
    }

    public static void setLongitude(Context context, String longitude) {
        put(context, "longitude", longitude);
    }

    public static boolean isPrivateMode(Context context) {
        // Reads false until setPrivateMode has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("private_mode", false);
    }

    public static void setPrivateMode(Context context, boolean privateMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("private_mode", privateMode).apply();
    }

    public static boolean isHideState(Context context) {
        // Reads false until something writes the hide_state key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_state", false);
    }

    /** Index into R.array.distances. */
    public static int getDistanceSelected(Context context) {
        // An unset index reads 0, the first entry.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("distance_selected", 0);
    }

    public static void setDistanceSelected(Context context, int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("distance_selected", index).apply();
    }

    /** Adds a sender to the comma-separated names shown in the new-image notification. */
    public static void addUserShareWithMe(Context context, String sender) {
        // Each sender name is stored once, in the order first seen.
        String senders = get(context, "user_share_with_me");
        // With no senders yet the name is stored alone, so the list never starts with a comma.
        if (TextUtils.isEmpty(senders)) {
            put(context, "user_share_with_me", sender);
        } else if (!("," + senders + ",").contains("," + sender + ",")) {
            put(context, "user_share_with_me", senders + "," + sender);
        }
    }

    public static String getUserShareWithMe(Context context) {
        return get(context, "user_share_with_me");
    }

    public static String getLastPhotoPath(Context context) {
        return get(context, "last_photo_path");
    }

    public static void setLastPhotoPath(Context context, String path) {
        put(context, "last_photo_path", path);
    }

    public static void clearLastPhotoPath(Context context) {
        // Stores "" instead of removing the key, so getLastPhotoPath then reads the same as when
        // nothing was ever saved.
        put(context, "last_photo_path", "");
    }

    public static boolean isFirstTime(Context context) {
        // Defaults to true, so a fresh install reads as a first run until markFirstTimeDone stores
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_time", true);
    }

    public static void markFirstTimeDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_time", false).apply();
    }

    public static void setAvatarPhotoUrl(Context context, String url) {
        put(context, "avatar_photo_url", url);
    }

    public static void setReferrer(Context context, String referrer) {
        put(context, "referrer", referrer);
    }

    public static String getReferrer(Context context) {
        return get(context, "referrer");
    }
}
