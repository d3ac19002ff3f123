package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, method, headers, an optional body, and a tag that
 * HttpClientHolder.cancel matches.
 */
public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final HttpBody body;
    public final Object tag;

    HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
        this.tag = builder.tag;
    }

    public static class Builder {
        String url;
        String method = "GET";
        final Map<String, String> headers = new LinkedHashMap<>();
        HttpBody body;
        public Object tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces an earlier value of the same header; a null value removes it.
         */
        public Builder header(String name, String value) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
            return this;
        }

        public Builder method(String method, HttpBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }

    /**
     * The same builder under the name the weather and profile code use.
     */
    public static class HttpRequestBuilder extends Builder {
    }
}
