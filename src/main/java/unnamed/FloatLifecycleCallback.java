package unnamed;

/**
 * Listener a float window is built with for its attach/permission outcome. The quiz badge passes
 * one with no reactions.
 */
public interface FloatLifecycleCallback {
}
