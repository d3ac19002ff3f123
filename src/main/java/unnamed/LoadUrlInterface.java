/*
 * Parses on the calling thread, then hands the finished list to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's "LoadUrl" object: get_v_u.js hands it the videos it found as a JSON array of
 * {url, title, pageUrl}; the list goes to callback on the main thread.
 */
public final class LoadUrlInterface {
    /**
     * Read only when the posted task runs, so setting it to null before then drops that list.
     */
    public VideoListCallback callback;

    public interface VideoListCallback {
        void onVideoList(List<SuggestedPage> videos, boolean shouldReport);
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the main thread, hence
     * the post.
     */
    @JavascriptInterface
    public void onVideoList(String json, final boolean shouldReport) {
        final List<SuggestedPage> videos = parse(json);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onVideoList(videos, shouldReport);
                }
            }
        });
    }

    /**
     * Whatever was parsed before a failure is kept: invalid JSON gives an empty list, and a
     * non-object element ends the loop. For example, [{"url":"a"},{"title":"b"}] gives one page,
     * since the second has no url.
     */
    static List<SuggestedPage> parse(String json) {
        List<SuggestedPage> videos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SuggestedPage page = new SuggestedPage();
                page.url = item.optString("url");
                page.title = item.optString("title");
                page.pageUrl = item.optString("pageUrl");
                // optString returns an empty string for a missing key, so entries without a url
                // are skipped.
                if (!page.url.isEmpty()) {
                    videos.add(page);
                }
            }
        } catch (Exception ignore) {
        }
        return videos;
    }
}
