/*
 * Implements AnimatorCallback by passing pause-listener registration, pause and resume straight to
 * the platform Animator's own methods, which exist from API level 19.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorPauseHelperImpl implements AnimatorCallback {
    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listenerAdapter) {
        animator.addPauseListener(listenerAdapter);
    }

    @Override
    public void pause(Animator animator) {
        animator.pause();
    }

    @Override
    public void resume(Animator animator) {
        animator.resume();
    }
}
