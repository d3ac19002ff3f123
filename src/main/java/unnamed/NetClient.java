/*
 * Thin wrapper around the shared NetRequest for a context; both builder methods return a new
 * RequestBuilder from it.
 */
package unnamed;

import android.content.Context;

/**
 * The request builder entry under the name the profile screen uses.
 */
public final class NetClient {
    private final NetRequest request;

    private NetClient(NetRequest request) {
        this.request = request;
    }

    /**
     * Each call makes a new wrapper, but every wrapper holds the same NetRequest singleton.
     */
    public static NetClient with(Context context) {
        return new NetClient(NetRequest.getInstance(context));
    }

    public static NetClient getInstance(Context context) {
        return with(context);
    }

    public RequestBuilder newRequest() {
        return request.newBuilder();
    }

    public RequestBuilder newRequestBuilder() {
        return request.newBuilder();
    }
}
