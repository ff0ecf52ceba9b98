/*
 * Drives the visibility of a scroll handle through two parts: a ScrollBubble that animates the
 * handle view in and out, and a HandleAnimator that plays separate show and hide animator sets and
 * toggles an optional sub-handle. show and hide update both parts together. autoHide consults the
 * shown flag that those two calls maintain. reset makes the handle visible again and collapses an
 * extra view if that view is visible.
 */
package unnamed;

import com.torlazo.zenbelor.R;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

public class HandleVisibilityController implements VisibilityBehavior {

    /**
     * This is the view that reset collapses. It may be null, in which case reset only shows the
     * handle.
     */
    private View view;
    private final HandleAnimator animator;
    private final ScrollBubble handle;
    /**
     * Starts false, so autoHide hides the handle until the first show.
     */
    private boolean shown;

    public HandleVisibilityController(View view, ScrollBubble handle, HandleAnimator animator) {
        this.handle = handle;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void show() {
        // show sets shown to true and hide sets it to false. So after show, autoHide does nothing
        // until hide is called.
        this.shown = true;
        handle.show();
        animator.show();
    }

    @Override
    public void hide() {
        this.shown = false;
        handle.hide();
        animator.hide();
    }

    /**
     * Leaves the shown flag as it was.
     */
    @Override
    public void reset() {
        handle.show();
        if (view != null) {
            // The view is only changed from VISIBLE to GONE, so a view that is INVISIBLE is left
            // as it is.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void autoHide() {
        if (!shown) {
            handle.hide();
        }
    }

    /**
     * Plays one animator set for show and another for hide, both targeting the same view. Each
     * call cancels the opposite set first so the two never run at once. Either set may be absent.
     */
    static class HandleAnimator {

        private View handleView;
        private AnimatorSet showAnimator;
        private AnimatorSet hideAnimator;

        /**
         * A resource id of 0 means no animator for that direction. The sub-handle is looked up
         * only when isVisible is true. With a null view nothing is set up, and show and hide then
         * do nothing.
         */
        protected HandleAnimator(View view, int showAnimator, int hideAnimator, boolean isVisible) {
            if (view != null) {
                if (isVisible) {
                    handleView = view.findViewById(R.id.sub_handle);
                }
            }

            if (view != null) {
                if (showAnimator != 0) {
                    this.showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimator);
                    // The target is the whole view that was passed in, not the sub-handle.
                    this.showAnimator.setTarget(view);
                }

            }

            if (view != null) {
                if (hideAnimator != 0) {
                    this.hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimator);
                    this.hideAnimator.setTarget(view);
                }
            }
        }

        /**
         * Show collapses the sub-handle to GONE and hide makes it VISIBLE again, so the sub-handle
         * is out of the layout while the show animation runs.
         */
        public void show() {
            if (handleView != null) {
                handleView.setVisibility(View.GONE);
            }

            if (hideAnimator != null) {
                hideAnimator.cancel();
            }

            if (showAnimator != null) {
                showAnimator.start();
            }
        }

        public void hide() {
            if (handleView != null) {
                handleView.setVisibility(View.VISIBLE);
            }

            if (showAnimator != null) {
                showAnimator.cancel();
            }

            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }

        /**
         * Ids that are never set stay 0, which the constructor treats as no animator. hasSubHandle
         * defaults to false.
         */
        public static class HandleAnimatorBuilder {

            private boolean hasSubHandle;
            private int showAnimatorId;
            private int hideAnimatorId;
            private View view;

            public HandleAnimatorBuilder(View view) {
                this.view = view;
            }

            public HandleAnimatorBuilder setShowAnimator(int showAnimator) {
                this.showAnimatorId = showAnimator;
                return this;
            }

            public HandleAnimatorBuilder setHideAnimator(int hideAnimator) {
                this.hideAnimatorId = hideAnimator;
                return this;
            }

            public HandleAnimatorBuilder setHasSubHandle(boolean hasSubHandle) {
                this.hasSubHandle = hasSubHandle;
                return this;
            }

            public HandleAnimator build() {
                return new HandleAnimator(view, showAnimatorId, hideAnimatorId, hasSubHandle);
            }
        }
    }
}
