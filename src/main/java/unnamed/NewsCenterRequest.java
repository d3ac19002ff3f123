package unnamed;

import android.content.Context;

/**
 * The home page news center's channel ("news_center"): asks for the language menu with the
 * channels, keeps news for home_news_request_interval minutes (default 30) and the language data
 * for home_news_lang_request_interval days (default 10) of newsfeed_config.prop.
 */
public final class NewsCenterRequest extends NewsRequest {
    private final Context context;

    public NewsCenterRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getTitle() {
        return "news_center";
    }

    @Override
    public String getUrl() {
        return "1";
    }

    @Override
    public int getWeight() {
        return 10;
    }

    @Override
    public long getStartTime() {
        return NewsfeedConfig.getInstance(context).getInt("home_news_request_interval", 30) * 60000L;
    }

    @Override
    public long getEndTime() {
        return NewsfeedConfig.getInstance(context).getInt("home_news_lang_request_interval", 10) * 86400000L;
    }
}
