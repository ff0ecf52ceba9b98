/*
 * Groups pausing, resuming and pause-listener registration for an Animator behind one interface.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorCallback {
    void pause(Animator animator);

    void addPauseListener(Animator animator, AnimatorListenerAdapter animatorListenerAdapter);

    void resume(Animator animator);
}
