/*
 * Sends one HTTP POST or GET through a fresh client and streams a 2xx response body into the
 * caller's output stream. The body is unzipped when the response marks it as gzip. Any failure
 * ends in false, including a non-2xx status or a thrown Error or Exception, and the client is shut
 * down on every path.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public final class HttpUtil {
    public static boolean request(Context context, String url, byte[] dataSource, OutputStream outputStream, String contentType, String method) {
        CustomHttpClient client = new CustomHttpClient();
        // Each call builds and configures its own client, so no connection state is shared between
        // calls.
        client.configureTimeouts(5000, 30000);
        boolean success = false;
        try {
            InputStream inputStream = null;
            HttpResponse httpResponse;
            // Method names are matched exactly and case-sensitively. Any other value leaves the
            // response null, so the status read below throws and the call returns false.
            if ("POST".equals(method)) {
                HttpPost httpPost = new HttpPost(url);
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(dataSource);
                byteArrayEntity.setContentType(contentType);
                httpPost.setEntity(byteArrayEntity);
                HttpRequestUtil.addCommonHeaders(context.getApplicationContext(), httpPost);
                // Only POST asks for gzip, but the decoding below follows the response's
                // Content-Encoding for either method.
                httpPost.setHeader("Accept-Encoding", "gzip");
                httpResponse = client.execute(httpPost);
            } else if ("GET".equals(method)) {
                HttpGet httpGet = new HttpGet(url);
                HttpRequestUtil.addCommonHeaders(context.getApplicationContext(), httpGet);
                httpResponse = client.execute(httpGet);
            } else {
                httpResponse = null;
            }
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null) {
                int statusCode = statusLine.getStatusCode();
                if ((statusCode >= 200) && (statusCode < 300)) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        // A missing Content-Encoding header becomes an empty string, so the plain
                        // stream is used.
                        String contentEncoding = httpEntity.getContentEncoding() != null ? httpEntity.getContentEncoding().getValue() : "";
                        if ("gzip".equalsIgnoreCase(contentEncoding)) {
                            inputStream = new GZIPInputStream(httpEntity.getContent());
                        } else {
                            inputStream = httpEntity.getContent();
                        }
                    }
                    if (inputStream != null) {
                        FileUtils.copy(inputStream, outputStream);
                        // Success is set only after the whole copy returns, so a copy that throws
                        // leaves the result false.
                        success = true;
                        IoUtils.closeQuietly(inputStream);
                    }
                }
            }
        } catch (Error | Exception e) {
        } finally {
            client.shutdown();
        }
        return success;
    }
}
