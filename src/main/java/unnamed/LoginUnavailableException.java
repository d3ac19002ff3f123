package unnamed;

/**
 * Thrown when a login type has no agent in this build.
 */
public class LoginUnavailableException extends Exception {
    public LoginUnavailableException(int accountType) {
        super("login type " + accountType + " unavailable");
    }
}
