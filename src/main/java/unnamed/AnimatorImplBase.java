package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Before KITKAT an Animator can't pause, so there is nothing to pause, resume or listen to.
 */
class AnimatorImplBase implements AnimatorCallback {
    @Override
    public void pause(Animator animator) {
    }

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter animatorListenerAdapter) {
    }

    @Override
    public void resume(Animator animator) {
    }
}
