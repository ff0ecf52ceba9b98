// Replacement for the recycler fast-scroller's visibility animation helper (the library is not
// served): show makes the view visible and plays the show animator; hide plays the hide animator
// after the auto-hide delay and then makes the view invisible.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class VisibilityAnimator {

    protected final View view;
    private final Animator showAnimator;
    private final Animator hideAnimator;
    private final float pivotX;
    private final float pivotY;
    private final int autoHideDelay;
    private final Runnable startHiding;

    protected VisibilityAnimator(View view, int showAnimatorId, int hideAnimatorId, float pivotX, float pivotY,
            int autoHideDelay) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        showAnimator = AnimatorInflater.loadAnimator(view.getContext(), showAnimatorId);
        showAnimator.setTarget(view);
        hideAnimator = AnimatorInflater.loadAnimator(view.getContext(), hideAnimatorId);
        this.autoHideDelay = autoHideDelay;
        hideAnimator.setTarget(view);
        startHiding = hideAnimator::start;
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    VisibilityAnimator.this.view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void show() {
        view.removeCallbacks(startHiding);
        boolean hiding = hideAnimator.isStarted();
        hideAnimator.cancel();
        if (hiding || view.getVisibility() != View.VISIBLE) {
            view.setPivotX(pivotX * view.getMeasuredWidth());
            view.setPivotY(pivotY * view.getMeasuredHeight());
            view.setVisibility(View.VISIBLE);
            showAnimator.start();
        }
    }

    public void hide() {
        showAnimator.cancel();
        view.removeCallbacks(startHiding);
        view.postDelayed(startHiding, autoHideDelay);
    }
}
