/*
 * Shows and hides a panel view with slide animations. A trigger view, which appears together with
 * the panel, collapses the panel when tapped. init must run before expand or collapse, because
 * both use the stored context and views. The expanding and collapsing flags are set when an
 * animation starts and cleared in its end callback, and while either is set, expand and collapse
 * return without doing anything. Both views become visible before the slide-in starts, and both go
 * GONE only after the slide-out ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ExpandablePanel {
    private View    triggerView;
    private View    panelView;
    private Context context;
    private boolean expanding  = false;
    private boolean collapsing = false;

    public void init(Context context, View triggerView, View panelView) {
        this.context = context;
        this.triggerView = triggerView;
        this.panelView = panelView;
    }

    public void expand() {
        if (expanding || collapsing) {
            return;
        }
        expanding = true;

        // The trigger is bound on every expand, so a tap on it always leads back to collapse().
        bindTrigger();

        triggerView.setVisibility(View.VISIBLE);

        panelView.setVisibility(View.VISIBLE);

        animateIn();
    }

    private void animateIn() {
        TransitionAnimator anim = ViewAnimations.slideInBounce(context, panelView);
        anim.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {}

            @Override
            public void onTransitionEnd(Transition transition) {
                // Clearing the flag here is what allows collapse() to run again.
                expanding = false;
            }

            @Override
            public void onTransitionCancel(Transition transition) {}
        });
        anim.start();
    }

    public void collapse() {
        if (expanding || collapsing) {
            return;
        }
        collapsing = true;
        animateOut();
    }

    private void animateOut() {
        TransitionAnimator anim = ViewAnimations.slideOutBack(context, panelView);
        anim.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {}

            @Override
            public void onTransitionEnd(Transition transition) {
                // The views stay visible until the end of the slide-out, so the animation can be
                // seen; only then do both go GONE.
                panelView.setVisibility(View.GONE);
                triggerView.setVisibility(View.GONE);
                collapsing = false;
            }

            @Override
            public void onTransitionCancel(Transition transition) {}
        });
        anim.start();
    }

    private void bindTrigger() {
        triggerView.setOnClickListener(view -> collapse());
    }

    public boolean isPanelVisible() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    public boolean isExpanding() {
        return expanding;
    }
}
