package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorPauseHelperImpl implements AnimatorCallback {
    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter listenerAdapter) {
        animator.addPauseListener(listenerAdapter);
    }

    @Override
    public void start(Animator animator) {
        animator.pause();
    }

    @Override
    public void end(Animator animator) {
        animator.resume();
    }
}
