package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Tutorial state: which overlays were shown (default preferences, each flag read and written
 * under one key) and whether one is on screen now.
 */
public class BackPressHandler {

    private static final String MAIN_TUTORIAL_SHOWN = "main_tutorial_shown";
    private static final String MAIN_FAB_LOCK_SHOWN = "main_fab_lock_tutorial_shown";
    private static final String TUTORIALS_DISABLED = "tutorials_disabled";

    private static boolean tutorialShowing;

    private static boolean get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    private static void put(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** True while a tutorial overlay is showing: the back press is then used up. */
    public static boolean handleBackPress(Activity activity) {
        return tutorialShowing;
    }

    public static void setTutorialShowing(Activity activity, boolean showing) {
        tutorialShowing = showing;
    }

    public static void setTutorialsDisabled(Context context, boolean disabled) {
        put(context, TUTORIALS_DISABLED, disabled);
    }

    /** The main screen's tutorial chain, which starts with the calendar step. */
    public static boolean hasShownTutorial(Context context) {
        return get(context, MAIN_TUTORIAL_SHOWN);
    }

    public static void markMainCalendarShown(Context context) {
        put(context, MAIN_TUTORIAL_SHOWN, true);
    }

    public static void markMainFabLockShown(Context context) {
        put(context, MAIN_FAB_LOCK_SHOWN, true);
    }
}
