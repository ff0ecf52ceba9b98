/*
 * Shows the main screen's tutorial steps as full-screen overlays. Each method builds a
 * TutorialBuilder with setFullScreen(true), the dimmed background, a layout and optionally a
 * target chosen by id or View, then binds the Next view to dismiss the overlay and call the
 * TutorialNextListener. Most methods here neither guard the target nor touch the tutorial-showing
 * flag. Only showFabLock, showCalendar and showShareMenuItem use the flag, and showFabLock is the
 * step whose Next label and resulting flag depend on whether another step follows.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class MainTutorials {

  /**
   * hasNext drives both the button text and the flag left after Next. With true, the label is
   * tutorial_next and the flag stays raised. With false, it reads tutorial_finish and Next clears
   * the flag.
   */
  public static void showFabLock(final Activity activity, int id, final boolean hasNext,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_fab_lock)
        .setTargetViewId(id)
        .useRectangle()
        .show()
        .setOnClickListener(R.id.rl_container, null)
        .setOnClickListener(R.id.txt_next_fab_lock, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            builder.dismiss();
            listener.onNext(v);
            // Passing hasNext instead of a fixed false keeps the flag set while the sequence
            // continues.
            BackPressHandler.setTutorialShowing(activity, hasNext);
          }
        });
    BackPressHandler.setTutorialShowing(activity, true);
    BackPressHandler.markMainFabLockShown(activity);

    // The label is applied after the overlay is shown, and findView's result is null-checked, so a
    // null result leaves the text unchanged.
    String next = activity.getString(hasNext ? R.string.tutorial_next : R.string.tutorial_finish);
    TextView txtNext = (TextView) builder.findView(R.id.txt_next_fab_lock);
    if (txtNext != null) txtNext.setText(next);
  }

  /**
   * Raises the flag before the null check; the overlay, close wiring and shown-mark follow only
   * for a non-null view.
   */
  public static void showCalendar(final Activity activity, View view,
      final TutorialNextListener listener) {
    BackPressHandler.setTutorialShowing(activity, true);
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setFullScreen(true)
          .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_main_calendar)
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
      BackPressHandler.markMainCalendarShown(activity);
    }
  }

  /**
   * Has no target, so the overlay is just the dimmed layout with its Next and close controls.
   */
  public static void showZoomableGallery(final Activity activity,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true).setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_zoomable_gallery).show()
        .setOnClickListener(R.id.rl_container, null).setOnClickListener(R.id.txt_next, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        builder.dismiss();
        listener.onNext(v);
      }
    });
    TutorialBinder.bindClose(activity, builder);
  }

  /**
   * Highlights the view with the given id as a rectangle, and Next dismisses the overlay and hands
   * off to the listener.
   */
  public static void showFabCamera(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_fab_camera)
        .setTargetViewId(id)
        .useRectangle()
        .show()
        .setOnClickListener(R.id.rl_container, null)
        .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            builder.dismiss();
            listener.onNext(v);
          }
        });
  }

  /**
   * Like showZoomableGallery, this is an overlay with no target.
   */
  public static void showFastScroll(final Activity activity,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_fast_scroll)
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

  /**
   * The id goes straight to setTargetViewId with no lookup in between, so no guard applies.
   */
  public static void showGroupMenuItem(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_group_menuitem)
        .setTargetViewId(id)
        .useRectangle()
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

  /**
   * Same shape and flow as showGroupMenuItem, using the notification menu-item layout.
   */
  public static void showNotifMenuItem(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_notif_menuitem)
        .setTargetViewId(id)
        .useRectangle()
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

  /**
   * Its button is btn_finish rather than txt_next, and its click clears the tutorial-showing flag
   * after onNext. Apart from showFabLock with hasNext false, it is the only step in this class to
   * clear the flag.
   */
  public static void showShareMenuItem(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_main_share_menuitem)
        .setTargetViewId(id)
        .useRectangle()
        .dismiss()
        .show()
        .setOnClickListener(R.id.rl_container, null)
        .setOnClickListener(R.id.btn_finish, new View.OnClickListener() {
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
