package net.zenbelor.customcalendarview.views;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.Orientation;

/**
 * Layout manager of {@link CustomRecyclerView}: a horizontal linear layout whose smooth scrolls end
 * with the target item centred, taking the item transition time per item.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    final Orientation.OrientationHandler orientationHandler = Orientation.HORIZONTAL.createHandler();
    int transitionTimeMillis = 150;

    public CustomLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public View getFirstChild() {
        return getChildAt(0);
    }

    public View getLastChild() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Only the visible items are laid out.
     */
    public int getExtraLayoutSpace() {
        return 0;
    }

    /**
     * Signed distance of the item's centre from the centre of the strip, positive past it.
     */
    int distanceFromCenter(View view) {
        Point center = new Point(getWidth() / 2, getHeight() / 2);
        return (int) orientationHandler.computeScrollDelta(center, (view.getLeft() + view.getRight()) / 2,
                (view.getTop() + view.getBottom()) / 2);
    }

    int sizeOf(View view) {
        return Math.max(1, orientationHandler.getMeasureSize(view.getWidth(), view.getHeight()));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return -distanceFromCenter(view);
            }

            @Override
            protected int calculateTimeForScrolling(int distance) {
                View child = getFirstChild();
                return child == null ? super.calculateTimeForScrolling(distance)
                        : (int) ((long) transitionTimeMillis * Math.abs(distance) / sizeOf(child));
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
