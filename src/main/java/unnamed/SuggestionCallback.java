package unnamed;

import java.util.List;

/**
 * Receives a reply of the suggestion service for the query it was asked for; the list is empty
 * when the request failed.
 */
public interface SuggestionCallback {
    void onSuggestionsLoaded(String query, List<SuggestionResponse.Item> items);

    void onKeywordsLoaded(String query, List<SearchKeyword> keywords);
}
