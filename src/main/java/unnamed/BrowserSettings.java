/*
 * Holds the browser's user settings and bookkeeping timestamps as fields of one lazily created
 * instance. The private constructor loads each field from the shared preference store through
 * PrefsHelper. Each setter assigns its field and then writes the same value back under the same
 * key, so the value in memory and the stored value stay equal. A field assigned directly, without
 * a setter, changes only in memory and is read back from the store on the next launch. All access
 * goes through getInstance, whose first call must come after AppHolder.app is set, because the
 * store is opened from that context.
 */
package unnamed;

import android.content.Context;

/**
 * 应用设置
 */
public final class BrowserSettings {

    /**
     * The one instance, created on the first getInstance call and then reused for the life of the
     * process.
     */
    private static BrowserSettings instance;
    /**
     * 当前标签页是否请求桌面页面
     */
    public boolean desktopModeEnabled = false;

    /**
     * 是否开启去广告
     */
    public boolean adBlockEnabled = false;

    /**
     * 拦截广告时是否以toast形式提醒
     */
    public boolean toastWhenBlocked = false;

    /**
     * 记录是否打开了adblock设置页面
     */
    public boolean hasOpenedAdBlockSetting = false;

    /**
     * 已去除广告数目
     */
    public long adBlockedCount = 0L;

    // 是否显示最常访问卡片
    public boolean showMostVisitCard = true;

    // 无图模式
    public boolean noImageMode = false;

    // 全屏模式
    public boolean fullscreenMode = false;

    // 夜间模式
    public boolean nightMode = false;

    /**
     * This is not a stored flag: the constructor sets it from UrlValidator.hasAdRules once, when
     * the instance is first built.
     */
    public boolean hasAdRules = false;

    /**
     * 极速模式
     */
    public boolean quickMode = false;

    /**
     * 是否支持地址栏联想词
     */
    public boolean supportInputSuggestion = true;

    public boolean rateDone = false;


    /**
     * 退出应用是否清除Webview缓存
     */
    public boolean clearCacheOnExit = false;

    /**
     * 清理Webview缓存占用空间的时间
     */
    public long clearWebviewCacheTime = 0L;

    /**
     * 标识是否导入过下载文件
     */
    public boolean hasImportedDownloads = false;

    /**
     * 标识是否已开始下载
     */
    public boolean startDownload = false;

    /**
     * Field initializers run in textual order before the constructor body, so this must stay above
     * context and clearOldTopsiteIconUrl, which read it. If AppHolder.app is still null here, the
     * first PrefsHelper call dereferences null.
     */
    public Context appContext = AppHolder.app;
    /**
     * A final copy of appContext taken at construction, so assigning a new value to appContext
     * later does not change it.
     */
    public final Context context = appContext;

    /**
     * 标识是否清除过旧版本topsite图标地址
     */
    public boolean clearOldTopsiteIconUrl = PrefsHelper.getBoolean(appContext, "sp_key_has_clear_old_topsite_icon_url", false);

    /**
     * flash播放器设置选项
     */
    public int flashSettingOption = 0;

    public boolean forceZoom = false;

    /**
     * It has no initializer, and the constructor reads it with a default of true, so a missing key
     * gives true rather than Java's default of false.
     */
    public boolean showInputAssociation;

    /**
     * 退出应用时是否提示用户
     */
    public boolean confirmOnExit;

    /**
     * 启动时是否恢复上次退出时的网页
     */
    public boolean restoreLastWebpage = false;

    private long lastRequestHomeAdTime = 0L;

    public long installTimeForHomeAd = 0L;

    private String homeNewsCountry = "";

    /**
     * The constructor default is true, so a fresh install with no stored key reads as a first
     * entry.
     */
    public boolean firstEnterMainActivity = true;

    /**
     * These request and hide timestamps come from PrefsHelper.getLong, which has no default
     * parameter, so a key that was never written reads as 0.
     */
    public long lastRequestTabMgrAdTime = 0L;

    public long menuBarAdLastRequestTime = 0L;

    public long inputNavAdLastRequestTime = 0L;

    public long suggestionAdLastRequestTime = 0L;

    public long mainActivityLastHideTime = 0L;

    public long homePageLastHideTime = 0L;

    public long tabManagerLastHideTime = 0L;

    private boolean privacyPolicyAgreed = false;

    public boolean creditToastShown = true;

    public boolean defaultBrowserGotoClearDefault = false;

    /** Set by the main screen each time it checks. */
    public boolean isDefaultBrowser = false;

    /** Whether the link menu offers a download entry. */
    public boolean downloadEnabled = true;

    public long lastConfigUpdateTime = 0L;

    /**
     * The initializer values above are overwritten here, so for a missing key the effective
     * default is the one passed to PrefsHelper, not the field's own initializer.
     */
    private BrowserSettings() {
        desktopModeEnabled = PrefsHelper.getBoolean(appContext, "sp_key_current_tab_is_desktop_mode", false);
        adBlockEnabled = PrefsHelper.getBoolean(appContext, "sp_is_ad_block_enable", false);
        toastWhenBlocked = PrefsHelper.getBoolean(appContext, "sp_is_toast_when_blocked", false);
        hasOpenedAdBlockSetting = PrefsHelper.getBoolean(appContext, "sp_has_opened_adblock_setting_v2", false);
        // A long read: an absent key yields 0, the same as the field's initializer.
        adBlockedCount = PrefsHelper.getLong(appContext, "sp_ad_blocked_count");
        showMostVisitCard = PrefsHelper.getBoolean(appContext, "sp_key_show_most_visit_card", true);
        fullscreenMode = PrefsHelper.getBoolean(appContext, "sp_key_fullscreen_mode", false);
        nightMode = PrefsHelper.getBoolean(appContext, "sp_key_night_mode", false);
        noImageMode = PrefsHelper.getBoolean(appContext, "sp_key_no_image_mode", false);
        quickMode = PrefsHelper.getBoolean(appContext, "sp_key_quick_mode", false);
        supportInputSuggestion = PrefsHelper.getBoolean(appContext, "sp_key_support_input_suggestion", true);
        hasAdRules = UrlValidator.hasAdRules(appContext);
        rateDone = PrefsHelper.getBoolean(appContext, "key_rate_has_rate", false);
        clearCacheOnExit = PrefsHelper.getBoolean(appContext, "sp_key_settings_clear_cache_when_exit", false);
        clearWebviewCacheTime = PrefsHelper.getLong(appContext, "sp_key_clear_webview_cache_size_time");
        hasImportedDownloads = PrefsHelper.getBoolean(appContext, "sp_key_has_import_download_file", false);
        flashSettingOption = PrefsHelper.getInt(appContext, "sp_key_flash_setting_option", 0);
        forceZoom = PrefsHelper.getBoolean(appContext, "sp_key_force_zoom", false);
        showInputAssociation = PrefsHelper.getBoolean(appContext, "sp_key_show_input_association", true);
        confirmOnExit = PrefsHelper.getBoolean(appContext, "sp_key_confirm_on_exit", false);
        restoreLastWebpage = PrefsHelper.getBoolean(appContext, "sp_key_restore_last_webpage_on_startup", false);
        startDownload = PrefsHelper.getBoolean(appContext, "sp_key_start_download", false);
        lastRequestHomeAdTime = PrefsHelper.getLong(appContext, "sp_key_last_request_home_ad_time");
        installTimeForHomeAd = PrefsHelper.getLong(appContext, "install_time_for_home_ad");
        homeNewsCountry = PrefsHelper.getString(appContext, "sp_key_home_news_country", "");
        firstEnterMainActivity = PrefsHelper.getBoolean(appContext, "sp_key_first_enter_main_activity", true);
        lastRequestTabMgrAdTime = PrefsHelper.getLong(appContext, "last_request_tab_mgr_ad");
        menuBarAdLastRequestTime = PrefsHelper.getLong(appContext, "menu_bar_ad_last_request_time");
        inputNavAdLastRequestTime = PrefsHelper.getLong(appContext, "input_nav_ad_last_request_time");
        suggestionAdLastRequestTime = PrefsHelper.getLong(appContext, "suggestion_ad_last_request_time");
        mainActivityLastHideTime = PrefsHelper.getLong(appContext, "main_activity_last_hide_time");
        homePageLastHideTime = PrefsHelper.getLong(appContext, "home_page_last_hide_time");
        tabManagerLastHideTime = PrefsHelper.getLong(appContext, "tab_manager_last_hide_time");
        privacyPolicyAgreed = PrefsHelper.getBoolean(appContext, "is_user_agree_privacy_policy", false);

        creditToastShown = PrefsHelper.getBoolean(appContext, "sp_key_credit_toast", true);

        defaultBrowserGotoClearDefault = PrefsHelper.getBoolean(appContext, "default_browser_goto_clear_default", false);
        lastConfigUpdateTime = PrefsHelper.getLong(appContext, "sp_key_last_config_update_time");
    }

    /**
     * The class-level lock makes the null check and the construction atomic, so concurrent first
     * calls build only one instance, which reads the whole store once. Every later call still
     * takes the lock.
     */
    public static synchronized BrowserSettings getInstance() {
        if (instance == null) {
            instance = new BrowserSettings();
        }

        return instance;
    }

    /**
     * The setters write the field first and then the preference through SharedPreferences.apply,
     * which updates the in-memory map at once and writes to disk asynchronously.
     */
    public final void setDefaultBrowserGotoClearDefault(boolean isClear) {
        defaultBrowserGotoClearDefault = isClear;
        PrefsHelper.putBoolean(appContext, "default_browser_goto_clear_default", isClear);
    }

    public final void setStartDownload(boolean isStart) {
        startDownload = isStart;
        PrefsHelper.putBoolean(appContext, "sp_key_start_download", startDownload);
    }

    /**
     * The old value, still held in desktopModeEnabled, is logged alongside the new one before it
     * is overwritten. Moving the assignment above the log call would report the new value twice.
     */
    public final void setDesktopMode(Context context, boolean desktopMode) {
        StatsReporter.logBooleanEvent("desktop_mode", desktopModeEnabled, desktopMode);
        desktopModeEnabled = desktopMode;
        // It uses the caller's context rather than appContext. PrefsHelper resolves both to the
        // application context, so both reach the same store.
        PrefsHelper.putBoolean(context, "sp_key_current_tab_is_desktop_mode", desktopMode);
    }

    /**
     * This replaces the count rather than adding to it. For example, with 41 stored and one more
     * ad blocked, the caller passes 42.
     */
    public final void setAdBlockedCount(Context context, long count) {
        adBlockedCount = count;
        PrefsHelper.putLong(context, "sp_ad_blocked_count", count);
    }

    /**
     * It only turns the card off. Because false is written to the store, later launches load false
     * instead of the constructor default of true.
     */
    public final void hideMostVisitCard() {
        showMostVisitCard = false;
        PrefsHelper.putBoolean(appContext, "sp_key_show_most_visit_card", showMostVisitCard);
    }

    public final void setClearCacheOnExit(boolean isClear) {
        clearCacheOnExit = isClear;
        PrefsHelper.putBoolean(appContext, "sp_key_settings_clear_cache_when_exit", clearCacheOnExit);
    }

    public final void setConfirmOnExit(boolean confirmOnExit) {
        this.confirmOnExit = confirmOnExit;
        PrefsHelper.putBoolean(appContext, "sp_key_confirm_on_exit", this.confirmOnExit);
    }

    public final void setInstallTimeForHomeAd(long installTimeForHomeAd) {
        this.installTimeForHomeAd = installTimeForHomeAd;
        PrefsHelper.putLong(appContext, "install_time_for_home_ad", installTimeForHomeAd);
    }

    /**
     * The caller supplies the time; it is stored as given, with no check on its unit or range.
     */
    public final void setMainActivityLastHideTime(long mainActivityLastHideTime) {
        this.mainActivityLastHideTime = mainActivityLastHideTime;
        PrefsHelper.putLong(appContext, "main_activity_last_hide_time", mainActivityLastHideTime);
    }

    public final void setTabManagerLastHideTime(long tabManagerLastHideTime) {
        this.tabManagerLastHideTime = tabManagerLastHideTime;
        PrefsHelper.putLong(appContext, "tab_manager_last_hide_time", tabManagerLastHideTime);
    }
}
