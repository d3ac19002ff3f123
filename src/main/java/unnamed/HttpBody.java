package unnamed;

import java.io.IOException;

import okio.BufferedSink;

/**
 * A request body: its media type and the bytes it writes.
 */
public abstract class HttpBody {
    public abstract MediaTypeFactory contentType();

    /**
     * -1 when the length is only known once written.
     */
    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;
}
