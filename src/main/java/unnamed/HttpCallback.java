package unnamed;

import java.io.IOException;

/**
 * Told the result of an enqueued call, on the client's worker thread. onFailure is for transport
 * failures and cancellation; any HTTP status reaches onResponse.
 */
public interface HttpCallback {
    void onFailure(IOException e);

    void onResponse(HttpCall call, HttpCallResponse response) throws IOException;
}
