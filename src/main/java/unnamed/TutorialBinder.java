/*
 * Attaches the close and opt-out checkbox behaviour, keyed by R.id.close and R.id.checkbox, to a
 * built overlay.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

class TutorialBinder {

  // Wires the close button and the checkbox shared by every tutorial overlay.
  static void bindClose(final Activity activity, final TutorialBuilder builder) {
    builder.setOnClickListener(R.id.close, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing clears the flag without calling any TutorialNextListener, so no later step
        // opens.
        builder.dismiss();
        BackPressHandler.setTutorialShowing(activity, false);
      }
    }).setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked disables tutorials and unchecked re-enables them.
        BackPressHandler.setTutorialsDisabled(activity, isChecked);
      }
    });
  }
}
