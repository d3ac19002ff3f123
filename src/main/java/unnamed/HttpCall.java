/*
 * Runs one request over HttpURLConnection and turns the reply into an HttpCallResponse whose body
 * is already in memory. enqueue hands execute to the shared worker pool and keeps the call in the
 * client's calls list while it runs, which lets HttpClient.cancel find it by tag. cancel may run
 * on any thread. The volatile canceled flag and connection field let it stop a call before it
 * connects or while it is talking to the server.
 */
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
        // The call joins the list before the task is queued, so a cancel by tag right after
        // enqueue still finds it.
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
                    // On success this runs before onResponse. On failure it runs only after
                    // onFailure returns, so isFinished is still false inside onFailure.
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
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            // The connection is published before the second canceled check. A cancel arriving
            // between the two either sees the flag here or finds this connection and disconnects
            // it.
            connection = conn;
            if (canceled) {
                throw new IOException("Canceled");
            }
            // HttpClient.Builder caps timeoutMillis at Integer.MAX_VALUE, so these int casts keep
            // the value; the default is 20000.
            conn.setConnectTimeout((int) client.timeoutMillis);
            conn.setReadTimeout((int) client.timeoutMillis);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                // The body is buffered first so its exact size is known. Fixed-length streaming
                // then sends that size as the length whatever contentLength() returns.
                Buffer buffer = new Buffer();
                request.body.writeTo(buffer);
                // A Content-Type header set on the request wins over the body's own media type.
                if (conn.getRequestProperty("Content-Type") == null && request.body.contentType() != null) {
                    conn.setRequestProperty("Content-Type", request.body.contentType().toString());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(buffer.size());
                try (OutputStream out = conn.getOutputStream()) {
                    buffer.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            // Status 400 and above come through the error stream, which may be null and then gives
            // an empty body. These statuses still become responses, not failures.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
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
            return new HttpCallResponse(request, code, conn.getResponseMessage(), new ResponseHeaders(conn.getHeaderFields()),
                    new HttpCallResponse.Body(bytes.toByteArray(), MediaTypeFactory.parse(conn.getContentType())));
        } catch (IOException e) {
            // A disconnect by cancel shows up as an IOException. Rethrowing it as "Canceled", with
            // the original as the cause, marks it as a cancellation.
            if (canceled) {
                throw new IOException("Canceled", e);
            }
            throw e;
        } finally {
            // The field is cleared on every exit, so a later cancel does not disconnect a
            // connection that has already finished.
            connection = null;
        }
    }

    public void cancel() {
        canceled = true;
        // The field is read once into a local, because execute may clear it between the null check
        // and the disconnect.
        HttpURLConnection activeConnection = connection;
        if (activeConnection != null) {
            activeConnection.disconnect();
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
