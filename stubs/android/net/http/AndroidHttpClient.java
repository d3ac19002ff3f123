// Stands in for android.net.http.AndroidHttpClient, which the Android 15 jar no longer has: the
// same calls, sent through HttpURLConnection and answered as Apache HttpCore responses (Apache
// HttpClient's own client can't start under Robolectric: its SSL socket factory fails to load).
package android.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

public final class AndroidHttpClient {
    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * Unlike the real client, any request entity is never sent and no socket timeouts are set.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        connection.setRequestMethod(request.getMethod());
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        for (Header header : request.getAllHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        // Always reports HTTP/1.1, not the version the server answered with.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, connection.getResponseCode(),
                connection.getResponseMessage());
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            for (String value : field.getKey() == null ? java.util.Collections.<String>emptyList() : field.getValue()) {
                response.addHeader(field.getKey(), value);
            }
        }
        java.io.InputStream body = "HEAD".equals(request.getMethod()) ? null
                : connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (body != null) {
            response.setEntity(new InputStreamEntity(body, connection.getContentLengthLong()));
        }
        return response;
    }

    /**
     * Does nothing, whereas the real close shuts down the client's connection manager.
     */
    public void close() {
    }
}
