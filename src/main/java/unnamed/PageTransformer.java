/*
 * Contract for changing a view's appearance from a position value supplied by the caller.
 */
package unnamed;

import android.view.View;

public interface PageTransformer {

	void transformPage(View view, float position);
}
