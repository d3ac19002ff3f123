/*
 * Serializes channel items to the JSON array kept as the channel cache, with one object per item
 * holding lang, text and country.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cached channel list (language_cache_file): [{"lang","text","country"}].
 */
public final class ChannelJsonUtils {
    public static String toJson(List<ChannelItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (ChannelItem item : items) {
                array.put(new JSONObject().put("lang", item.lang).put("text", item.text).put("country", item.country));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so toJson declares no checked exception.
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }
}
