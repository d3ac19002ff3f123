package unnamed;

import android.graphics.Bitmap;

/**
 * The severe-weather card of the lock screen: the warning's title and text, its icon, and when it
 * was posted.
 */
public final class WarnWeatherCard extends CardViewModel {
    public final long time;
    public final String title;
    public final String summary;
    public final Bitmap icon;

    public WarnWeatherCard(long time, String title, String summary, Bitmap icon) {
        this.time = time;
        this.title = title;
        this.summary = summary;
        this.icon = icon;
    }

    @Override
    public int getCardType() {
        // 14: beside the daily weather card's 15.
        return 14;
    }
}
