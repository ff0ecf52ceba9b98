package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorCompat {

    private static AnimatorCallback IMPL;

    static {
        // The implementation is chosen once, when the class loads. KITKAT and later get
        // AnimatorPauseHelperImpl.
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= android.os.Build.VERSION_CODES.KITKAT) {
            IMPL = new AnimatorPauseHelperImpl();
        } else {
            IMPL = new AnimatorImplBase();
        }
    }

    public static void addListener(Animator animator, AnimatorListenerAdapter animatorListener) {
        IMPL.addListener(animator, animatorListener);
    }

    public static void start(Animator animator) {
        IMPL.start(animator);
    }

    public static void cancel(Animator animator) {
        IMPL.end(animator);
    }

}
