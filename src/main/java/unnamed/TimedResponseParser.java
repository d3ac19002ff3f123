package unnamed;

import android.os.SystemClock;

/**
 * This class parser response from server
 * and compute speed about http response.
 */
public final class TimedResponseParser extends BaseResponseParser<UploadRequest.Builder> {
    private final UploadRequest request;

    public TimedResponseParser(UploadRequest request) {
        this.request = request;
    }

    @Override
    public ParsedResult<UploadRequest.Builder> parser(HttpCallResponse result) {
        UploadRequest.Builder builder = new UploadRequest.Builder();
        // -3 remains the result for any status outside 200-299, where the body is never read.
        builder.resultCode = -3;
        builder.statusCode = result.code;
        if (builder.statusCode >= 200 && builder.statusCode < 300) {
            final long start = SystemClock.elapsedRealtime();
            ByteCountingStream stream = new ByteCountingStream(result.body.byteStream());
            builder.resultCode = this.request.readResponse(stream);
            final long time = SystemClock.elapsedRealtime() - start;
            long length = result.body.contentLength();
            // contentLength is -1 when the length is unknown, so the bytes actually counted while
            // reading are used instead.
            if (length <= 0) {
                length = stream.byteCount;
            }
            builder.contentLength = length;
            if (length > 0) {
                // Bytes per millisecond times 1000 is bytes per second, and >> 10 makes it KB/s:
                // 10,485,760 bytes in 5 ms gives 2,097,152 * 1000 >> 10 = 2,048,000. Under a byte
                // per millisecond gives 0, and max(1, time) avoids dividing by zero when reading
                // takes under a millisecond.
                builder.speed = (int) (length / Math.max(1, time) * 1000 >> 10);
            }
        }
        return new ParsedResult<>(builder);
    }

}
