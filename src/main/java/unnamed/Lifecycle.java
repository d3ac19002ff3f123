package unnamed;

/**
 * Holds only the two enums. State is declared from DESTROYED up to RESUMED, so ordinal comparisons
 * follow that order.
 */
public abstract class Lifecycle {
    /**
     * Lifecycle states. You can consider the states as the nodes in a graph and
     * {@link Event}s as the edges between these nodes.
     */
    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }

    /**
     * {@link Lifecycle} events.
     */
    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY
    }
}
