package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the suggestion service (s_suggest.prop "trends.url") for trend words that go with a query
 * and a search engine.
 */
public final class TrendsController {

    public void request(Context context, final String query, String engine, final SuggestionCallback callback) {
        String url = SuggestPrefs.getInstance(context).get("trends.url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject body = SuggestionRequestBuilder.buildRequest(context, query);
        try {
            body.put("engine", engine);
        } catch (JSONException ignored) {
        }
        SuggestionHttpClient.post(url, body, new SuggestionHttpClient.ReplyReceiver() {
            @Override
            public void onReply(String reply) {
                if (callback != null) {
                    callback.onKeywordsLoaded(query, SuggestionResponse.parseTrends(reply == null ? "" : reply));
                }
            }
        });
    }
}
