/*
 * Configures the locker video channel. Both timing windows come from LockerConfig hours, its
 * weight from the locker show count, and its title and URL are fixed.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class VideoRequestConfig extends VideoChannel {

    @Override
    public final long getStartTime() {
        // Converts hours to milliseconds: the default 6 gives 21,600,000 ms, and non-positive
        // values become 0.
        long interval = LockerConfig.getInstance(SuperBrowserApplication.appContext).getInt(
                "video.interval", 6) * 60 * 60 * 1000;
        if (interval > 0) {
        } else {
            interval = 0;
        }

        return interval;
    }

    @Override
    public final long getEndTime() {
        // Applies the same conversion and clamp to the channel interval key.
        long interval = LockerConfig.getInstance(SuperBrowserApplication.appContext).getInt(
                "video.channel.interval", 6) * 60 * 60 * 1000;
        if (interval > 0) {
        } else {
            interval = 0;
        }

        return interval;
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
