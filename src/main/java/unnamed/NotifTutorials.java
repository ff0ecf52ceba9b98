/*
 * Shows the notification screen's tutorial steps as overlays on the dimmed background, each
 * guarded so that a missing target skips the step. Search circles a view by id, decline, accept,
 * forward and comment frame their views as rounded rectangles with factors 2.1f, 2.1f, 2.3f and
 * 2.8f, and share makes no shape call. Next dismisses the overlay and calls the
 * TutorialNextListener, and only search, accept and comment also clear the tutorial-showing flag.
 * Only search, decline and share raise the flag and record a shown-mark.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.view.View;

public class NotifTutorials {
  /**
   * Checks the id in the activity before building, as GroupTutorials.showSearch does.
   */
  public static void showNotifSearch(final Activity activity, int id,
      final TutorialNextListener listener) {
    if (activity.findViewById(id) != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_search)
          .setTargetViewId(id)
          .setCircleRadiusFactor(4.0F)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
              BackPressHandler.setTutorialShowing(activity, false);
            }
          });
      BackPressHandler.setTutorialShowing(activity, true);
      BackPressHandler.markNotifSearchShown(activity);
      TutorialBinder.bindClose(activity, builder);
    }
  }

  /**
   * Every rounded step here passes true as the first argument of setRoundedRectangle; only the
   * factor differs between them.
   */
  public static void showDecline(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_decline)
          .setTargetView(view)
          .setRoundedRectangle(true, 2.1f)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
            }
          });
      BackPressHandler.setTutorialShowing(activity, true);
      BackPressHandler.markNotifDeclineShown(activity);
      TutorialBinder.bindClose(activity, builder);
    }
  }

  /**
   * Clears the flag on Next even though this method neither raises it nor records a mark.
   */
  public static void showAccept(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_accept)
          .setTargetView(view)
          .setRoundedRectangle(true, 2.1f)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
              BackPressHandler.setTutorialShowing(activity, false);
            }
          });
      TutorialBinder.bindClose(activity, builder);
    }
  }

  /**
   * Sets no shape, unlike the other view-based steps in this class; its mark and flag are set
   * after bindClose.
   */
  public static void showShare(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_share)
          .setTargetView(view)
          .show()
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
            }
          });
      TutorialBinder.bindClose(activity, builder);
      BackPressHandler.markNotifShareShown(activity);
      BackPressHandler.setTutorialShowing(activity, true);
    }
  }

  public static void showForward(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_forward)
          .setTargetView(view)
          .setRoundedRectangle(true, 2.3f)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
            }
          });
      TutorialBinder.bindClose(activity, builder);
    }
  }

  /**
   * Uses txt_next_finish as its button, and its click clears the tutorial-showing flag after
   * onNext.
   */
  public static void showComment(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_notif_comment)
          .setTargetView(view)
          .setRoundedRectangle(true, 2.8f)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.dismiss();
              listener.onNext(v);
              BackPressHandler.setTutorialShowing(activity, false);
            }
          });
      TutorialBinder.bindClose(activity, builder);
    }
  }
}
