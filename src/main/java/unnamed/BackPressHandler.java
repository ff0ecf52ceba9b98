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

    /**
     * True while a tutorial overlay is showing: the back press is then used up. Once tutorials are
     * turned off none shows, whatever a step marked before.
     */
    public static boolean handleBackPress(Activity activity) {
        return tutorialShowing && !areTutorialsDisabled(activity);
    }

    public static void setTutorialShowing(Activity activity, boolean showing) {
        tutorialShowing = showing && !areTutorialsDisabled(activity);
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

    /** A tutorial overlay is on screen, so no other one starts. */
    public static boolean isTutorialShowing(Context context) {
        return tutorialShowing;
    }

    /** The user ticked the overlays' "do not show again" box. */
    public static boolean areTutorialsDisabled(Context context) {
        return get(context, TUTORIALS_DISABLED);
    }

    // The groups screen's steps: search (then create), "may know", "around you", and the row
    // buttons' hints.
    public static boolean isGroupSearchShown(Context context) {
        return get(context, "group_search_shown");
    }

    public static void markGroupSearchShown(Context context) {
        put(context, "group_search_shown", true);
    }

    public static boolean isGroupMayKnowShown(Context context) {
        return get(context, "group_may_know_shown");
    }

    public static void setGroupMayKnowShown(Context context, boolean shown) {
        put(context, "group_may_know_shown", shown);
    }

    public static void markGroupMayKnowShown(Context context) {
        put(context, "group_may_know_shown", true);
    }

    public static boolean isGroupAroundYouShown(Context context) {
        return get(context, "group_around_you_shown");
    }

    public static void markGroupAroundYouShown(Context context) {
        put(context, "group_around_you_shown", true);
    }

    public static boolean isGroupInviteShown(Context context) {
        return get(context, "group_invite_shown");
    }

    public static void markGroupInviteShown(Context context) {
        put(context, "group_invite_shown", true);
    }

    public static boolean isGroupOutShown(Context context) {
        return get(context, "group_out_shown");
    }

    public static void markGroupOutShown(Context context) {
        put(context, "group_out_shown", true);
    }

    public static boolean isGroupJoinShown(Context context) {
        return get(context, "group_join_shown");
    }

    public static void markGroupJoinShown(Context context) {
        put(context, "group_join_shown", true);
    }

    // The notifications screen's steps: search (the intro), then a photo request's decline and
    // accept, then a shared photo's share, forward and comment.
    public static boolean isTutorialSkipped(Context context) {
        return get(context, TUTORIALS_DISABLED);
    }

    public static boolean isNotificationIntroShown(Context context) {
        return get(context, "notif_search_shown");
    }

    public static void markNotifSearchShown(Context context) {
        put(context, "notif_search_shown", true);
    }

    public static boolean isPhotoRequestTutorialShown(Context context) {
        return get(context, "notif_decline_shown");
    }

    public static void markNotifDeclineShown(Context context) {
        put(context, "notif_decline_shown", true);
    }

    public static boolean isShareTutorialShown(Context context) {
        return get(context, "notif_share_shown");
    }

    public static void markNotifShareShown(Context context) {
        put(context, "notif_share_shown", true);
    }

    // The sliding people menu: its opening chain (search first), then the share and camera hints
    // on a row. The grid and notification flags have no writer.
    public static boolean isSlidingSearchShown(Context context) {
        return get(context, "sliding_search_shown");
    }

    public static void markSlidingSearchShown(Context context) {
        put(context, "sliding_search_shown", true);
    }

    public static boolean isSlidingConnectedShown(Context context) {
        return get(context, "sliding_connected_shown");
    }

    public static void markSlidingConnectedShown(Context context) {
        put(context, "sliding_connected_shown", true);
    }

    public static boolean hasHoveredGrid(Context context) {
        return get(context, "sliding_grid_hovered");
    }

    public static boolean hasHoveredNotification(Context context) {
        return get(context, "sliding_notification_hovered");
    }

    /** Every notifications step was shown, or the user turned the overlays off. */
    public static boolean isNotificationTutorialFinished(Context context) {
        return isTutorialSkipped(context) || isNotificationIntroShown(context)
                && isPhotoRequestTutorialShown(context) && isShareTutorialShown(context);
    }
}
