/*
 * Draws its own row of page-indicator dots over the welcome pager. The library's indicators are
 * turned off when the paints are set up, which every constructor does. Dots are painted in
 * dispatchDraw after the children, so they stay on top of the pages. A highlighted dot slides
 * between the others in proportion to how far the pager has scrolled.
 */
package com.torlazo.zenbelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.redbooth.WelcomeCoordinatorLayout;
import com.torlazo.zenbelor.R;

import unnamed.AndroidUtils;
import android.support.v4.content.ContextCompat;

public class WelcomeCoordinatorWithDipIndicator extends WelcomeCoordinatorLayout {
    private Paint dotPaint;
    private Paint selectedPaint;

    public WelcomeCoordinatorWithDipIndicator(Context context) {
        super(context);
        initPaints();
    }

    public WelcomeCoordinatorWithDipIndicator(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WelcomeCoordinatorWithDipIndicator(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint();
        dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.welcome_dot_unselected));
        selectedPaint = new Paint();
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.welcome_dot_selected));
        showIndicators(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawIndicators(canvas);
    }

    private void drawIndicators(Canvas canvas) {
        // The radius is 4dp and the gap between neighboring dots is 10dp, converted to pixels for
        // this screen.
        int radius = (int) AndroidUtils.dpToPx(getContext(), 4);
        int paddingY = (int) AndroidUtils.dpToPx(getContext(), 10);

        // each "span" is the diameter of the circle, plus a padding
        // then we find the middle point by dividing the screen width in 2
        // then we find the x coordinate where to start the first circle
        int centerX = (getWidth() - radius) / 2 + (radius / 2);
        int span = radius * 2 + paddingY;
        // Centers the row of dots. For example, with an 8px radius and a 20px gap, span is 36, and
        // 3 pages give startX = centerX - 36, so the dots sit at centerX - 36, centerX and centerX
        // + 36.
        int startX = centerX - span * (getNumOfPages() - 1) / 2;
        // The row's center sits one radius plus one gap above the bottom edge.
        int y = getHeight() - radius - paddingY;

        // Draw all the indicators
        for (int i = 0; i < getNumOfPages(); i++) {
            // getScrollX is added because the canvas is in scrolled content coordinates. Without
            // it, the dots would scroll away with the pages.
            canvas.drawCircle(
                    startX + span * i + getScrollX(),
                    y,
                    radius,
                    dotPaint);
        }

        // Draw the currently selected indicator
        float scrollPct = getScrollX() / (float) getWidth();
        // Each page is treated as one view width. For example, with a width of 1080 and a scroll
        // of 1620, scrollPct is 1.5, which places the selected dot halfway between the second and
        // third dots.
        canvas.drawCircle(
                startX + getScrollX() + span * scrollPct,
                y,
                radius,
                selectedPaint);
    }
}
