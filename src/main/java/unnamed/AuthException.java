/*
 * Unchecked exception carrying only a detail message, with no state of its own.
 */
package unnamed;

public class AuthException extends RuntimeException {
    public AuthException(String detailMessage) {
        super(detailMessage);
    }
}
