/*
 * Builds 300 ms TRANSLATION_Y animators that move a view between one screen height below its
 * laid-out place and that place, and returns them wrapped in TransitionAnimator without starting
 * them.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;

/**
 * Vertical slides of a view between the bottom of the screen and its place.
 */
public class ViewAnimations {
    private static final long DURATION = 300;

    public static TransitionAnimator slideInBounce(Context context, View view) {
        // From a screen height down to 0, so the view rises into place and bounces on arrival.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, AndroidUtils.getScreenHeight(context), 0f);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(DURATION);
        return new TransitionAnimator(animator);
    }

    public static TransitionAnimator slideOutBack(Context context, View view) {
        // The reverse path; the anticipate interpolator first pulls the view back up a little
        // before it drops out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, AndroidUtils.getScreenHeight(context));
        animator.setInterpolator(new AnticipateInterpolator());
        animator.setDuration(DURATION);
        return new TransitionAnimator(animator);
    }
}
