package unnamed;

import java.util.List;

/**
 * Receives, on the main thread, the server suggestions and the trend words for the latest query.
 */
public interface SuggestionListener {
    void onSuggestionsLoaded(List<SuggestionResponse.Item> items);

    void onKeywordsLoaded(List<SearchKeyword> keywords);
}
