/*
 * Builds the form body of a search-protocol request from the stored position and device info, and
 * logs the result code of the reply.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A search-protocol request of one type (requestType) for the current position; the reply only
 * carries a result code.
 */
public final class RequestStore extends SearchRequest {
    private static final String TAG = "RequestStore";
    public Context context;
    public int requestType;

    public RequestStore(Context context) {
        // The application context is kept because getBody looks up the protocol state and device
        // info with it on every call.
        this.context = context.getApplicationContext();
        this.url = PropertyManager.getInstance(this.context).get("search_protocol.url", "");
    }

    @Override
    public final String getBody() {
        try {
            // Example: type 2 and pos "home page" give "type=2&pos=home+page&device=..." with the
            // device JSON URL-encoded; any exception while reading or encoding yields an empty
            // body.
            return "type=" + requestType
                    + "&pos=" + URLEncoder.encode(ProtocolState.getInstance(context).getPos(), "UTF-8")
                    + "&device=" + URLEncoder.encode(SearchDeviceInfo.getInstance(context).toJson().toString(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Logs the reply's result code.
     */
    public static void handleResponse(String response) {
        try {
            // A reply without a "code" field logs -1; a reply that is not JSON is logged as a bad
            // reply.
            Log.d(TAG, "request result " + new JSONObject(response).optInt("code", -1));
        } catch (Exception e) {
            Log.d(TAG, "bad reply", e);
        }
    }
}
