/*
 * Declares a no-argument callback that ScrollHandle calls when its sub-handle image is clicked.
 */
package unnamed;

public class Callbacks {

    public interface OnIconClickListener {
        void onIconClick();
    }
}
