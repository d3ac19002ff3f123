/*
 * Holds a finished reply: status, message, headers and a Body made of bytes that HttpCall has
 * already read in full. Body hands those bytes out again on every call, as a string, a copy or a
 * new stream, so no reader uses them up.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A complete response. The body is read in full before the callback runs, so it can be read more
 * than once.
 */
public final class HttpCallResponse {
    public final HttpRequest request;
    public final int code;
    public final int statusCode;
    public final String statusMessage;
    public final ResponseHeaders headers;
    public final Body body;

    HttpCallResponse(HttpRequest request, int code, String statusMessage, ResponseHeaders headers, Body body) {
        this.request = request;
        this.code = code;
        // statusCode repeats code under a second name; the two always hold the same value.
        this.statusCode = code;
        this.statusMessage = statusMessage;
        this.headers = headers;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only 2xx counts, so a 304 or a 404 still arrives as a response but is not successful.
        return code >= 200 && code < 300;
    }

    public static final class Body {
        private final byte[] bytes;
        private final MediaTypeFactory type;

        Body(byte[] bytes, MediaTypeFactory type) {
            this.bytes = bytes;
            this.type = type;
        }

        /**
         * Decoded with the declared charset, UTF-8 when none is declared.
         */
        public String string() throws IOException {
            return new String(bytes, type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8));
        }

        public byte[] bytes() throws IOException {
            // The caller gets a copy, so changing the array cannot alter what string, byteStream
            // or later bytes calls return.
            return bytes.clone();
        }

        public InputStream byteStream() {
            return new ByteArrayInputStream(bytes);
        }

        public long contentLength() {
            return bytes.length;
        }
    }
}
