package unnamed;

import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * One upload: the entity it sends, the Host header it names (none when empty), and how it reads
 * the server's reply into a result code.
 */
public abstract class UploadRequest {
    public String host;

    public abstract HttpEntity getEntity();

    public abstract int readResponse(InputStream in);

    /**
     * The outcome of one upload: the result code, HTTP status, bytes received and speed.
     */
    public static final class Builder {
        public int resultCode;
        public int statusCode;
        public long contentLength;
        public int speed;
    }
}
