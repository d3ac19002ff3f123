package unnamed;

/**
 * Turns a reply body into the result a request's callback receives.
 */
public interface NetDataParser<T> {
    /**
     * fromCache is true for a body read back from the cache rather than the network.
     */
    T parse(boolean fromCache, String body) throws CreditParseException;

    void reset();
}
