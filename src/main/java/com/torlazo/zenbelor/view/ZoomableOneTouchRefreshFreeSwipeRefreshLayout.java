/*
 * Adds pinch-zoom reporting and multi-finger handling to a pull-to-refresh layout. All input
 * handling happens in onInterceptTouchEvent. Every event is fed to the scale detector, which is
 * created only once setScaleListener has been called; until then no zoom is reported. While a
 * second finger is down, refresh is disabled and the callback is told about the multi-touch.
 * Horizontal drags beyond the touch slop are left to the children.
 */
package com.torlazo.zenbelor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import unnamed.AndroidUtils;

public class ZoomableOneTouchRefreshFreeSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float lastTouchX;

    private ScaleGestureDetector scaleDetector;
    private ZoomCallback zoomCallback;
    private float lastSpan;
    private float spanThreshold;

    public ZoomableOneTouchRefreshFreeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Creates the detector and sets the span change needed before a zoom is reported to 48dp. Both
     * are created here, so zoom reporting starts only after this call.
     */
    public void setScaleListener(Context context, ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.spanThreshold = AndroidUtils.dpToPx(context, 48);
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // lastSpan moves only when a zoom is reported, so small span changes add up until they
            // pass the threshold. getScaleFactor compares only against the previous event, so the
            // scale passed on is that last step's ratio, not the change since lastSpan.
            if (hasSpanChanged(detector)) {
                if (zoomCallback != null) {
                    float scale = detector.getScaleFactor();

                    if (scale > 1.F) {
                        zoomCallback.onZoomIn(scale);
                        lastSpan = detector.getCurrentSpan();
                    } else if (scale < 1.F) {
                        zoomCallback.onZoomOut(scale);
                        lastSpan = detector.getCurrentSpan();
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Records the starting finger distance, which is the baseline for the first threshold
            // check.
            lastSpan = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * For example, 48dp is 96px at density 2. A span that moves from 300 to 390 changes by only 90
     * and is not reported. A span that reaches 400 changes by 100 and is reported.
     */
    private boolean hasSpanChanged(ScaleGestureDetector detector) {
        float curSpan = detector.getCurrentSpan();
        float diff = Math.abs(lastSpan - curSpan);
        return diff > spanThreshold;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
        }

        // Masking removes the pointer-index bits, so a second finger's POINTER_DOWN and POINTER_UP
        // reach their cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float dx = Math.abs(x - lastTouchX);
                // dx is measured from the x of the last DOWN or POINTER_UP. Returning false lets
                // the children keep sideways drags instead of the refresh pull taking them.
                if (dx > touchSlop) {
                    // horizontal movement, leave it to the children
                    return false;
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // more than one finger is detected
                setEnabled(false);

                if (zoomCallback != null) {
                    zoomCallback.onMultiTouchStart();
                }
                break;

            // Resetting lastTouchX to the first pointer's current x keeps the remaining finger
            // from counting as a sideways jump. Returning true makes this layout intercept the
            // rest of the gesture.
            case MotionEvent.ACTION_POINTER_UP:
                if (zoomCallback != null) {
                    zoomCallback.onMultiTouchEnd();
                }

                lastTouchX = ev.getX();
                setEnabled(true);
                return true;
        }

        // Every other event, and any MOVE within the slop, goes through SwipeRefreshLayout's own
        // pull detection.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Carries zoom steps and the start and end of multi-finger touches to the owner. onZoomIn gets
     * factors above 1, and onZoomOut gets factors below 1.
     */
    public interface ZoomCallback {

        void onZoomIn(float scale);

        void onZoomOut(float scale);

        void onMultiTouchStart();

        void onMultiTouchEnd();
    }
}
