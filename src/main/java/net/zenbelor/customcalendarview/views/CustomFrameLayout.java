/*
 * Frame layout that consumes every touch, tells its parent not to intercept on each event except
 * the first press, and treats a press and release under 100 ms apart as a click that sends the
 * hosting Activity back. The context must be an Activity, because performClick casts it.
 */
package net.zenbelor.customcalendarview.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
    private long touchDownTime;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // Only elapsed time is checked, not movement, so a quick swipe also counts; UP
                // then falls through so the parent is still told not to intercept.
                if (System.currentTimeMillis() - touchDownTime < 100) {
                    performClick();
                }
                // falls through
            default:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        ((Activity)getContext()).onBackPressed();
        return super.performClick();
    }
}
