package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * An http or https URL that query parameters can be added to.
 */
public final class HttpUrl {
    private final String url;

    private HttpUrl(String url) {
        this.url = url;
    }

    /**
     * Null unless the text is an absolute http or https URL with a host.
     */
    public static HttpUrl parse(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null) {
                return new HttpUrl(url);
            }
        } catch (URISyntaxException | NullPointerException ignored) {
        }
        return null;
    }

    public Builder newBuilder() {
        return new Builder(url);
    }

    @Override
    public String toString() {
        return url;
    }

    public static final class Builder {
        private final StringBuilder base;
        private final String fragment;

        Builder(String url) {
            int hash = url.indexOf('#');
            base = new StringBuilder(hash < 0 ? url : url.substring(0, hash));
            fragment = hash < 0 ? "" : url.substring(hash);
        }

        /**
         * Name and value are URL-encoded; a null value is sent empty.
         */
        public Builder addQueryParameter(String name, String value) {
            base.append(base.indexOf("?") < 0 ? '?' : '&').append(encode(name)).append('=').append(encode(value));
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(base + fragment);
        }

        private static String encode(String value) {
            try {
                return value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
