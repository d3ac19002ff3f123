/*
 * Decides, each time showGuides runs, which first-run guide the home page gets, if any. The checks
 * go in order. A push-opened start consumes its flag and shows nothing. Next comes the millionaire
 * guide dialog, when enabled and not yet shown or entered. Then there is a quiet first visit while
 * the home page count is under 2, then the one-time smart-locker guide, and otherwise the
 * default-browser prompts. The millionaire and smart-locker guides are recorded in SettingsCache
 * fields and preference keys, while firstHomepageVisit and guideShownThisSession live only in the
 * single instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldario.guide.TransparentGuideActivity;

/**
 * 新手引导层
 */
public final class GuideManager {
    /**
     * 当前宿主Activity
     */
    Activity activity;

    private Context appContext;

    GuidePopup pendingPopup;

    /**
     * 新手引导对话框实例
     */
    GuideDialog guideDialog = null;

    private boolean skipGuide = false;

    /**
     * 是否第一次访问首页标志
     */
    private boolean firstHomepageVisit = true;

    /**
     * Set when the smart-locker branch runs; the next call then skips the default-browser prompts
     * once and clears it.
     */
    private boolean guideShownThisSession = false;

    /**
     * Created by the first getInstance call and never replaced, so later calls get an instance
     * bound to the first host Activity, whatever Activity they pass.
     */
    static GuideManager instance;

    public static synchronized GuideManager getInstance(Activity hostActivity) {
        if (instance == null) {
            instance = new GuideManager(hostActivity);
        }
        return instance;
    }

    /**
     * 构造函数
     * @param hostActivity 宿主Activity
     */
    private GuideManager(Activity hostActivity) {
        activity = hostActivity;
        appContext = activity.getApplicationContext();
        BrowserSettings mBrowserSettings = BrowserSettings.getInstance();
        skipGuide = mBrowserSettings.nightMode;
    }

    /**
     * 显示引导层
     */
    public final void showGuides() {
        boolean shouldShowMillionaireGuide;
        // A start from a push notification consumes the static flag and also uses up the
        // first-visit quiet period.
        if (MainBrowserController.pushOpened) {
            MainBrowserController.pushOpened = false;
            firstHomepageVisit = false;
            return;
        }

        shouldShowMillionaireGuide = MillionaireHelper.isEnabled()
                && !SettingsCache.getInstance().millionaireGuideShown
                && !SettingsCache.getInstance().enteredMillionaire;

        if (shouldShowMillionaireGuide) {
            firstHomepageVisit = false;
            if (guideDialog == null) {
                guideDialog = new GuideDialog(activity);
            }
            // The flag and the preference are written only when showDialog reports success, so a
            // failed show is retried on the next call.
            if (ToastUtils.showDialog(guideDialog)) {
                SettingsCache settingsCache = SettingsCache.getInstance();
                settingsCache.millionaireGuideShown = true;
                LogicPrefs.putTrue(settingsCache.appContext, "is_million_aire_guide_showed");
                StatsReporter.logNameEvent("millionair_guide_dialog");
            }
            return;
        }

        int visitNum = PrefsHelper.getInt(appContext, "sp_homepage_showed_num", 0);
        // For example, with the count at 1 the first call only clears firstHomepageVisit and
        // returns, and the second call goes on to the guides below. At a count of 2 or more,
        // nothing is skipped here.
        if (visitNum < 2 && firstHomepageVisit) {
            firstHomepageVisit = false;
            return;
        }

        // 下面是显示引导层的逻辑
        boolean needShowGuide = false;
        if (!SettingsCache.getInstance().smartLockerGuideShown) { // 没有引导过的情况下
            if (!isDialogShowing()) { // 本身没有在显示引导层的情况下
                Context context = appContext;
                BatteryLockerConfig.ensureLoaded(context);
                boolean lockerEnabled;
                // With no context the locker counts as enabled, but the launch below also needs a
                // context, so only the shown flags get written.
                if (context == null) {
                    lockerEnabled = true;
                } else {
                    LockerParamProp settingProp = LockerParamProp.getInstance(context);
                    int settingEnable = settingProp.getInt("locker.setting.enable", 1);
                    // The local value, default 1, goes through the resolver with a key; only a
                    // result of 1 counts as enabled.
                    boolean defaultEnabled = (settingProp.resolver.resolve(settingProp.context, "La4nvs8", settingEnable) == 1);
                    // 首次显示时写入默认的锁屏开关状态
                    if (!LockerPrefs.getBoolean(context, "new.locker.setting.ui.first.show", false)) {
                        LockerPrefs.putBoolean(context, "new.locker.setting.ui.first.show", true);
                        BatteryLockerConfig.setNewLockerSettingEnabled(context, defaultEnabled);
                    }
                    lockerEnabled = LockerPrefs.getBoolean(context, "new.locker.setting.enable", defaultEnabled);
                }
                if (lockerEnabled && context != null) {
                    LockerParamProp paramProp = LockerParamProp.getInstance(context);
                    int window_guide = paramProp.getInt("locker.window.guide.ad.enable", 1);
                    boolean isWindowGuideBackEnable = (paramProp.resolver.resolve(paramProp.context, "CaT1GBh", window_guide) == 1);
                    Log.d("ParamProp", "isWindowGuideBackEnable: 锁屏弹窗引导开关 =" + isWindowGuideBackEnable);
                    if (!isWindowGuideBackEnable) {
                        Log.d("LockerGuide", "弹窗引导开关关闭: ");
                    } else {
                        try {
                            int showTiems = LockerPrefs.getInt(context, "new.locker.window.show.times", 0);
                            // The counter is bumped before startActivity, so even if the launch
                            // throws, the guide activity is not tried again.
                            if (showTiems <= 0) { // 仅显示一次
                                LockerPrefs.putInt(context, "new.locker.window.show.times", showTiems + 1);
                                Intent parmeIntent = new Intent(context, TransparentGuideActivity.class);
                                // NEW_TASK is required because the activity is started from the
                                // application context, not from an Activity.
                                parmeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                parmeIntent.putExtra("new.locker.first_guide", "new.locker.first_guide");
                                context.startActivity(parmeIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Marked shown whether or not either locker switch was on, so this branch is not
                // entered again while smartLockerGuideShown stays true.
                SettingsCache mBrowserSettings = SettingsCache.getInstance();
                mBrowserSettings.smartLockerGuideShown = true;
                LogicPrefs.putTrue(mBrowserSettings.appContext, "smart_locker_guide_showed");
                guideShownThisSession = true;
            }
        } else {
            // 刚显示过锁屏引导时，本次不再显示其它引导
            if (guideShownThisSession) {
                guideShownThisSession = false;
                needShowGuide = true;
            }

            if (!needShowGuide) {
                // 显示默认浏览器引导
                if (activity != null && !isDialogShowing()) {
                    DefaultBrowserPrompter mDefaultBrowserPrompter = DefaultBrowserPrompter
                            .getInstance(activity);
                    // shouldShowPrompt is checked again inside each condition below, and both
                    // prompts may go out in one call when both conditions hold.
                    if (mDefaultBrowserPrompter.shouldShowPrompt()) {

                        // Ad-block prompt, guide type 1: needs its shown key unset and more than
                        // 50 blocked ads; for example, 51 qualifies and 50 does not.
                        if (!PrefsHelper.getBoolean(mDefaultBrowserPrompter.appContext,
                                "set_default_ad_block_50_guide_showed", false)
                                && mDefaultBrowserPrompter.shouldShowPrompt()
                                && PrefsHelper.getLong(mDefaultBrowserPrompter.appContext,
                                        "sp_ad_blocked_count") > 50
                                && mDefaultBrowserPrompter.controller != null) {
                            String prefix = mDefaultBrowserPrompter.appContext
                                    .getString(R.string.set_default_browser_request_prefix);
                            String suffix = mDefaultBrowserPrompter.appContext
                                    .getString(R.string.set_default_browser_request_action_ad_block_50);
                            mDefaultBrowserPrompter.controller.showPrompt(prefix + suffix, 1);
                        }

                        // Full-screen prompt, guide type 4: needs its shown key unset and
                        // fullscreenMode on in BrowserSettings.
                        if (!PrefsHelper.getBoolean(mDefaultBrowserPrompter.appContext,
                                "set_default_full_screen_mode_guide_showed", false)
                                && mDefaultBrowserPrompter.shouldShowPrompt() && BrowserSettings
                                        .getInstance().fullscreenMode
                                && mDefaultBrowserPrompter.controller != null) {

                            String prefix = mDefaultBrowserPrompter.appContext
                                    .getString(R.string.set_default_browser_request_prefix);
                            String suffix = mDefaultBrowserPrompter.appContext
                                    .getString(R.string.set_default_browser_request_action_full_screen_mode);
                            mDefaultBrowserPrompter.controller.showPrompt(prefix + suffix, 4);
                        }
                    }
                    pendingPopup = null;
                }
            }

        }
    }

    /**
     * Only the millionaire GuideDialog is tracked here; the locker guide activity and the
     * default-browser prompts do not count as showing.
     */
    private boolean isDialogShowing() {

        if (guideDialog != null && guideDialog.isShowing()) {
            return true;
        }

        return false;
    }

}
