/*
 * Scales a view equally on both axes about its centre, shrinking it as its offset moves away from
 * zero.
 */
package unnamed;

import android.view.View;

public class ScalePageTransformer implements PageTransformer {

	private PivotPoint pivotX = PivotPoint.HorizontalPosition.CENTER.toPivot();
	private PivotPoint pivotY = PivotPoint.VerticalPosition.CENTER.toPivot();
	private float minScale = 0.8f;
	private float scaleRange = 0.2f;

	@Override
	public void transformPage(View view, float offset) {

		pivotX.applyPivot(view);
		pivotY.applyPivot(view);

		float offsetAbs = Math.abs(offset);
		// The scale falls linearly from minScale+scaleRange at offset 0 to minScale at offset ±1.
		// With the defaults, offset 0.5 gives 0.5*0.2+0.8 = 0.9. Offsets beyond 1 shrink the view
		// below minScale, for example offset 2 gives 0.6.
		float scale = (1 - offsetAbs) * scaleRange + minScale;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	public static class ScalePageTransformerBuilder {

		private ScalePageTransformer transformer = new ScalePageTransformer();
		private float maxScale = 1;

		public ScalePageTransformerBuilder setMinScale(float minScale) {
			transformer.minScale = minScale;
			return this;
		}

		public ScalePageTransformer build() {
			// The range is recomputed at build time so the centred view reaches a scale of exactly
			// 1.
			transformer.scaleRange = maxScale - transformer.minScale;
			return transformer;
		}
	}
}
