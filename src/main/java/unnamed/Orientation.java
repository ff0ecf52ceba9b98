/*
 * Pairs each scroll axis with a handler that reads and changes only that axis: HORIZONTAL creates
 * one working on x and width, and VERTICAL one working on y and height. Callers get a fresh
 * handler from createHandler. They then use it for scroll deltas, picking the measured size and
 * padding, shifting and advancing a Point, bounds tests, deciding whether a
 * CustomLinearLayoutManager can still scroll, and offsetting children. The horizontal handler
 * gives all padding to the start and the vertical handler gives it all to the end.
 */
package unnamed;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.zenbelor.customcalendarview.views.CustomLinearLayoutManager;

public enum Orientation {

    HORIZONTAL {
        @Override
        public OrientationHandler createHandler() {
            return new HorizontalOrientationHandler();
        }
    },
    VERTICAL {
        @Override
        public OrientationHandler createHandler() {
            return new VerticalOrientationHandler();
        }
    };

    /**
     * Each method takes values for both axes and uses only the one its implementation owns.
     */
    public interface OrientationHandler {
        float computeScrollDelta(Point scrollPosition, int x, int y);

        int getMeasureSize(int measuredWidth, int measuredHeight);

        int getMeasureStart(int xPadding, int yPadding);

        int getMeasureEnd(int xPadding, int yPadding);

        void shiftOrigin(Point origin, int axis, Point shifted);

        boolean isHorizontal();

        boolean isVertical();

        int getStartPadding(int padding);

        int getEndPadding(int padding);

        boolean isInBounds(Point origin, int axis, int handleSize, int scrollviewSize, int contentSize);

        void applyScroll(ScrollDirection direction, int scrolled, Point origin);

        boolean canScroll(CustomLinearLayoutManager layoutManager);

        void offsetChildren(int offset, RecyclerView.LayoutManager layoutManager);
    }

    public abstract OrientationHandler createHandler();

    public static class VerticalOrientationHandler implements OrientationHandler {

        protected VerticalOrientationHandler() {
        }

        @Override
        public float computeScrollDelta(Point scrollPosition, int x, int y) {
            // Positive when the new y is below the stored y.
            return y - scrollPosition.y;
        }

        @Override
        public int getMeasureSize(int measuredWidth, int measuredHeight) {
            return measuredHeight;
        }

        @Override
        public int getMeasureStart(int xPadding, int yPadding) {
            return yPadding;
        }

        @Override
        public int getMeasureEnd(int xPadding, int yPadding) {
            return yPadding;
        }

        /**
         * Writes origin with y reduced by offset into shifted; origin itself is not changed. For
         * example, origin (10, 100) and offset 30 give (10, 70).
         */
        @Override
        public void shiftOrigin(Point origin, int offset, Point shifted) {
            int diff = origin.y - offset;
            shifted.set(origin.x, diff);
        }

        @Override
        public void applyScroll(ScrollDirection direction, int maxScroll, Point origin) {
            // START negates the amount, so START with 30 moves origin up by 30 and END with 30
            // moves it down by 30.
            int scrollY = direction.applyDirection(maxScroll);
            origin.set(origin.x, origin.y + scrollY);
        }


        @Override
        public boolean isHorizontal() {
            return false;
        }

        @Override
        public boolean isVertical() {
            return true;
        }

        @Override
        public int getStartPadding(int padding) {
            return 0;
        }

        @Override
        public int getEndPadding(int padding) {
            return padding;
        }

        @Override
        public boolean isInBounds(Point origin, int pos, int handleSize, int scrollviewSize, int contentSize) {
            // Treats the handle as reaching handleSize above and below origin.y. For example,
            // origin.y 100, handleSize 20, scrollviewSize 500 and contentSize 50 give 80..120,
            // which overlaps -50..550, so the result is true.
            int min = origin.y - handleSize;
            int max = origin.y + handleSize;
            return min < scrollviewSize + contentSize && max > -contentSize;
        }

        @Override
        public boolean canScroll(CustomLinearLayoutManager layoutManager) {

            // Scrolling up is possible while the first laid-out child's top lies below the
            // negative extra-space margin and that child is not item 0. Scrolling down is possible
            // while the last child ends before height plus the extra space and is not the last
            // item. For example, with extra space 100, a first child at position 3 with its top at
            // -80 still allows scrolling up.
            View firstChild = layoutManager.getFirstChild();
            View lastChild = layoutManager.getLastChild();
            int scrollBuffer = -layoutManager.getExtraLayoutSpace();
            int scrollRange = layoutManager.getHeight() + layoutManager.getExtraLayoutSpace();
            boolean canScrollUp = layoutManager.getDecoratedTop(firstChild) > scrollBuffer && layoutManager.getPosition(firstChild) > 0;
            boolean canScrollDown = layoutManager.getDecoratedBottom(lastChild) < scrollRange && layoutManager.getPosition(lastChild) < layoutManager.getItemCount() - 1;
            return canScrollUp || canScrollDown;
        }

        @Override
        public void offsetChildren(int offset, RecyclerView.LayoutManager layoutManager) {
            // Moves every child by offset pixels along y.
            layoutManager.offsetChildrenVertical(offset);
        }
    }

    public static class HorizontalOrientationHandler implements OrientationHandler {

        protected HorizontalOrientationHandler() {
        }

        @Override
        public float computeScrollDelta(Point scrollPosition, int x, int y) {
            // Positive when the new x is to the right of the stored x.
            return x - scrollPosition.x;
        }

        @Override
        public int getMeasureSize(int measuredWidth, int measuredHeight) {
            return measuredWidth;
        }

        @Override
        public int getMeasureStart(int xPadding, int yPadding) {
            return xPadding;
        }

        @Override
        public int getMeasureEnd(int xPadding, int yPadding) {
            return xPadding;
        }

        @Override
        public void shiftOrigin(Point origin, int offset, Point shifted) {
            // Writes origin with x reduced by offset into shifted, leaving origin unchanged.
            int diff = origin.x - offset;
            shifted.set(diff, origin.y);
        }

        @Override
        public void applyScroll(ScrollDirection direction, int maxScroll, Point origin) {
            // START moves origin left by the amount and END moves it right.
            int scrollX = direction.applyDirection(maxScroll);
            origin.set(origin.x + scrollX, origin.y);
        }

        @Override
        public boolean isHorizontal() {
            return true;
        }

        @Override
        public boolean isVertical() {
            return false;
        }

        @Override
        public int getStartPadding(int padding) {
            return padding;
        }

        @Override
        public int getEndPadding(int padding) {
            return 0;
        }

        @Override
        public boolean isInBounds(Point origin, int pos, int handleSize, int scrollviewSize, int contentSize) {
            // The half-extent around origin.x is pos. For example, origin.x 100 and pos 10 give
            // 90..110, which must overlap -contentSize..scrollviewSize+contentSize.
            int min = origin.x - pos;
            int max = origin.x + pos;
            return min < scrollviewSize + contentSize && max > -contentSize;
        }

        @Override
        public boolean canScroll(CustomLinearLayoutManager layoutManager) {

            // Same test as the vertical handler, applied to left and right edges and the layout
            // manager's width.
            View firstChild = layoutManager.getFirstChild();
            View lastChild = layoutManager.getLastChild();
            int scrollBuffer = -layoutManager.getExtraLayoutSpace();
            int scrollRange = layoutManager.getWidth() + layoutManager.getExtraLayoutSpace();
            boolean canScrollLeft = layoutManager.getDecoratedLeft(firstChild) > scrollBuffer && layoutManager.getPosition(firstChild) > 0;
            boolean canScrollRight = layoutManager.getDecoratedRight(lastChild) < scrollRange && layoutManager.getPosition(lastChild) < layoutManager.getItemCount() - 1;
            return canScrollLeft || canScrollRight;
        }

        @Override
        public void offsetChildren(int offset, RecyclerView.LayoutManager layoutManager) {
            layoutManager.offsetChildrenHorizontal(offset);
        }
    }
}
