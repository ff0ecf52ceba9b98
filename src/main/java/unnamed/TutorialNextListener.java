/*
 * Callback a tutorial step invokes with the clicked Next view.
 */
package unnamed;

import android.view.View;

public interface TutorialNextListener {
  void onNext(View view);
}
