package unnamed;

/** Stand-in for the Facebook SDK's share error. */
public class ShareError extends RuntimeException {
    public ShareError(String message) {
        super(message);
    }
}
