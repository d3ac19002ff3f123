package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion server's answer: {"items": [{"title", "desc", "url", "status", "images": [...]}]}.
 */
public final class PromotionResult {
    public List<PromotionItem> items = new ArrayList<>();

    /** Parses the answer; a missing item list gives an empty result, a malformed text throws. */
    public static PromotionResult parse(final String text) throws JSONException {
        PromotionResult result = new PromotionResult();
        JSONArray array = new JSONObject(text).optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                result.items.add(item == null ? null : PromotionItem.fromJson(item));
            }
        }
        return result;
    }
}
