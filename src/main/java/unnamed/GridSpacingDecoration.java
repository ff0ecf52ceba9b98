/*
 * Works out each cell's offsets from its column (adapter position modulo span count), splitting
 * the column gap between neighbouring cells so that each gap adds up to the full spacing.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: horizontalSpacing pixels between columns, verticalSpacing
 * between rows, and around the outside too when includeEdge is set.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only works with a GridLayoutManager; any other layout manager makes this cast throw.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spacing 12 and 3 columns: column 0 gets left 12 and right 4, column 1
            // gets left 8 and right 8, column 2 gets left 4 and right 12, so each inner gap is 12
            // and both edges are 12.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top gap; every row then adds its own bottom gap.
            outRect.top = position < spanCount ? verticalSpacing : 0;
            outRect.bottom = verticalSpacing;
        } else {
            // Same example without edges: column 0 gets 0 and 8, column 1 gets 4 and 4, column 2
            // gets 8 and 0, so inner gaps are 12 and the outer edges are 0.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // No bottom offset here, so each row after the first takes the row gap as its top.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        }
    }
}
