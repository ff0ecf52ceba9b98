package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Before KITKAT an Animator can't pause, so there is nothing to pause, resume or listen to.
 */
class AnimatorImplBase implements AnimatorCallback {
    @Override
    public void start(Animator animator) {
    }

    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter animatorListenerAdapter) {
    }

    @Override
    public void end(Animator animator) {
    }
}
