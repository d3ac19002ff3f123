/*
 * Keeps one lazily created process-wide instance, with its HttpClient. getInstance, get, with and
 * create all return that instance. newBuilder, newRequest and builder each return a new
 * RequestBuilder bound to it.
 */
package unnamed;

import android.content.Context;

/**
 * Entry to the credit and account request builder; one client serves every request.
 */
public final class NetRequest {
    private static volatile NetRequest instance;
    final Context context;
    final HttpClient client = new HttpClient();

    private NetRequest(Context context) {
        this.context = context;
    }

    public static NetRequest getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads once it is assigned.
        if (instance == null) {
            synchronized (NetRequest.class) {
                if (instance == null) {
                    // The application context is stored when there is one. After the first call,
                    // later context arguments are ignored.
                    instance = new NetRequest(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static NetRequest get(Context context) {
        return getInstance(context);
    }

    public static NetRequest with(Context context) {
        return getInstance(context);
    }

    public static NetRequest create(Context context) {
        return getInstance(context);
    }

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public RequestBuilder newRequest() {
        return newBuilder();
    }

    public RequestBuilder builder() {
        return newBuilder();
    }
}
