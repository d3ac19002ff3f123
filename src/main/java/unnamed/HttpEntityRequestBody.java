/*
 * Sends an UploadRequest's HttpEntity to serverUrl as an application/octet-stream body under the
 * module name "it_rt". writeTo copies the entity's stream to the sink, and configRequest adds the
 * Connection and optional Host headers.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;

import org.apache.http.HttpEntity;

public final class HttpEntityRequestBody extends BaseRequestBody {
    private final String serverUrl;

    private final UploadRequest request;

    private final HttpEntity entity;

    public HttpEntityRequestBody(String serverUrl, UploadRequest request) {
        this.serverUrl = serverUrl;
        this.request = request;
        // The entity is fetched once here, so a later change to the request's entity is not sent.
        this.entity = this.request.getEntity();
    }

    @Override
    public MediaTypeFactory contentType() {
        return MediaTypeFactory.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // read HttpEntity from stream
        InputStream in = this.entity.getContent();
        // Copies the stream in chunks of up to 1024 bytes, stops once read returns -1, and closes
        // the stream even when a write fails.
        try {
            byte[] bytes = new byte[1024];
            int len;
            // write to BufferedSink to send data
            while ((len = in.read(bytes)) > 0) {
                sink.write(bytes, 0, len);
            }
            sink.flush();
        } finally {
            in.close();
        }
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void configRequest(HttpRequest.Builder builder) {
        super.configRequest(builder);

        // config request
        UploadRequest request = this.request;
        // Asks the server to close the connection after this response instead of keeping it alive.
        builder.header("Connection", "Close");
        // The Host header is overridden only when the request names a non-empty host; otherwise
        // the default value stays.
        if (!TextUtils.isEmpty(request.host)) {
            builder.header("Host", request.host);
        }
    }

    @Override
    public String getModuleName() {
        return "it_rt";
    }
}
