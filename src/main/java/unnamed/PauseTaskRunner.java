package unnamed;

import android.app.Activity;
import android.webkit.CookieManager;

/**
 * The work done each time the browser screen pauses: the cookies the pages set are written to
 * storage, so they survive the process being ended in the background.
 */
public final class PauseTaskRunner {
    private static PauseTaskRunner instance;

    private PauseTaskRunner() {
    }

    public static synchronized PauseTaskRunner getInstance(Activity activity) {
        if (instance == null) {
            instance = new PauseTaskRunner();
        }
        return instance;
    }

    public void run() {
        CookieManager.getInstance().flush();
    }
}
