// Replacement for the recycler fast-scroller's view behaviour (the library is not served): what a
// handle or bubble does when the user grabs or releases the handle and when the list starts or
// stops scrolling. FastScroller calls it through ScrollViewProvider.
package unnamed;

public interface VisibilityBehavior {
    /** The handle is grabbed. */
    void show();

    /** The handle is released. */
    void hide();

    /** The list starts scrolling. */
    void reset();

    /** The list stops scrolling. */
    void autoHide();
}
