/*
 * In-memory multipart/form-data entity. addPart appends each part to a byte buffer, and writeTo
 * appends the closing boundary to that buffer before copying all of it out. The boundary is 30
 * random characters chosen once per instance and repeated in getContentType. writeTo changes the
 * buffer, so each call adds another closing boundary; call it once, after the last part.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public final class MultipartBody implements HttpEntity {

    /**
     * Each of these ends in a blank line, which divides a part's headers from its data, so it must
     * be the last header written.
     */
    public static final byte[] BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    static final byte[] EIGHT_BIT_HEADER = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    /**
     * Each boundary character is drawn from these 64 characters.
     */
    private static final char[] BOUNDARY_CHARS = (
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final String boundary;

    public MultipartBody() {
        boundary = generateBoundary();
    }

    private static String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }

    /**
     * For key "email" with the 8-bit header and no filename, writes "--B", "Content-Type:
     * text/plain; charset=UTF-8", "Content-Disposition: form-data; name=\"email\"", then the
     * encoding header, data and CRLF, where B is the boundary.
     */
    public final void addPart(String key, byte[] data, String contentType, byte[] encodingHeader, String filename) {
        try {
            buffer.write(("--" + boundary + "\r\n").getBytes());
            buffer.write(("Content-Type: " + contentType + "\r\n").getBytes());
            StringBuilder headerBuilder = new StringBuilder();
            headerBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"");
            if(!TextUtils.isEmpty(filename)){
                headerBuilder.append("; filename=\"" + filename + "\"");
            }
            headerBuilder.append("\r\n");
            buffer.write(headerBuilder.toString().getBytes());
            buffer.write(encodingHeader);
            buffer.write(data);
            buffer.write(("\r\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming is always false, so this never throws.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public final InputStream getContent() {
        // Returns a copy of the buffer at call time, which has no closing boundary until writeTo
        // has run.
        return new ByteArrayInputStream(buffer.toByteArray());
    }

    @Override
    public final Header getContentEncoding() {
        return null;
    }

    @Override
    public final long getContentLength() {
        // Counts what is buffered so far plus the closing boundary that writeTo appends.
        return buffer.toByteArray().length + ("--" + boundary + "--\r\n").getBytes().length;
    }

    @Override
    public final Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public final boolean isChunked() {
        return false;
    }

    @Override
    public final boolean isRepeatable() {
        // The buffer grows on each writeTo, so the entity cannot be written twice with the same
        // bytes.
        return false;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void writeTo(final OutputStream outstream) throws IOException {
        String endString = "--" + boundary + "--\r\n";
        // The closing boundary is added to the buffer itself, not just to the output stream.
        buffer.write(endString.getBytes());
        outstream.write(buffer.toByteArray());
    }
}
