/*
 * Wraps an input stream and adds up in byteCount the bytes read or skipped through it.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and counts the bytes read so far in byteCount.
 */
public final class ByteCountingStream extends FilterInputStream {
    public long byteCount;

    public ByteCountingStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        // The end-of-stream value -1 is not counted.
        int b = super.read();
        if (b != -1) {
            byteCount++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // Results of zero or -1 add nothing to the count.
        if (n > 0) {
            byteCount += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes count as consumed, so byteCount follows the stream position and not only
        // the bytes handed back.
        long skipped = super.skip(n);
        byteCount += skipped;
        return skipped;
    }
}
