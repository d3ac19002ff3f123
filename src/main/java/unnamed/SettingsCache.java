/*
 * Process-wide singleton that loads flags, dates, a counter, a timestamp and an icon URL from the
 * "logic_default" preferences on the first getInstance() and keeps them in fields. The context
 * comes from SuperBrowserApplication.appContext, which has to be set before the first call.
 * Nothing here writes back, so the fields hold the stored values from creation time unless callers
 * change them.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class SettingsCache {

    private long remindFileUpdateTime;
    public boolean smartLockerGuideShown;
    private static SettingsCache instance;
    public boolean hasEnteredAdManagement = false;
    public boolean millionaireGuideShown = false;
    public String lastHomePageShowTime;
    public boolean enteredMillionaire = false;
    public String millionaireIconUrl;
    public int millionaireDisplayCount;
    public String lastRemindDate;
    public String lastLockerRemindDate;
    public String lastFloatShowDate;
    public Context appContext;

    private SettingsCache() {
        this.appContext = SuperBrowserApplication.appContext;
        this.hasEnteredAdManagement = LogicPrefs.getBoolean(this.appContext, "sp_key_has_entered_marked_ad_management");
        this.smartLockerGuideShown = LogicPrefs.getBoolean(this.appContext, "smart_locker_guide_showed");
        this.millionaireGuideShown = LogicPrefs.getBoolean(this.appContext, "is_million_aire_guide_showed");
        // A missing home-page time defaults to "2000-01-01". Missing strings below default to
        // empty, booleans to false and numbers to 0.
        this.lastHomePageShowTime = LogicPrefs.getString(this.appContext, "sp_key_last_home_page_show_time", "2000-01-01");
        this.enteredMillionaire = LogicPrefs.getBoolean(this.appContext, "is_enter_millionaire_activity");
        this.millionaireIconUrl = LogicPrefs.getString(this.appContext, "sp_key_last_million_aire_icon_url", "");
        // Read as an int straight from the preferences, since LogicPrefs offers no int getter.
        this.millionaireDisplayCount = LogicPrefs.getPrefs(this.appContext).getInt("sp_key_million_aire_display_count", 0);
        this.lastRemindDate = LogicPrefs.getString(this.appContext, "sp_key_mb_last_remind_date", "");
        this.lastLockerRemindDate = LogicPrefs.getString(this.appContext, "sp_key_mb_last_locker_remind_date", "");
        this.remindFileUpdateTime = LogicPrefs.getLong(this.appContext, "sp_key_mb_remind_file_update_time");
        this.lastFloatShowDate = LogicPrefs.getString(this.appContext, "sp_key_mb_last_float_show_date", "");
    }

    /**
     * The synchronized method and the inner block lock the same class monitor, so the instance is
     * created at most once across threads.
     */
    public static synchronized SettingsCache getInstance() {
        SettingsCache settingsCache;
        synchronized (SettingsCache.class) {
            if (instance == null) {
                instance = new SettingsCache();
            }
            settingsCache = instance;
        }
        return settingsCache;
    }
}
