// Replacement for the recycler fast-scroller's view provider (the library is not served): a
// subclass makes the handle and the bubble that FastScroller shows, and the behaviours that show
// and hide them.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class ScrollViewProvider {

    private FastScroller scroller;
    private VisibilityBehavior handleBehavior;
    private VisibilityBehavior bubbleBehavior;

    void setScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    public abstract View createHandle(ViewGroup container);

    public abstract View createBubble(ViewGroup container);

    /** The bubble's text view, which shows the section title. */
    public abstract TextView getBubble();

    /** How far the bubble is moved along the scroll axis from the handle's start. */
    public abstract int computeBubbleOffset();

    protected abstract VisibilityBehavior createShowHideAnimator();

    protected abstract VisibilityBehavior createBubbleAnimator();

    private VisibilityBehavior handleBehavior() {
        if (handleBehavior == null) handleBehavior = createShowHideAnimator();
        return handleBehavior;
    }

    private VisibilityBehavior bubbleBehavior() {
        if (bubbleBehavior == null) bubbleBehavior = createBubbleAnimator();
        return bubbleBehavior;
    }

    void onHandleGrabbed() {
        handleBehavior().show();
        bubbleBehavior().show();
    }

    void onHandleReleased() {
        handleBehavior().hide();
        bubbleBehavior().hide();
    }

    void onScrollStarted() {
        handleBehavior().reset();
        bubbleBehavior().reset();
    }

    void onScrollFinished() {
        handleBehavior().autoHide();
        bubbleBehavior().autoHide();
    }
}
