package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The words of a search results page: the query parameter of a known search site's URL, so the
 * address bar can show the words instead of the URL.
 */
public final class SearchKeywordExtractor {
    private static final String[] ENGINES = {"google.", "bing.", "yahoo.", "yandex.", "duckduckgo.", "baidu.",
            "ask.", "aol.", "naver.", "search."};
    private static final String[] PARAMS = {"q", "query", "wd", "word", "p", "text", "keyword", "search_query"};
    private static SearchKeywordExtractor instance;

    public static synchronized SearchKeywordExtractor getInstance(Context context) {
        if (instance == null) {
            instance = new SearchKeywordExtractor();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /** The search words in url, or null when it is not a search results page. */
    public String extract(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        host = host.toLowerCase(Locale.US);
        boolean engine = false;
        for (String name : ENGINES) {
            if (host.startsWith(name) || host.contains("." + name)) {
                engine = true;
                break;
            }
        }
        if (!engine || uri.isOpaque()) {
            return null;
        }
        for (String param : PARAMS) {
            String words = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(words) && !TextUtils.isEmpty(words.trim())) {
                return words.trim();
            }
        }
        return null;
    }
}
