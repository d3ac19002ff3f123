package unnamed;

/**
 * Sees every reply of a request before its parser (process, with the HttpCallResponse), or the
 * IOException when the request fails (onError). Return values are not used.
 */
public interface NetStrategy {
    Object process(Object response);

    Object onError(Object error);
}
