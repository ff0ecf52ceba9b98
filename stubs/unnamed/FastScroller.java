// Replacement for the recycler fast-scroller's view (the library is not served): a strip beside a
// RecyclerView holding the provider's bubble and handle. The handle follows the list's scroll
// position; dragging it scrolls the list, and the bubble shows the adapter's section title when the
// adapter is a SectionHeaderSource.
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private ScrollViewProvider provider;
    private View handle;
    private View bubble;
    private boolean grabbed;
    private boolean vertical = true;

    public FastScroller(Context context) {
        this(context, null);
    }

    /**
     * Here the attributes go only to LinearLayout; the library's scroller also reads its own
     * bubble colour, handle colour and bubble text appearance attributes from them.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setViewProvider(ScrollViewProvider provider) {
        removeAllViews();
        this.provider = provider;
        provider.setScroller(this);
        bubble = provider.createBubble(this);
        handle = provider.createHandle(this);
        addView(bubble);
        addView(handle);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        vertical = manager == null || manager.canScrollVertically();
        setOrientation(vertical ? HORIZONTAL : VERTICAL);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (provider == null || grabbed) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    provider.onScrollFinished();
                } else {
                    provider.onScrollStarted();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (handle != null && !grabbed) moveHandle(scrollProgress());
            }
        });
    }

    private float scrollProgress() {
        int offset = vertical ? recyclerView.computeVerticalScrollOffset() : recyclerView.computeHorizontalScrollOffset();
        int range = vertical
                ? recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
                : recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
        return range <= 0 ? 0 : Math.min(1f, (float) offset / range);
    }

    private void moveHandle(float progress) {
        float position = progress * (vertical ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth());
        float bubblePosition = position + provider.computeBubbleOffset();
        if (vertical) {
            handle.setY(position);
            bubble.setY(bubblePosition);
        } else {
            handle.setX(position);
            bubble.setX(bubblePosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null) return false;
        float along = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float across = vertical ? event.getX() : event.getY();
                float handleStart = vertical ? handle.getX() : handle.getY();
                if (handle.getVisibility() != VISIBLE || across < handleStart) return false;
                grabbed = true;
                provider.onHandleGrabbed();
                // fall through: the list jumps to where the handle was grabbed
            case MotionEvent.ACTION_MOVE:
                if (!grabbed) return false;
                scrollTo(along);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) return false;
                grabbed = false;
                provider.onHandleReleased();
                return true;
        }
        return grabbed;
    }

    private void scrollTo(float along) {
        int handleSize = vertical ? handle.getHeight() : handle.getWidth();
        int size = (vertical ? getHeight() : getWidth()) - handleSize;
        float progress = size <= 0 ? 0 : Math.max(0f, Math.min(1f, (along - handleSize / 2f) / size));
        moveHandle(progress);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        int position = Math.round(progress * (adapter.getItemCount() - 1));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        TextView bubbleText = provider.getBubble();
        if (adapter instanceof SectionHeaderSource && bubbleText != null) {
            bubbleText.setText(((SectionHeaderSource) adapter).getSectionTitle(position));
        }
    }
}
