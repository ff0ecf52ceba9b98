// Replacement for the recycler fast-scroller's bubble behaviour (the library is not served): the
// bubble shows while the handle is held and hides when it is let go.
package unnamed;

public class BubbleBehavior implements VisibilityBehavior {

    private final VisibilityAnimator animator;

    public BubbleBehavior(VisibilityAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void show() {
        animator.show();
    }

    @Override
    public void hide() {
        animator.hide();
    }

    @Override
    public void reset() {
    }

    @Override
    public void autoHide() {
    }
}
