package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

/**
 * A body of fixed bytes, the kind the credit requests send.
 */
public abstract class BytesHttpBody extends HttpBody {

    /**
     * Text in the type's charset, UTF-8 when it names none.
     */
    public static BytesHttpBody create(final MediaTypeFactory type, String content) {
        final byte[] bytes = content.getBytes(type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8));
        return new BytesHttpBody() {
            @Override
            public MediaTypeFactory contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(bytes);
            }
        };
    }
}
