package unnamed;

import android.content.Context;

/**
 * Asks the suggestion service (s_suggest.prop "suggest.url") for completions of a query.
 */
public final class SuggestionRequester {
    public final Context context;

    public SuggestionRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * "" when no address is configured.
     */
    public static String getRequestUrl(Context context) {
        return SuggestPrefs.getInstance(context).get("suggest.url", "");
    }

    /**
     * Turns a reply into suggestion items for the query it answers; a failed request gives an
     * empty list.
     */
    public static final class ResponseHandler implements SuggestionHttpClient.ReplyReceiver {
        private final SuggestionRequester requester;
        private final SuggestionCallback callback;
        private final String query;

        public ResponseHandler(SuggestionRequester requester, SuggestionCallback callback, String query) {
            this.requester = requester;
            this.callback = callback;
            this.query = query;
        }

        @Override
        public void onReply(String reply) {
            if (callback != null) {
                callback.onSuggestionsLoaded(query, SuggestionResponse.parseSuggestions(reply == null ? "" : reply));
            }
        }
    }
}
