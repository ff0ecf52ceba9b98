package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorPauseHelperImpl implements co {
    @Override
    public void a(Animator animator, AnimatorListenerAdapter listenerAdapter) {
        animator.addPauseListener(listenerAdapter);
    }

    @Override
    public void a(Animator animator) {
        animator.pause();
    }

    @Override
    public void b(Animator animator) {
        animator.resume();
    }
}
