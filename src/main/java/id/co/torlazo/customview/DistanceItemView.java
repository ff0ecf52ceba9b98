/*
 * Draws one stop of a horizontal distance track: a white line segment, a half-ellipse arc for
 * positions above 0, a small dot, an optional label and a frame bitmap. The position (0 to 5, from
 * the viewPosition attribute) picks which bitmap array the constructor decodes and how onDraw lays
 * out the line and arc. animationTask steps currentBitmap through the decoded frames with
 * Thread.sleep pauses, so it has to run off the UI thread. After each step it posts invalidate()
 * through the hosting Activity so that onDraw paints the new frame.
 */
package id.co.torlazo.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import com.crashlytics.android.Crashlytics;
import unnamed.R;
import unnamed.AndroidUtils;
import android.support.v4.content.ContextCompat;

public class DistanceItemView extends View {

    /**
     * One Paint is shared by every draw call, so onDraw resets its color, style and stroke width
     * before each shape.
     */
    private Paint paint;
    /**
     * Frame that onDraw paints; animationTask writes it from its own thread, and it stays null in
     * edit mode, where onDraw never reads it.
     */
    private Bitmap currentBitmap;
    /**
     * Dot radius in pixels, set once in init; onDraw's arc code declares a local of the same name
     * that hides it only inside that block.
     */
    private float radius;
    private boolean currentCenter = false;
    private int position = 0;
    private String text;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * While true, a new run of animationTask returns without touching frames, so two runs do not
     * interleave their frame changes.
     */
    private boolean animating = false;
    // Cycles through the frame bitmaps off the UI thread, redrawing after each frame
    public Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (!animating) {
                    animating = true;
                    // Position 4 plays forward up to the second-to-last frame and holds it longer,
                    // then plays back to frame 0, then jumps to the last frame; with 5 frames the
                    // order is 0,1,2,3 (held 200 ms), 2,1,0, then 4.
                    if (position == 4) {
                        for (int i = 0; i < bitmaps.size() - 1; ++i) {
                            currentBitmap = bitmaps.get(i);
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                if (i == bitmaps.size() - 2) {
                                    Thread.sleep(200);
                                } else {
                                    Thread.sleep(100);
                                }
                            } catch (InterruptedException e) {
                                // An interrupt only cuts the current pause short; it is logged and
                                // the sequence goes on to the next frame.
                                Crashlytics.logException(e);
                            }
                        }

                        for (int j = bitmaps.size() - 3; j >= 0; --j) {
                            currentBitmap = bitmaps.get(j);
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Crashlytics.logException(e);
                            }
                        }

                        currentBitmap = bitmaps.get(bitmaps.size() - 1);
                        ((Activity) getContext()).runOnUiThread(() -> invalidate());
                    } else if (position == 0) {
                        // Position 0 shows every frame once, 200 ms each except the second-to-last
                        // at 300 ms; the loop already ends on the last frame, and the extra
                        // invalidate redraws it once more.
                        for (int i = 0; i < bitmaps.size(); ++i) {
                            currentBitmap = bitmaps.get(i);
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                if (i != bitmaps.size() - 2) {
                                    Thread.sleep(200);
                                } else {
                                    Thread.sleep(300);
                                }
                            } catch (InterruptedException e) {
                                Crashlytics.logException(e);
                            }
                        }

                        ((Activity) getContext()).runOnUiThread(() -> invalidate());
                    } else if (position == 1) {
                        // Position 1 plays forward to the second-to-last frame, steps back through
                        // frames 1 and 0, then shows the last frame; with fewer than two frames
                        // the get(1) throws and the outer catch handles it.
                        for (int i = 0; i < bitmaps.size() - 1; ++i) {
                            currentBitmap = bitmaps.get(i);
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Crashlytics.logException(e);
                            }
                        }

                        for (int j = 1; j >= 0; --j) {
                            currentBitmap = bitmaps.get(j);
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Crashlytics.logException(e);
                            }
                        }

                        currentBitmap = bitmaps.get(bitmaps.size() - 1);
                        ((Activity) getContext()).runOnUiThread(() -> invalidate());
                    } else {
                        // Any other position plays each frame once at 100 ms.
                        for (Bitmap bitmap : bitmaps) {
                            currentBitmap = bitmap;
                            ((Activity) getContext()).runOnUiThread(() -> invalidate());

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }

                    animating = false;
                }
            } catch (Exception e) {
                // Any runtime failure, such as a context that is not an Activity or an empty frame
                // list, clears the flag so that a later run can start again.
                animating = false;
                Crashlytics.logException(e);
            }

        }
    };

    public DistanceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DistanceItemView, 0, 0);

        try {
            // Without the attribute the position stays 0.
            position = a.getInteger(R.styleable.DistanceItemView_viewPosition, position);
            text = a.getString(R.styleable.DistanceItemView_viewText);

            // In the layout editor no bitmaps are decoded, so the list stays empty and onDraw
            // takes its outline-only branch.
            if (!isInEditMode()) {
                TypedArray ta;
                // Maps positions 0 to 5 to the arrays distance1 to distance6; any other value
                // loads distance1 but keeps its own position for drawing and animation.
                switch (position) {
                    case 0:
                        ta = getResources().obtainTypedArray(R.array.distance1);
                        break;
                    case 1:
                        ta = getResources().obtainTypedArray(R.array.distance2);
                        break;
                    case 2:
                        ta = getResources().obtainTypedArray(R.array.distance3);
                        break;
                    case 3:
                        ta = getResources().obtainTypedArray(R.array.distance4);
                        break;
                    case 4:
                        ta = getResources().obtainTypedArray(R.array.distance5);
                        break;
                    case 5:
                        ta = getResources().obtainTypedArray(R.array.distance6);
                        break;
                    default:
                        ta = getResources().obtainTypedArray(R.array.distance1);
                        break;
                }

                // Each array entry is resolved to a drawable id and decoded at once, so every
                // frame stays in memory for the view's lifetime.
                for (int i = 0; i < ta.length(); i++) {
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(i, -1)));
                }
                ta.recycle();

                // Starts on the last frame, which is also the frame each animation branch ends on;
                // an empty array makes this get(-1) throw.
                currentBitmap = bitmaps.get(bitmaps.size() - 1);
            }
        } finally {
            a.recycle();
        }
    }

    public DistanceItemView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // Converts 4 dp to pixels once, for the dot.
        radius = AndroidUtils.dpToPx(context, 4f);

        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            int width = getWidth();
            int height = getHeight();
            // width / 2 is integer division before the float conversion, so odd sizes round down;
            // width 101 gives 50.0.
            float center_x = (width / 2);
            float center_y = (height / 2);
            float lineCircleDistance = AndroidUtils.dpToPx(getContext(), 2f);

            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(AndroidUtils.dpToPx(getContext(), 1f));

            // draw horizontal line
            switch (position) {
                case 0:
                    canvas.drawLine(center_x, center_y, width, center_y, paint);
                    break;
                case 5:
                    canvas.drawLine(0, center_y, center_x, center_y, paint);
                    break;
                default:
                    canvas.drawLine(0, center_y, width, center_y, paint);
                    break;
            }

            if (position > 0) {
                float radius;
                float circleOffsetY = 0f;
                // The arc radius is half the smaller side, so its bounding box fits the view's
                // shorter dimension.
                if (width > height) {
                    radius = height / 2;
                } else {
                    radius = width / 2;
                }

                // The vertical offset grows with position and stretches the arc's box vertically;
                // with height 40 (center_y 20) and a 2 px distance, positions 1 to 5 give 10, 20,
                // 22, 24 and 28.
                switch (position) {
                    case 1:
                        circleOffsetY = center_y / 2;
                        break;
                    case 2:
                        circleOffsetY = center_y;
                        break;
                    case 3:
                        circleOffsetY = center_y + (lineCircleDistance);
                        break;
                    case 4:
                        circleOffsetY = center_y + (2 * lineCircleDistance);
                        break;
                    case 5:
                        circleOffsetY = center_y + (4 * lineCircleDistance);
                        break;
                }

                // draw deco circle
                paint.setColor(ContextCompat.getColor(getContext(), R.color.distance_arc));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineCircleDistance);
                RectF rect = new RectF();
                // Each edge is inset by half the stroke width so the stroke stays inside the
                // nominal box; with a 40×40 view, a 4 px stroke and position 2, the box is left 2,
                // top -18, right 38, bottom 58.
                rect.set(center_x - radius + (lineCircleDistance / 2), center_y - circleOffsetY - radius + (lineCircleDistance / 2), center_x + radius - (lineCircleDistance / 2), center_y + circleOffsetY + radius - (lineCircleDistance / 2));
                // Halving x squeezes the arc to half width; drawArc from 270° sweeping 180°
                // strokes only its right half.
                canvas.scale(0.5f, 1.0f);
                canvas.drawArc(rect, 270, 180, false, paint);
            }

            paint.setStyle(Paint.Style.FILL);

            updatePaintColor();

            if (position > 0) {
                // Scaling by 2 cancels the earlier 0.5, so the dot, text and bitmap are drawn in
                // unscaled coordinates.
                canvas.scale(2.0f, 1.0f);
            }

            // draw circle
            canvas.drawCircle(width / 2, height / 2, this.radius, paint);

            // draw text
            paint.setColor(Color.WHITE);
            float textSize = AndroidUtils.dpToPx(getContext(), 10f);
            paint.setTextSize(textSize);
            // Outside the arc block, radius here is the 4 dp field, so the label sits just right
            // of and below the dot.
            float text_x = radius + (2 * lineCircleDistance) + center_x;
            float text_y = center_y + textSize + radius;
            if (text != null) {
                canvas.drawText(text, text_x, text_y, paint);
            }

            // draw bitmap
            float bitmap_x = (2 * lineCircleDistance) + (radius + center_x);
            // Places the bitmap's bottom edge one dot radius above the center and to the right of
            // the dot; position 1 is moved down by one line-circle distance.
            float bitmap_y = center_y - currentBitmap.getHeight() - radius;
            if (position == 1) {
                bitmap_y += lineCircleDistance;
            }
            canvas.drawBitmap(currentBitmap, bitmap_x, bitmap_y, paint);
        } else {
            // Edit-mode preview only outlines the view bounds in orange.
            paint.setColor(Color.rgb(245, 88, 0));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    /**
     * The dot uses an accent color when this view is marked as the current center, otherwise
     * white.
     */
    private void updatePaintColor() {
        if (currentCenter) {
            paint.setColor(Color.parseColor("#a73270"));
        } else {
            paint.setColor(Color.WHITE);
        }
    }

    /**
     * Nothing is redrawn here; the new color shows at the next onDraw.
     */
    public void setCurrentCenter(boolean currentCenter) {
        this.currentCenter = currentCenter;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Frames are not reloaded, so the bitmaps stay those chosen by the constructor while onDraw
     * and animationTask follow the new position.
     */
    public void setPosition(int pos) {
        position = pos;
    }
}
