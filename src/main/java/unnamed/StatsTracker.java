package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports each search (the event StatsReporter.logSearch sends) with where its words came from.
 * A search may be left pending in the fields (while offline); it goes out with the next report.
 */
public final class StatsTracker {
    private static StatsTracker instance;
    public final Context context;
    public String searchText;
    public String searchEngine;
    public String searchSource;
    public String searchCategory;

    private StatsTracker(Context context) {
        this.context = context;
    }

    public static synchronized StatsTracker getInstance() {
        if (instance == null) {
            instance = new StatsTracker(AppHolder.app);
        }
        return instance;
    }

    /**
     * Sends the pending search, if any, and clears it.
     */
    public synchronized void report() {
        if (searchText != null) {
            Bundle bundle = new Bundle();
            bundle.putString("query_s", searchText);
            bundle.putString("trigger_s", searchEngine);
            bundle.putString("from_source_s", searchSource);
            bundle.putString("from_page_s", searchCategory);
            Analytics.get("browser").logEvent(67262837, bundle);
            searchText = null;
        }
    }

    private synchronized void track(String text, String source) {
        searchText = text;
        searchEngine = "default";
        searchSource = source;
        searchCategory = "default";
        report();
    }

    public void recordHotword(String words) {
        track(words, "notification_hotword");
    }

    public void trackText(String text) {
        track(text, "paste");
    }

    public void recordSearch(String text) {
        track(text, "home_search_bar");
    }

    public void recordInput(String text) {
        track(text, "address_bar");
    }

    public void trackSuggestionClick(String title) {
        track(title, "search_suggestion");
    }

    public void trackHistoryClick(String url) {
        track(url, "history_suggestion");
    }

    public void trackBookmarkOpened(String title) {
        track(title, "bookmark");
    }
}
