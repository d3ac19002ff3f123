package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object request body, key by key.
 */
public final class JsonBuilder {
    private final JSONObject json = new JSONObject();

    /**
     * A null value removes the key.
     */
    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
