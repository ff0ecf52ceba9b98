package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * Builds an animator that moves a target's PointF property along a path.
 */
interface AnimatorFactory {
    <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path);
}
