/*
 * Sets a view's pivot on one axis, either to a fixed pixel coordinate or to the centre or far edge
 * computed from the view's size when applyPivot runs. Axis 0 means x and 1 means y; any other axis
 * leaves the view unchanged. The nested enums build the left, centre and right pivots and the top,
 * centre and bottom pivots.
 */
package unnamed;

import android.view.View;

public class PivotPoint {

	private int axis;
	private int position;

	public PivotPoint(int axis, int position) {
		this.axis = axis;
		this.position = position;
	}

	public void applyPivot(View view) {

		if (axis == 0) {

			// -1 selects the centre and -2 the far edge, both taken from the current width, which
			// is 0 before layout. Any other value is used as a pixel x, so LEFT's 0 puts the pivot
			// on the left edge.
			switch (position) {

				case -1:
					view.setPivotX(view.getWidth() * .5f);
					break;

				case -2:
					view.setPivotX(view.getWidth());
					break;

				default:
					view.setPivotX(position);
					break;
			}

		} else if (axis == 1) {

			// Same codes as the x case, applied to the height.
			switch (position) {

				case -1:
					view.setPivotY(view.getHeight() * .5f);
					break;

				case -2:
					view.setPivotY(view.getHeight());
					break;

				default:
					view.setPivotY(position);
					break;
			}

		}
	}

	public enum HorizontalPosition {

		LEFT {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(0, 0);
			}
		},
		CENTER {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(0, -1);
			}
		},
		RIGHT {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(0, -2);
			}
		};

		public abstract PivotPoint toPivot();
	}

	public enum VerticalPosition {

		TOP {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(1, 0);
			}
		},
		CENTER {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(1, -1);
			}
		},
		BOTTOM {

			@Override
			public PivotPoint toPivot() {
				return new PivotPoint(1, -2);
			}
		};

		public abstract PivotPoint toPivot();
	}
}
