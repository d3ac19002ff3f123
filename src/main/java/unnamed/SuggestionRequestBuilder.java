package unnamed;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a suggestion or trend request: the query, the search engine and the device language.
 */
public final class SuggestionRequestBuilder {
    private SuggestionRequestBuilder() {
    }

    public static JSONObject buildRequest(Context context, String query) {
        JSONObject request = new JSONObject();
        try {
            request.put("query", query == null ? "" : query);
            request.put("engine", HomepageSearchManager.getInstance(context).getSelectedKey(context));
            request.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException ignored) {
        }
        return request;
    }
}
