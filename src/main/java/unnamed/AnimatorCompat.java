/*
 * Picks one AnimatorCallback once, when the class loads, by SDK level (AnimatorPauseHelperImpl on
 * KitKat and later, AnimatorImplBase before), and sends every static pause-listener, pause and
 * resume call through it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorCompat {

    private static AnimatorCallback IMPL;

    static {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= android.os.Build.VERSION_CODES.KITKAT) {
            IMPL = new AnimatorPauseHelperImpl();
        } else {
            IMPL = new AnimatorImplBase();
        }
    }

    public static void addPauseListener(Animator animator, AnimatorListenerAdapter animatorListener) {
        IMPL.addPauseListener(animator, animatorListener);
    }

    public static void pause(Animator animator) {
        IMPL.pause(animator);
    }

    public static void resume(Animator animator) {
        IMPL.resume(animator);
    }

}
