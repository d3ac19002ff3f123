package unnamed;

import java.io.IOException;

/**
 * A NetStrategy that reads the reply body as text: parseAndCache (also named parseResponse) gets
 * the body, or null when the request failed. The request hooks (prepareRequest, handleResult and
 * their Object forms) return null: no replacement request.
 */
public abstract class BaseCreditParser implements NetStrategy {

    public HttpRequest prepareRequest(HttpRequest request) {
        return null;
    }

    public HttpRequest handleResult(HttpRequest request) {
        return prepareRequest(request);
    }

    public Object prepareRequestObject(Object request) {
        return null;
    }

    public Object handleObject(Object request) {
        return prepareRequestObject(request);
    }

    public String parseAndCache(String body) {
        return null;
    }

    public String parseResponse(String body) {
        return parseAndCache(body);
    }

    @Override
    public Object process(Object response) {
        String body = null;
        try {
            HttpCallResponse httpResponse = (HttpCallResponse) response;
            body = httpResponse.isSuccessful() ? httpResponse.body.string() : null;
        } catch (IOException ignored) {
        }
        parseResponse(body);
        return null;
    }

    @Override
    public Object onError(Object error) {
        parseResponse(null);
        return null;
    }
}
