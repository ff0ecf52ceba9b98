// Stand-in for redbooth's WelcomeCoordinatorLayout (not on Maven Central): a horizontal pager whose
// pages are the children declared in the layout, each as wide as the view, settling on a page when a
// swipe ends. It draws no page indicator of its own.
package com.redbooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class WelcomeCoordinatorLayout extends HorizontalScrollView {

    private final LinearLayout pages;
    private boolean flung;

    public WelcomeCoordinatorLayout(Context context) {
        this(context, null);
    }

    public WelcomeCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pages = new LinearLayout(context);
        super.addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    /** A child declared in the layout becomes the next page. */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        pages.addView(child, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /** There is no indicator of this layout's own to show or hide. */
    public void showIndicators(boolean show) {
    }

    public int getNumOfPages() {
        return pages.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A fling moves to the next or the previous page. */
    @Override
    public void fling(int velocityX) {
        flung = true;
        smoothScrollTo((getScrollX() / getWidth() + (velocityX > 0 ? 1 : 0)) * getWidth(), 0);
    }

    /** A swipe that ends without a fling settles on the nearest page. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flung = false;
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            smoothScrollTo(Math.round(getScrollX() / (float) getWidth()) * getWidth(), 0);
        }
        return handled;
    }
}
