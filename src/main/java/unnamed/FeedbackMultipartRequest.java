/*
 * Volley POST request whose body is a MultipartBody. Text fields become 8-bit parts, the content
 * type carries the entity's boundary, and the raw NetworkResponse goes to the listener given at
 * construction. Errors go to the matching error listener.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.Header;

public final class FeedbackMultipartRequest extends Request {
    public final MultipartBody entity;
    private final Map<String, String> headers;
    private Response.Listener<NetworkResponse> listener;
    private Response.ErrorListener errorListener;
    private byte[] body;

    public FeedbackMultipartRequest(String url, Response.Listener<NetworkResponse> listener,
                                    Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        // Headers are never set, so getHeaders always falls back to Volley's defaults.
        headers = null;
        entity = new MultipartBody();
    }

    /**
     * Parts must be added before the body is first read, because getBody keeps the bytes of its
     * first call; a null value throws NullPointerException.
     */
    public final void addTextPart(String key, String value) {
        if (entity != null) {
            // The empty filename makes MultipartBody leave out the filename attribute.
            entity.addPart(key, value.getBytes(), "text/plain; charset=UTF-8", MultipartBody.EIGHT_BIT_HEADER, "");
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        if (headers != null) {
            return headers;
        }
        return super.getHeaders();
    }

    @Override
    public final String getBodyContentType() {
        // The header names the generated boundary, so the server can split the same bytes that
        // getBody returns.
        if (entity != null) {
            Header header = entity.getContentType();
            if (header != null) {
                return header.getValue();
            }
        }
        return null;
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        // Only the first call runs writeTo, which adds a closing boundary to the entity; later calls
        // reuse its bytes. Write errors are swallowed and leave whatever was written so far.
        if (body != null) {
            return body;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (entity != null) {
                entity.writeTo(bos);
            }
        } catch (final Exception e) {

        }
        body = bos.toByteArray();
        return body;
    }

    @Override
    protected final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Cache headers are parsed from the response; any exception becomes a ParseError for
            // the error listener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (final Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected final void deliverResponse(Object response) {
        // With no listener the response is dropped without notice.
        if (listener != null) {
            listener.onResponse((NetworkResponse) response);
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Every pair of these requests compares as equal, whatever priority or order they were added
     * in.
     */
    @Override
    public final int compareTo(Object o) {
        return 0;
    }
}
