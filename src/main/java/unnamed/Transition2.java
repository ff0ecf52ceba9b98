package unnamed;

/**
 * An animation that tells its listeners when it starts, ends or is cancelled.
 */
public class Transition2 {

    public interface TransitionListener {
        void onTransitionStart(Transition2 transition);

        void onTransitionEnd(Transition2 transition);

        void onTransitionCancel(Transition2 transition);
    }
}
