/*
 * Configures the locker news channel. Its timing windows come from LockerConfig and
 * NewsfeedConfig, its weight from the locker show count, and its title and URL are fixed.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class NewsRequestConfig extends NewsChannel {

    @Override
    public final long getStartTime() {
        // Converts hours to milliseconds: the default 6 gives 21,600,000 ms, and non-positive
        // results become 0.
        long interval = LockerConfig.getInstance(SuperBrowserApplication.appContext).getInt(
                "news.interval", 6) * 60 * 60 * 1000;
        if (interval > 0) {
        } else {
            interval = 0;
        }

        return interval;
    }

    @Override
    public final long getEndTime() {
        // Converts days to milliseconds with no clamp: the default 10 gives 864,000,000 ms.
        return NewsfeedConfig.getInstance(SuperBrowserApplication.appContext).getInt(
                "home_news_lang_request_interval", 10) * 86400000L;
    }

    @Override
    public final int getWeight() {
        return LockerConfig.getInstance(SuperBrowserApplication.appContext).getShowCount();
    }

    @Override
    public final String getTitle() {
        return "locker";
    }

    @Override
    public final String getUrl() {
        return "0";
    }
}
