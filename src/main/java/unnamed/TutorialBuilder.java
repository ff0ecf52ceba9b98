package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tutorial overlay: a layout shown over the activity on a dimmed background with a hole cut
 * around the target view, a circle by default or a (rounded) rectangle. Full screen covers the
 * whole window, bars included; otherwise only the content area. An activity shows one overlay at
 * a time: a step asked for while another is on screen waits until that one closes.
 */
public class TutorialBuilder {

    /** The steps asked for and not closed yet, oldest first; of an activity's, one is on screen. */
    private static final List<TutorialBuilder> open = new ArrayList<>();

    private final Activity activity;
    private final Overlay overlay;
    private boolean fullScreen;
    private int targetViewId;
    private View targetView;
    private int layoutId;

    private TutorialBuilder(Activity activity) {
        this.activity = activity;
        this.overlay = new Overlay(activity);
    }

    public static TutorialBuilder create(Activity activity) {
        return new TutorialBuilder(activity);
    }

    public TutorialBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public TutorialBuilder setBackgroundColor(int color) {
        overlay.paint.setColor(color);
        return this;
    }

    public TutorialBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        overlay.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, overlay, true);
        return this;
    }

    public TutorialBuilder setTargetViewId(int id) {
        targetViewId = id;
        return this;
    }

    public TutorialBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** The hole's radius is half the target's larger side times this factor. */
    public TutorialBuilder setCircleRadiusFactor(float factor) {
        overlay.radiusFactor = factor;
        return this;
    }

    public TutorialBuilder useRectangle() {
        overlay.rectangle = true;
        return this;
    }

    /** A rectangle whose corner radius is the target's height divided by the factor. */
    public TutorialBuilder setRoundedRectangle(boolean rounded, float factor) {
        overlay.rectangle = true;
        overlay.cornerFactor = rounded ? factor : 0;
        return this;
    }

    /**
     * Adds the overlay on top of the activity, or once the one on screen there closes. Does nothing
     * while the same step is shown or waiting, or once the user asked for no more tutorials.
     */
    public TutorialBuilder show() {
        for (Iterator<TutorialBuilder> it = open.iterator(); it.hasNext(); ) {
            TutorialBuilder builder = it.next();
            if (builder.activity.isFinishing()) it.remove();
            else if (builder.activity == activity && builder.layoutId == layoutId) return this;
        }
        if (!BackPressHandler.areTutorialsDisabled(activity)) {
            open.add(this);
            if (onScreen(activity)) return this; // it waits for the one on screen
            overlay.target = targetView != null ? targetView
                    : targetViewId != 0 ? activity.findViewById(targetViewId) : null;
            ViewGroup parent = fullScreen ? (ViewGroup) activity.getWindow().getDecorView()
                    : (ViewGroup) activity.findViewById(android.R.id.content);
            parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public TutorialBuilder dismiss() {
        if (open.remove(this)) {
            if (overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            // Posted, so that a next step the caller shows now goes before the waiting ones.
            activity.getWindow().getDecorView().post(() -> showWaiting(activity));
        }
        return this;
    }

    private static boolean onScreen(Activity activity) {
        for (TutorialBuilder builder : open) {
            if (builder.activity == activity && builder.overlay.getParent() != null) return true;
        }
        return false;
    }

    /** Shows the activity's oldest waiting step while none is on screen. */
    private static void showWaiting(Activity activity) {
        for (TutorialBuilder builder : new ArrayList<>(open)) {
            if (builder.activity == activity && !onScreen(activity)) {
                open.remove(builder);
                builder.show();
            }
        }
    }

    /** A null listener still makes the view take the taps, so they do not reach the screen below. */
    public TutorialBuilder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = overlay.findViewById(viewId);
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public TutorialBuilder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = overlay.findViewById(viewId);
        if (view instanceof CompoundButton) ((CompoundButton) view).setOnCheckedChangeListener(listener);
        return this;
    }

    public View findView(int viewId) {
        return overlay.findViewById(viewId);
    }

    private static class Overlay extends FrameLayout {

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        final RectF hole = new RectF();
        final int[] overlayLocation = new int[2];
        final int[] targetLocation = new int[2];
        View target;
        boolean rectangle;
        float radiusFactor = 1f;
        float cornerFactor;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (target != null && target.isShown()) {
                getLocationInWindow(overlayLocation);
                target.getLocationInWindow(targetLocation);
                float left = targetLocation[0] - overlayLocation[0];
                float top = targetLocation[1] - overlayLocation[1];
                hole.set(left, top, left + target.getWidth(), top + target.getHeight());
                if (!rectangle) {
                    path.addCircle(hole.centerX(), hole.centerY(),
                            Math.max(hole.width(), hole.height()) / 2f * radiusFactor, Path.Direction.CCW);
                } else if (cornerFactor > 0) {
                    float corner = hole.height() / cornerFactor;
                    path.addRoundRect(hole, corner, corner, Path.Direction.CCW);
                } else {
                    path.addRect(hole, Path.Direction.CCW);
                }
            }
            canvas.drawPath(path, paint);
            super.dispatchDraw(canvas);
        }
    }
}
