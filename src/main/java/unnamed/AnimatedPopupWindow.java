/*
 * Keeps a full-screen popup open while a target view slides in on show and slides out on dismiss,
 * and closes the real window only once the slide-out ends. The showing and dismissing flags are
 * set when an animation starts and cleared when it ends. While either flag is set, further show
 * and dismiss calls are ignored. The window listens to both animations itself and uses the flags
 * to tell which one finished.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AnimatedPopupWindow extends PopupWindow implements Transition.TransitionListener {
    private boolean showing   = false;
    private boolean dismissing = false;
    private View animTarget;
    private Context context;
    private boolean animated = true;

    public AnimatedPopupWindow(Context context, View contentView, View animTarget) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.animTarget = animTarget;
    }

    @Override
    public void dismiss() {
        // A dismiss that arrives while the slide-in is still running is dropped, not queued.
        if (showing || dismissing) {
            return;
        }
        dismissing = true;

        if (animated) {
            TransitionAnimator anim = ViewAnimations.slideOutBack(context, animTarget);
            anim.addListener(this);
            anim.start();
        } else {
            resetState();
        }
    }

    /**
     * Clears the flag before the base PopupWindow dismiss, which is the call that actually removes
     * the window.
     */
    private void resetState() {
        dismissing = false;
        super.dismiss();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            if (parent == null || showing || dismissing) {
                return;
            }
            showing = true;

            super.showAtLocation(parent, gravity, x, y);

            // With animation off, showing is cleared at once because no end callback will come to
            // clear it.
            if (animated) {
                TransitionAnimator anim = ViewAnimations.slideInBounce(context, animTarget);
                anim.addListener(this);
                anim.start();
            } else {
                showing = false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // After a slide-in only showing is set, so only that flag is cleared; after a slide-out,
        // dismissing is set and the window is closed.
        if (showing) {
            showing = false;
        }

        if (dismissing) {
            resetState();
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }
}
