/*
 * Keeps one process-wide holder for the address bar's suggestion state: the two requesters, the
 * enabled flags, the latest query and the listener. Both kinds of reply go through one callback,
 * which forwards a reply only when its query still equals the query field.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Holds the suggestion requests of the address bar: which kinds are wanted, the latest query and
 * the listener. Replies for an older query are dropped.
 */
public final class SuggestionManager {
    private static SuggestionManager instance;
    public final Context context;
    public boolean suggestionEnabled;
    public boolean trendsEnabled;
    public String query;
    public SuggestionListener listener;
    public SuggestionRequester suggestionRequester;
    public TrendsController trendsRequester;
    public final SuggestionCallback suggestionCallback;
    public final SuggestionCallback trendsCallback;

    private SuggestionManager(Context context) {
        this.context = context.getApplicationContext();
        suggestionRequester = new SuggestionRequester(this.context);
        trendsRequester = new TrendsController();
        // One receiver serves both kinds of reply.
        suggestionCallback = new SuggestionCallback() {
            @Override
            public void onSuggestionsLoaded(String forQuery, List<SuggestionResponse.Item> items) {
                // TextUtils.equals also counts two nulls as equal; if query became "ab" after a
                // request for "a" went out, the reply for "a" is dropped here.
                if (listener != null && TextUtils.equals(forQuery, query)) {
                    listener.onSuggestionsLoaded(items);
                }
            }

            @Override
            public void onKeywordsLoaded(String forQuery, List<SearchKeyword> keywords) {
                if (listener != null && TextUtils.equals(forQuery, query)) {
                    listener.onKeywordsLoaded(keywords);
                }
            }
        };
        // Both fields point at the same object, so trend replies get the same listener check and
        // query filter as suggestions.
        trendsCallback = suggestionCallback;
    }

    public static synchronized SuggestionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SuggestionManager(context);
        }
        return instance;
    }
}
