package unnamed;

/**
 * Receives the trend word a user tapped among the suggestions.
 */
public interface ISearchTrendsController {
    void onKeywordClick(CharSequence word);
}
