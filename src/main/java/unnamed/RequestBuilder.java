/*
 * Chained setters collect the url, method, body, header interceptors, response strategies, parser
 * and callback, and build returns an inner Request that reads these same fields when executed.
 * Because Request is inner, builder changes made after build but before execute still apply.
 * execute posts onStart, builds the HTTP request and enqueues it on the shared client. Network
 * failures, unsuccessful statuses, parse results and parse errors each end in finish, which posts
 * one onSuccess or onError followed by onFinish.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One credit or account request. Method 34 is a GET (the parameters are already in the url);
 * any other method, 17 by default, POSTs the body (an empty form when there is none). Each setter
 * has the several names the callers use. The reply goes to the strategies, then to the parser,
 * and its result to the callback on the main thread.
 */
public final class RequestBuilder {
    private final NetRequest net;
    private String url;
    /**
     * Only 34 leaves the HTTP builder without a method; 17 and every other value POST.
     */
    private int method = 17;
    private HttpBody body;
    /**
     * Applied in insertion order to the HTTP builder after the method and body are set.
     */
    private final List<HeaderInterceptor> interceptors = new ArrayList<>();
    /**
     * Every strategy sees each response or failure, in insertion order, before the callback's
     * outcome is decided.
     */
    private final List<NetStrategy> strategies = new ArrayList<>();
    private NetDataParser<?> parser;
    /**
     * Held as Object so any parser result can go to onSuccess; the caller must pair the parser's
     * result type with the callback's type.
     */
    private NetRequestCallback<Object> callback;

    RequestBuilder(NetRequest net) {
        this.net = net;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder with(String url) {
        return url(url);
    }

    public RequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder requestType(int method) {
        return method(method);
    }

    public RequestBuilder type(int method) {
        return method(method);
    }

    public RequestBuilder with(int method) {
        return method(method);
    }

    public RequestBuilder body(HttpBody body) {
        this.body = body;
        return this;
    }

    public RequestBuilder params(HttpBody body) {
        return body(body);
    }

    public RequestBuilder with(HttpBody body) {
        return body(body);
    }

    public RequestBuilder interceptor(HeaderInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public RequestBuilder headers(HeaderInterceptor interceptor) {
        return interceptor(interceptor);
    }

    public RequestBuilder headerProvider(HeaderInterceptor interceptor) {
        return interceptor(interceptor);
    }

    public RequestBuilder with(HeaderInterceptor interceptor) {
        return interceptor(interceptor);
    }

    public RequestBuilder parser(NetDataParser<?> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder resultHandler(NetDataParser<?> parser) {
        return parser(parser);
    }

    public RequestBuilder with(BaseParser<?> parser) {
        return parser(parser);
    }

    @SuppressWarnings("unchecked")
    public RequestBuilder callback(NetRequestCallback<?> callback) {
        this.callback = (NetRequestCallback<Object>) callback;
        return this;
    }

    public RequestBuilder listener(NetRequestCallback<?> callback) {
        return callback(callback);
    }

    public RequestBuilder with(NetRequestCallback<?> callback) {
        return callback(callback);
    }

    public RequestBuilder addNetStrategy(NetStrategy strategy) {
        strategies.add(strategy);
        return this;
    }

    public RequestBuilder responseHandler(NetStrategy strategy) {
        return addNetStrategy(strategy);
    }

    public RequestBuilder handler(NetStrategy strategy) {
        return addNetStrategy(strategy);
    }

    public RequestBuilder with(NetStrategy strategy) {
        return addNetStrategy(strategy);
    }

    public Request build() {
        // Each call returns a new Request tied to this builder; it shares the builder's fields
        // instead of copying them.
        return new Request();
    }

    public final class Request {
        /**
         * Main-looper handler, so every callback runs on the UI thread whatever thread execute and
         * the HTTP callbacks use.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        public void execute() {
            // Posted before any network work; finish posts to the same looper, so onStart runs
            // before onSuccess or onError.
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
            HttpRequest.Builder builder = new HttpRequest.Builder().url(url);
            // A missing body is replaced with an empty form, so a POST always carries a body.
            if (method != 34) {
                builder.method("POST", body != null ? body : new FormHttpBody.Builder().build());
            }
            for (HeaderInterceptor interceptor : interceptors) {
                interceptor.intercept(builder);
            }
            HttpRequest request;
            try {
                // A build that throws IllegalStateException is reported as "no url" with -4114,
                // the same code a network failure gets.
                request = builder.build();
            } catch (IllegalStateException e) {
                finish(null, -4114, "no url");
                return;
            }
            net.client.newCall(request).enqueue(new HttpCallback() {
                @Override
                public void onFailure(IOException e) {
                    // Strategies hear the failure first; the callback then gets -4114 with the
                    // exception message.
                    for (NetStrategy strategy : strategies) {
                        strategy.onError(e);
                    }
                    finish(null, -4114, e.getMessage());
                }

                @Override
                public void onResponse(HttpCall call, HttpCallResponse response) throws IOException {
                    // Strategies run on every response, unsuccessful ones included, before the
                    // status is checked.
                    for (NetStrategy strategy : strategies) {
                        strategy.process(response);
                    }
                    // An unsuccessful response reports its own status code and message; its body
                    // is neither read nor parsed.
                    if (!response.isSuccessful()) {
                        finish(null, response.code, response.statusMessage);
                        return;
                    }
                    String text = response.body.string();
                    try {
                        // Without a parser the raw body text is the result; with one, parse is
                        // called with false and the text.
                        finish(parser != null ? parser.parse(false, text) : text, 0, null);
                    } catch (CreditParseException e) {
                        // A CreditParseException brings its own code and message to onError.
                        finish(null, e.code, e.getMessage());
                    } catch (RuntimeException e) {
                        // Any other runtime error from the parser becomes -4115 with the
                        // exception's text, so the callback still gets onError and onFinish.
                        finish(null, -4115, String.valueOf(e));
                    }
                }
            });
        }

        /**
         * code 0 delivers the result; any other code an error.
         */
        private void finish(final Object result, final int code, final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A request without a callback still runs; its outcome is dropped here.
                    if (callback == null) {
                        return;
                    }
                    // Code 0 means success, so for example finish(text, 0, null) reaches
                    // onSuccess(text).
                    if (code == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(code, message);
                    }
                    // onFinish follows either outcome, in the same posted runnable.
                    callback.onFinish();
                }
            });
        }

        private void post(Runnable runnable) {
            // Every callback goes through this one handler, so they arrive in the order they were
            // posted.
            main.post(runnable);
        }
    }
}
