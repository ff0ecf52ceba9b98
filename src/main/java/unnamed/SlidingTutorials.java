/*
 * Shows the sliding panel's tutorial steps as full-screen overlays, each targeting a view by id
 * with no existence check. Search uses a circle scaled by 4.0F, private, connected and camera use
 * rectangles, and distance, may-know and others make no shape call. Every Next dismisses the
 * overlay and calls the TutorialNextListener, and only others and connected also clear the
 * tutorial-showing flag. Only search and connected raise the flag and record a shown-mark, and
 * every step wires close and the checkbox through TutorialBinder.bindClose.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.view.View;

public class SlidingTutorials {

  /**
   * Unlike the group and notif search steps, the id is not looked up first; the builder receives
   * it even if the activity lacks such a view.
   */
  public static void showSlidingSearch(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_search)
        .setTargetViewId(id)
        .setCircleRadiusFactor(4.0F)
        .show()
        .setOnClickListener(R.id.rl_container, null)
        .setOnClickListener(R.id.txt_next, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            builder.dismiss();
            listener.onNext(v);
          }
        });
    // The flag and mark are set right after the overlay is shown and before the close wiring.
    BackPressHandler.setTutorialShowing(activity, true);
    BackPressHandler.markSlidingSearchShown(activity);
    TutorialBinder.bindClose(activity, builder);
  }

  /**
   * The builder gets no shape call between the target and show.
   */
  public static void showSlidingDistance(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_distance)
        .setTargetViewId(id)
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
  }

  public static void showSlidingPrivate(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_private)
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

  public static void showSlidingMayKnow(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_may_know)
        .setTargetViewId(id)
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
  }

  /**
   * Its Next also clears the tutorial-showing flag, which this class otherwise does only in
   * showSlidingConnected.
   */
  public static void showSlidingOthers(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_others_arround_you)
        .setTargetViewId(id)
        .show()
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

  /**
   * The only sliding step that raises the flag, clears it on Next and records a mark.
   */
  public static void showSlidingConnected(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_connected)
        .setTargetViewId(id)
        .useRectangle()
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
    BackPressHandler.setTutorialShowing(activity, true);
    BackPressHandler.markSlidingConnectedShown(activity);
  }

  /**
   * Rectangle highlight whose Next dismisses the overlay and continues without touching the flag.
   */
  public static void showSlidingCamera(final Activity activity, int id,
      final TutorialNextListener listener) {
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    builder.setFullScreen(true)
        .setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
        .setLayout(R.layout.tutorial_sliding_camera)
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
}
