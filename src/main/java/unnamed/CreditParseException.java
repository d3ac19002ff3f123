package unnamed;

/**
 * A reply that parsed but reports an error, or holds no usable data; code goes to the
 * callback's onError.
 */
public final class CreditParseException extends Exception {
    public final int code;

    public CreditParseException(int code, String message) {
        super(message);
        this.code = code;
    }
}
