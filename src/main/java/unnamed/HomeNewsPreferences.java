/*
 * Keeps the home news module's settings in the private preference file home_news_module, loading
 * six of them into public fields once, when the single shared instance is built. Setters update a
 * field and save it in the background with apply. The long read and write helpers go straight to
 * the file and write with commit, which blocks until stored. NewsDataManager reads the fields
 * directly, so they are the values it sees.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主页模块
 * 新闻资讯共享参数管理类
 */

public class HomeNewsPreferences {

    /**
     * Volatile so that, with the double-checked lock below, other threads never see a partly built
     * instance.
     */
    private static volatile HomeNewsPreferences instance;
    // 数据缓存
    public SharedPreferences preferences;
    private Context context;

    public boolean chinaChannelRequest;
    public String newsCountry;
    public String newsLang;
    /**
     * Loaded at construction but has no setter here, so assigning it changes only the in-memory
     * value; the stored one is read back on the next construction.
     */
    public boolean languageChanged;
    public String checkedLanguageText;
    private String languageBeanJson;

    private HomeNewsPreferences(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("home_news_module", Context.MODE_PRIVATE);
        this.languageBeanJson = this.preferences.getString("news_center_language_bean", "");
        this.newsCountry = this.preferences.getString("news_center_newsCountry", "");
        this.chinaChannelRequest = this.preferences.getBoolean("china_channel_request", false);
        this.newsLang = this.preferences.getString("news_center_news_lang", "");
        this.languageChanged = this.preferences.getBoolean("news_center_language_changed", false);
        this.checkedLanguageText = this.preferences.getString("news_center_checked_language_text", "");
    }

    /**
     * The context passed on the first call is kept; contexts from later calls are ignored. The
     * null check is repeated inside the lock so two racing first calls build only one instance.
     */
    public static HomeNewsPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeNewsPreferences.class) {
                if (instance == null) {
                    instance = new HomeNewsPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the key is absent. Callers subtract the result from the current time, so a
     * never-stored key counts as very old.
     */
    public final long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public final void writeLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public final long readTimestamp(String key) {
        return preferences.getLong(key, 0);
    }

    public final void writeTimestamp(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public final void setChinaChannelRequest(boolean chinaChannelRequest) {
        this.chinaChannelRequest = chinaChannelRequest;
        this.preferences.edit().putBoolean("china_channel_request", chinaChannelRequest).apply();
    }

    public final void setNewsCountry(String newsCountry) {
        this.newsCountry = newsCountry;
        this.preferences.edit().putString("news_center_newsCountry", this.newsCountry).apply();
    }

    public final void setNewsLang(String newsLang) {
        this.newsLang = newsLang;
        this.preferences.edit().putString("news_center_news_lang", this.newsLang).apply();
    }

    public final void setCheckedLanguageText(String string) {
        this.checkedLanguageText = string;
        this.preferences.edit().putString("news_center_checked_language_text", checkedLanguageText).apply();
    }
}
