/*
 * Exception that passes its error message straight to AuthException.
 */
package unnamed;

public final class NamedValue extends AuthException {
    public NamedValue(String error) {
        super(error);
    }
}
