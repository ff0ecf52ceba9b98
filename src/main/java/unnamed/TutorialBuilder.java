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

/**
 * A tutorial overlay: a layout shown over the activity on a dimmed background with a hole cut
 * around the target view, a circle by default or a (rounded) rectangle. Full screen covers the
 * whole window, bars included; otherwise only the content area.
 */
public class TutorialBuilder {

    private final Activity activity;
    private final Overlay overlay;
    private boolean fullScreen;
    private int targetViewId;
    private View targetView;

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

    /** Adds the overlay on top of the activity; does nothing while it is already shown. */
    public TutorialBuilder show() {
        if (overlay.getParent() == null) {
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
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        return this;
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
