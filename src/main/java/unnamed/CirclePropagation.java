/*
 * Gives each view in a visibility transition a start delay based on its distance from an
 * epicenter, so views animate in order of that distance. getStartDelay scales the transition
 * duration by the view's distance relative to the scene root's diagonal and divides by speedScale.
 * It makes the delay negative for views that are disappearing.
 */
package unnamed;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.transition.VisibilityPropagation;
import android.view.View;
import android.view.ViewGroup;

public class CirclePropagation extends VisibilityPropagation {
    /**
     * Larger values shorten every delay in proportion.
     */
    private float speedScale = 3.0F;

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0L;
        } else {
            int directionMultiplier = 1;
            // A disappearing view (no end state, or visible at the start) takes its position from
            // the start values and gets a negative delay.
            if (endValues == null || this.getViewVisibility(startValues) == View.VISIBLE) {
                directionMultiplier = -1;
                endValues = startValues;
            }

            int viewX = this.getViewX(endValues);
            int viewY = this.getViewY(endValues);
            Rect epicenter = transition.getEpicenter();
            int epicenterX;
            int epicenterY;
            if (epicenter != null) {
                epicenterX = epicenter.centerX();
                epicenterY = epicenter.centerY();
            } else {
                // Without an epicenter, use the center of the scene root on screen
                int[] loc = new int[2];
                sceneRoot.getLocationOnScreen(loc);
                // Integer division halves the width before the float additions.
                epicenterX = Math.round(loc[0] + sceneRoot.getWidth() / 2 + sceneRoot.getTranslationX());
                epicenterY = Math.round(loc[1] + sceneRoot.getHeight() / 2 + sceneRoot.getTranslationY());
            }

            float distance = distance(viewX, viewY, epicenterX, epicenterY);
            float maxDistance = distance(0.0F, 0.0F, sceneRoot.getWidth(), sceneRoot.getHeight());
            // Example: a view 500 px from the epicenter, in a root whose diagonal is 1000 px,
            // gives 0.5.
            float distanceFraction = distance / maxDistance;
            long duration = transition.getDuration();
            if (duration < 0L) {
                duration = 300L;
            }

            // Continuing the example with a 300 ms duration and speedScale 3: 1 * 300 / 3 * 0.5 =
            // 50 ms, or -50 ms for a disappearing view.
            return Math.round(directionMultiplier * duration / this.speedScale * distanceFraction);
        }
    }

    /**
     * Euclidean distance between two points.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float)Math.sqrt(x * x + y * y);
    }
}
