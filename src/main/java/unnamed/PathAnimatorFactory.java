/*
 * Creates an ObjectAnimator that moves a PointF property of the target along a Path. The null
 * converter means the property takes the path's points directly.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

class PathAnimatorFactory implements AnimatorFactory {

	@Override
	public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path) {
		return ObjectAnimator.ofObject(target, property, null, path);
	}
}
