package unnamed;

/**
 * Listener a float window is built with for its view's state. The quiz badge passes one with no
 * reactions.
 */
public interface FloatViewCallback {
}
