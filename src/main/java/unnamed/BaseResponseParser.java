package unnamed;

/**
 * Turns a complete response into a result of type T.
 */
public abstract class BaseResponseParser<T> {

    public abstract ParsedResult<T> parser(HttpCallResponse result);
}
