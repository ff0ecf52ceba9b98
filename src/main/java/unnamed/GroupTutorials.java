/*
 * Shows one step of the group screen's tutorial as a highlighted overlay on the black_transparent
 * dimmed background, each method building a TutorialBuilder from a layout, a target and a shape. A
 * method does nothing when its target is absent, so callers can call it without checking first.
 * Once shown, a step raises the tutorial-showing flag through BackPressHandler and, in every
 * method except showFabCreate, records a shown-mark. Next dismisses the overlay, calls the
 * TutorialNextListener and clears the flag, while close and the checkbox come from
 * TutorialBinder.bindClose, so a caller chains steps by opening the next one from onNext.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupTutorials {
  public static void showSearch(final Activity activity, final int id,
      final TutorialNextListener listener) {
    // The id is looked up here because setTargetViewId only receives the number; if the activity
    // has no such view, no overlay, flag or mark is created.
    if (activity.findViewById(id) != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      // The circle radius factor of 4.0F matches the one used by the search steps in
      // NotifTutorials and SlidingTutorials.
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_group_search)
          .setTargetViewId(id)
          .setCircleRadiusFactor(4.0F)
          .show()
          .setOnClickListener(R.id.rl_container, null)
          .setOnClickListener(R.id.txt_next_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Dismissing before onNext means whatever overlay the listener opens is created
              // after this one is gone.
              builder.dismiss();
              listener.onNext(v);
              BackPressHandler.setTutorialShowing(activity, false);
            }
          });
      TutorialBinder.bindClose(activity, builder);
      // The flag is raised only after show() and bindClose have run, so it is set once the overlay
      // and its close controls exist.
      BackPressHandler.setTutorialShowing(activity, true);
      BackPressHandler.markGroupSearchShown(activity);
    }
  }

  /**
   * Same guard and Next handling as showSearch, but highlights a rectangle instead of a scaled
   * circle and records no shown-mark.
   */
  public static void showFabCreate(final Activity activity, final int id,
      final TutorialNextListener listener) {
    if (activity.findViewById(id) != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_group_fab_create)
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
      BackPressHandler.setTutorialShowing(activity, true);
      TutorialBinder.bindClose(activity, builder);
    }
  }

  /**
   * Targets a view inside a list row: index picks the row through getListChildAt and id picks the
   * view within that row. The overlay, flag and mark are all set inside the delayed runnable, so
   * they appear 150 ms after the call and only when the row holds the view.
   */
  public static void showMayKnow(final Activity activity, int index, int id,
      StickyListHeadersListView list,
      final TutorialNextListener listener) {
    // The builder and the resolved color are created up front as finals so that the runnable can
    // capture them.
    final TutorialBuilder builder = TutorialBuilder.create(activity);
    final int color = ContextCompat.getColor(activity, R.color.black_transparent);

    final View childView = list.getListChildAt(index).findViewById(id);
    if (childView != null) {
      // Give the list time to lay out before highlighting the row.
      list.postDelayed(new Runnable() {
        @Override
        public void run() {
          builder.setBackgroundColor(color)
              .setLayout(R.layout.tutorial_group_may_know)
              .setTargetView(childView)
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
          BackPressHandler.setTutorialShowing(activity, true);
          BackPressHandler.markGroupMayKnowShown(activity);
        }
      }, 150);
    }
  }

  /**
   * Same flow as showMayKnow, with extra null checks on the list and on the row returned for
   * index, so a missing list or row shows nothing.
   */
  public static void showArroundYou(final Activity activity, int index, int id,
      StickyListHeadersListView list,
      final TutorialNextListener listener) {
    if (list != null) {

      final TutorialBuilder builder = TutorialBuilder.create(activity);
      final int color = ContextCompat.getColor(activity, R.color.black_transparent);

      final View child = list.getListChildAt(index);
      if (child != null) {
        final View childView = child.findViewById(id);
        if (childView != null) {
          // Uses the same 150 ms delay as showMayKnow before building the overlay.
          list.postDelayed(new Runnable() {
            @Override
            public void run() {
              builder.setBackgroundColor(color)
                  .setLayout(R.layout.tutorial_group_arround_you)
                  .setTargetView(childView)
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
              BackPressHandler.setTutorialShowing(activity, true);
              BackPressHandler.markGroupAroundYouShown(activity);
            }
          }, 150);
        }
      }
    }
  }

  /**
   * Takes the target View itself rather than an id, so the caller resolves it, and a null view
   * skips the whole step.
   */
  public static void showInvite(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_group_invite)
          .setTargetView(view)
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
      BackPressHandler.markGroupInviteShown(activity);
    }
  }

  /**
   * Same as showInvite, except that it uses the out layout and markGroupOutShown.
   */
  public static void showOut(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_group_out)
          .setTargetView(view)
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
      BackPressHandler.markGroupOutShown(activity);
    }
  }

  /**
   * Same as showInvite, except that it uses the join layout and markGroupJoinShown.
   */
  public static void showJoin(final Activity activity, View view,
      final TutorialNextListener listener) {
    if (view != null) {
      final TutorialBuilder builder = TutorialBuilder.create(activity);
      builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent))
          .setLayout(R.layout.tutorial_group_join)
          .setTargetView(view)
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
      BackPressHandler.setTutorialShowing(activity, true);
      BackPressHandler.markGroupJoinShown(activity);
      TutorialBinder.bindClose(activity, builder);
    }
  }
}
