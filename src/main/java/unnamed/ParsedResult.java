package unnamed;

/**
 * What a response parser made of a response.
 */
public final class ParsedResult<T> {
    public final T result;

    public ParsedResult(T result) {
        this.result = result;
    }
}
