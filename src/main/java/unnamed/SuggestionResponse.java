/*
 * Parses the suggestion service's JSON replies into lists, one method for each kind of reply. Both
 * are all-or-nothing: any malformed part makes the whole result empty instead of partial.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suggestion service's replies: {"suggestions":[{"title":...}]} and
 * {"trends":[{"word":...,"icon":...}]}.
 */
public final class SuggestionResponse {
    private SuggestionResponse() {
    }

    public static final class Item {
        public String title;
    }

    /**
     * Empty when the reply is not the expected JSON.
     */
    public static List<Item> parseSuggestions(String body) {
        List<Item> items = new ArrayList<>();
        try {
            // An empty body, which ResponseHandler passes for a failed request, throws here and so
            // gives the empty list.
            JSONArray list = new JSONObject(body).getJSONArray("suggestions");
            for (int i = 0; i < list.length(); i++) {
                Item item = new Item();
                item.title = list.getJSONObject(i).getString("title");
                items.add(item);
            }
        } catch (JSONException e) {
            // Clearing drops the items already parsed, so if the third entry lacks "title" the
            // result is empty, not two items.
            items.clear();
        }
        return items;
    }

    public static List<SearchKeyword> parseTrends(String body) {
        List<SearchKeyword> keywords = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(body).getJSONArray("trends");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                SearchKeyword keyword = new SearchKeyword(item.getString("word"));
                // With a null fallback, icon stays null when the entry has no "icon" key.
                keyword.icon = item.optString("icon", null);
                keywords.add(keyword);
            }
        } catch (JSONException e) {
            keywords.clear();
        }
        return keywords;
    }
}
