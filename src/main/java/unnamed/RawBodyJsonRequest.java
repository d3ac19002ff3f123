/*
 * JSON POST request that sends a prepared string as its body instead of serializing a JSONObject,
 * and still parses the reply as JSON for the listener.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class RawBodyJsonRequest extends JsonObjectRequest {

    final FeedbackPushRequest pushRequest;
    final String body;

    public RawBodyJsonRequest(FeedbackPushRequest feedbackPushRequest, String url, Response.Listener listener, Response.ErrorListener errorListener, String body) {
        super(Request.Method.POST, url, (org.json.JSONObject) null, listener, errorListener);
        this.pushRequest = feedbackPushRequest;
        this.body = body;
    }

    @Override
    public final byte[] getBody() {
        // Encoded with the platform's default charset; a null body throws NullPointerException
        // when Volley reads it.
        return body.getBytes();
    }
}
