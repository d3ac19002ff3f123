package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The body of a lock-screen content request: {"base": base info, "module": module id}, UTF-8.
 */
public final class RequestPayloadBuilder {

    private RequestPayloadBuilder() {
    }

    public static byte[] build(final RequestParams requestParams, final JSONObject baseInfo, final String moduleId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("base", baseInfo);
            payload.put("module", moduleId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return payload.toString().getBytes(StandardCharsets.UTF_8);
    }
}
