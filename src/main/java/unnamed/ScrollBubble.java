/*
 * Wraps a view in a VisibilityAnimator configured with show and hide animator resources, pivot
 * values and an auto-hide delay, and provides builders that assemble one. The generic base builder
 * holds the defaults every subclass builder inherits: the default show and hide animators, a delay
 * of 1000 and pivot values of 0.5. ScrollBubbleBuilder is the concrete builder, and show simply
 * defers to VisibilityAnimator.
 */
package unnamed;

import com.torlazo.zenbelor.R;
import android.view.View;

public class ScrollBubble extends VisibilityAnimator {

    protected ScrollBubble(View handle, int showAnimatorId, int hideAnimatorId, float pivotX, float pivotY, int autoHideDelay) {
        super(handle, showAnimatorId, hideAnimatorId, pivotX, pivotY, autoHideDelay);
    }

    @Override
    public void show() {
        super.show();
    }

    public static abstract class BaseBubbleBuilder<T extends ScrollBubble> {

        protected final View view;
        protected int showAnimatorId = R.animator.fastscroll__default_show;
        protected int hideAnimatorId = R.animator.fastscroll__default_hide;
        protected int autoHideDelay = 1000;
        /**
         * No setter shown changes the pivot values, but the fields are protected, so subclass
         * builders can.
         */
        protected float pivotX = 0.5f;
        protected float pivotY = 0.5f;

        public BaseBubbleBuilder(View view) {
            this.view = view;
        }

        /**
         * Each setter returns the builder typed on T, so a chain can end in build() and still
         * yield the subclass.
         */
        public BaseBubbleBuilder<T> setShowAnimator(int showAnimatorId) {
            this.showAnimatorId = showAnimatorId;
            return this;
        }

        public BaseBubbleBuilder<T> setHideAnimator(int hideAnimatorId) {
            this.hideAnimatorId = hideAnimatorId;
            return this;
        }

        public BaseBubbleBuilder<T> setAutoHideDelay(int autoHideDelay) {
            this.autoHideDelay = autoHideDelay;
            return this;
        }

        public abstract T build();
    }

    public static class ScrollBubbleBuilder extends BaseBubbleBuilder<ScrollBubble> {

        public ScrollBubbleBuilder(View view) {
            super(view);
        }

        @Override
        public ScrollBubble build() {
            return new ScrollBubble(view, showAnimatorId, hideAnimatorId, pivotX, pivotY, autoHideDelay);
        }
    }
}
