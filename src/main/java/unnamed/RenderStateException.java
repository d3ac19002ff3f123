package unnamed;

/**
 * Thrown by the battery animation's render thread when a message arrives in the wrong state.
 */
public class RenderStateException extends IllegalStateException {

    public RenderStateException(final String message) {
        super(message);
    }
}
