package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorCallback {
    void start(Animator animator);

    void addListener(Animator animator, AnimatorListenerAdapter animatorListenerAdapter);

    void end(Animator animator);
}
