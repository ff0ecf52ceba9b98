/*
 * Snapping is driven by scroll state. When scrolling stops, the child nearest the centre is
 * smooth-scrolled by its distance from it. Only a stop that finds that child exactly centred makes
 * it current and tells the listeners. While scrolling, each step reruns the item transformer and
 * reports how far the current item has moved toward a neighbour. scrollToPosition and onLayout
 * share centerPending, so the current item is centred once it is laid out.
 */
package net.zenbelor.customcalendarview.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageTransformer;

/**
 * The calendar's year strip: a small own snapping list in the place of a discrete scroll view (that
 * library is not served). It keeps one item, the current one, in its centre: a scroll that stops
 * between items settles on the nearest one, and the first and last items reach the centre too. The
 * item transformer gets each visible item with its distance from the centre in item sizes (-1..1).
 */
public class CustomRecyclerView extends RecyclerView {
    private final CustomLinearLayoutManager layoutManager;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private PageTransformer itemTransformer;
    private int currentPosition;
    /**
     * True from the start, so the first layout centres item 0 and announces it as current.
     */
    private boolean centerPending = true;
    /**
     * Set at the first non-idle state and cleared only when a stop finds the nearest item centred,
     * so settle scrolls do not report a second start.
     */
    private boolean scrolling;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CustomLinearLayoutManager(context);
        setLayoutManager(layoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                // Half the width left beside an item. Example: a 1080 px strip and a 200 px item
                // give 440, so the first item, inset by 440, has its centre at 540, the strip's
                // centre.
                int room = (parent.getWidth() - widthOf(view)) / 2;
                outRect.set(position == 0 ? room : 0, 0, position == state.getItemCount() - 1 ? room : 0, 0);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    if (!scrolling) {
                        scrolling = true;
                        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                            listener.onScrollStart(holderAt(currentPosition), currentPosition);
                        }
                    }
                    return;
                }
                View nearest = findNearestToCenter();
                if (nearest == null) return;
                int distance = layoutManager.distanceFromCenter(nearest);
                // A stop short of centre starts another smooth scroll, and that scroll's own stop
                // runs this code again until the distance is 0.
                if (distance != 0) {
                    smoothScrollBy(distance, 0);
                    return;
                }
                scrolling = false;
                int position = getChildAdapterPosition(nearest);
                if (position != currentPosition) {
                    currentPosition = position;
                    notifyCurrentItemChanged();
                }
                // onScrollEnd is called on every settled stop, even when the current item did not
                // change.
                for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                    listener.onScrollEnd(holderAt(position), position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
                View current = layoutManager.findViewByPosition(currentPosition);
                if (!scrolling || current == null) return;
                // How far the current item has moved off centre, in item sizes. Example: its
                // centre 50 px before the strip centre with size 200 gives 0.25, positive, so
                // newIndex is the next item.
                float position = clamp(-layoutManager.distanceFromCenter(current) / (float) layoutManager.sizeOf(current));
                int newIndex = currentPosition + (position > 0 ? 1 : -1);
                // Nothing is reported while the item is exactly centred, or when no neighbour
                // exists beyond the first or last item.
                if (position == 0 || newIndex < 0 || newIndex >= getAdapter().getItemCount()) return;
                for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                    listener.onScroll(position, currentPosition, newIndex, holderAt(currentPosition), holderAt(newIndex));
                }
            }
        });
    }

    /**
     * A fling runs on over several items, the only way the strip has.
     */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    /**
     * Time a smooth scroll takes per item.
     */
    public void setItemTransitionTimeMillis(int millis) {
        // The layout manager reads this when timing each smooth scroll, including settle scrolls.
        layoutManager.transitionTimeMillis = millis;
    }

    public void setItemTransformer(PageTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    /**
     * Makes the item current at once; it is centred at the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        // Both are set before the superclass scroll, so the layout it brings on centres this item
        // and notifies the listeners.
        currentPosition = position;
        centerPending = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View current = layoutManager.findViewByPosition(currentPosition);
        if (centerPending && current != null) {
            centerPending = false;
            // Scrolling by the signed distance moves the item's centre onto the strip's centre.
            scrollBy(layoutManager.distanceFromCenter(current), 0);
            notifyCurrentItemChanged();
        }
        transformItems();
    }

    private void notifyCurrentItemChanged() {
        for (OnItemChangedListener listener : onItemChangedListeners) {
            listener.onCurrentItemChanged(holderAt(currentPosition), currentPosition);
        }
    }

    /**
     * Returns null for a position that is not laid out, so listeners can receive a null holder.
     */
    private ViewHolder holderAt(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    private View findNearestToCenter() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The comparison is strict: of two children equally far from the centre, the one laid
            // out first wins.
            if (nearest == null || Math.abs(layoutManager.distanceFromCenter(child)) < Math.abs(layoutManager.distanceFromCenter(nearest))) {
                nearest = child;
            }
        }
        return nearest;
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unlike onScroll's value, this keeps distanceFromCenter's sign: an item one full size
            // past the centre gets 1, and the centred one gets 0.
            itemTransformer.transformPage(child, clamp(layoutManager.distanceFromCenter(child) / (float) layoutManager.sizeOf(child)));
        }
    }

    private static float clamp(float offset) {
        return Math.max(-1f, Math.min(1f, offset));
    }

    private static int widthOf(View view) {
        // A fixed width from the layout is used as it is. Otherwise the view is measured
        // unconstrained, since the decoration may run before the view has a measured size.
        if (view.getLayoutParams().width > 0) return view.getLayoutParams().width;
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /**
         * scrollPosition is the clamped progress from -1 to 1; it is positive when newIndex is
         * currentIndex plus 1.
         */
        void onScroll(float scrollPosition, int currentIndex, int newIndex, T currentHolder, T newHolder);
    }
}
