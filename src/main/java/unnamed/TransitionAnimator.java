/*
 * Adapts one Animator to Transition's listener interface: addListener wraps each listener in an
 * adapter that forwards the animator's start, end and cancel callbacks with this wrapper as the
 * source, and start runs the animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs one property animation and reports it to Transition listeners. A cancelled animation
 * reports both cancel and end.
 */
public class TransitionAnimator extends Transition {
    private final Animator animator;

    public TransitionAnimator(Animator animator) {
        this.animator = animator;
    }

    /**
     * Each call adds a separate adapter, so a listener added twice hears every event twice; add
     * listeners before start to hear the start event.
     */
    public void addListener(final TransitionListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onTransitionStart(TransitionAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onTransitionEnd(TransitionAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onTransitionCancel(TransitionAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
