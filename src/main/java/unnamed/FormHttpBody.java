/*
 * Turns ordered name/value pairs into a form-encoded request body. The Builder appends each
 * URL-encoded pair to a StringBuilder, and build freezes that text once as UTF-8 bytes, which
 * contentLength and writeTo then both use.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

/**
 * An application/x-www-form-urlencoded body: "name=value" pairs joined by '&', both URL-encoded.
 */
public class FormHttpBody extends BytesHttpBody {
    /**
     * Parsed once and shared by every body.
     */
    private static final MediaTypeFactory FORM = MediaTypeFactory.parse("application/x-www-form-urlencoded");
    private final byte[] bytes;

    FormHttpBody(String encoded) {
        // Encoded once here, so contentLength matches the bytes writeTo sends.
        this.bytes = encoded.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaTypeFactory contentType() {
        return FORM;
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }

    /**
     * Pairs keep the order they were added in; a null value is sent empty.
     */
    public static class Builder<B extends Builder<B>> {
        /**
         * Holds the pairs already URL-encoded and joined by '&', e.g. add("a b", "1") then
         * add("c", null) gives "a+b=1&c=".
         */
        private final StringBuilder pairs = new StringBuilder();

        /**
         * The self type B lets a subclass builder such as FormParams.Builder chain add and still
         * get its own type back; the unchecked cast holds when B is that subclass itself.
         */
        @SuppressWarnings("unchecked")
        public B add(String name, String value) {
            // The separator goes before every pair except the first.
            if (pairs.length() > 0) {
                pairs.append('&');
            }
            pairs.append(encode(name)).append('=').append(encode(value));
            return (B) this;
        }

        public FormHttpBody build() {
            return new FormHttpBody(pairs.toString());
        }

        private static String encode(String value) {
            try {
                // A null name or value becomes empty text.
                return value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the platform, so this is not expected to run.
                throw new IllegalStateException(e);
            }
        }
    }
}
