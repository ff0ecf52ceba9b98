/*
 * Contract for applying a transition to a target view inside a scene, plus a creator that builds
 * transitions and is told when views are removed.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public interface ViewTransition {
    void apply(ViewGroup scene, View target);

    void setVisibility(int visibility);

    interface ViewTransitionCreator {
        ViewTransition create(View target, ViewGroup scene, Matrix sceneMat);

        void onViewRemoved(View target);
    }
}
