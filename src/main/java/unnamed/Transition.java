package unnamed;

/**
 * An animation that tells its listeners when it starts, ends or is cancelled.
 */
public class Transition {

    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);

        void onTransitionCancel(Transition transition);
    }
}
