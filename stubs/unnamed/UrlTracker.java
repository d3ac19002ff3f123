// Stand-in for AppLovin's tracking pings (an outside ad service that is not rebuilt): nothing is sent, and the
// callback is told so.
package unnamed;

public class UrlTracker {
    private static final UrlTracker INSTANCE = new UrlTracker();

    public static UrlTracker getInstance() {
        return INSTANCE;
    }

    public void load(String url, UrlTrackerCallback callback) {
        callback.onResult(false);
    }
}
