/*
 * Builds one promotion from a JSON object with optString: missing title, desc and url stay null,
 * and a missing status becomes "1".
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One promotion of the lock-screen content card: title, description, link, images and status
 * ("0" switches it off).
 */
public final class PromotionItem {
    public String status;
    public String title;
    public String desc;
    public String url;
    public String[] images;

    static PromotionItem fromJson(final JSONObject json) {
        PromotionItem item = new PromotionItem();
        item.status = json.optString("status", "1");
        item.title = json.optString("title", null);
        item.desc = json.optString("desc", null);
        item.url = json.optString("url", null);
        // Without an images array the field stays null rather than an empty array.
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            item.images = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                item.images[i] = images.optString(i);
            }
        }
        return item;
    }
}
