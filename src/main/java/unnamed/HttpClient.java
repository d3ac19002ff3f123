package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Makes calls. Every client shares one pool of daemon worker threads; each keeps its calls in
 * flight so they can be cancelled by tag.
 */
public class HttpClient {
    static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-call");
            t.setDaemon(true);
            return t;
        }
    });

    long timeoutMillis = 20000;
    final List<HttpCall> calls = Collections.synchronizedList(new ArrayList<HttpCall>());

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }

    /**
     * A builder over a copy of this client; this client keeps its own settings.
     */
    public Builder newBuilder() {
        HttpClient copy = new HttpClient();
        copy.timeoutMillis = timeoutMillis;
        return new Builder(copy);
    }

    /**
     * Cancels every call in flight whose request carries this tag.
     */
    void cancel(Object tag) {
        synchronized (calls) {
            for (HttpCall call : calls) {
                if (tag != null && tag.equals(call.request.tag)) {
                    call.cancel();
                }
            }
        }
    }

    public static final class Builder {
        private final HttpClient client;

        Builder(HttpClient client) {
            this.client = client;
        }

        /**
         * Connect and read timeout of the copy.
         */
        public Builder timeout(long timeout, TimeUnit unit) {
            client.timeoutMillis = Math.min(Integer.MAX_VALUE, unit.toMillis(timeout));
            return this;
        }
    }
}
