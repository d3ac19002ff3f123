package unnamed;

import android.app.Activity;

/**
 * Called by the quiz page host each time a page of the quiz app has loaded again while no dialog
 * covers it; the load is counted as a page show.
 */
public final class PageLoadHelper {

    public static void onPageLoaded(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StatsReporter.logShow("millionaire_page", activity.getIntent().getStringExtra("from_source"));
    }
}
