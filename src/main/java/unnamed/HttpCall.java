package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okio.Buffer;

/**
 * One request on its way, made with HttpURLConnection. A cancelled call fails with an
 * IOException whose message is "Canceled".
 */
public final class HttpCall {
    private final HttpClient client;
    public final HttpRequest request;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;
    private volatile boolean finished;

    HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Runs the call on the client's worker threads. An IOException thrown by onResponse is
     * dropped: the response has already been delivered.
     */
    public void enqueue(final HttpCallback callback) {
        client.calls.add(this);
        HttpClient.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                HttpCallResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                } finally {
                    client.calls.remove(HttpCall.this);
                    finished = true;
                }
                try {
                    callback.onResponse(HttpCall.this, response);
                } catch (IOException ignored) {
                }
            }
        });
    }

    HttpCallResponse execute() throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
            connection = c;
            if (canceled) {
                throw new IOException("Canceled");
            }
            c.setConnectTimeout((int) client.timeoutMillis);
            c.setReadTimeout((int) client.timeoutMillis);
            c.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                Buffer buffer = new Buffer();
                request.body.writeTo(buffer);
                if (c.getRequestProperty("Content-Type") == null && request.body.contentType() != null) {
                    c.setRequestProperty("Content-Type", request.body.contentType().toString());
                }
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(buffer.size());
                try (OutputStream out = c.getOutputStream()) {
                    buffer.writeTo(out);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        bytes.write(chunk, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new HttpCallResponse(request, code, c.getResponseMessage(), new ResponseHeaders(c.getHeaderFields()),
                    new HttpCallResponse.Body(bytes.toByteArray(), MediaTypeFactory.parse(c.getContentType())));
        } catch (IOException e) {
            if (canceled) {
                throw new IOException("Canceled", e);
            }
            throw e;
        } finally {
            connection = null;
        }
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * True once the reply or the failure has arrived.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
