/*
 * Guides the user through making this app the system default browser in two steps: clearing
 * another app's default, then setting this one. resetDefaultBrowser checks the current default
 * package. If no other browser holds it, the method goes straight to showSetDefaultGuide;
 * otherwise it opens the holder's details page or queues message 2. GuideHandler receives delayed
 * messages: 1 opens SetDefaultBrowserActivity as the set guide, 2 opens it as the clear guide and
 * records the attempt, and 3 reruns the set guide. clearSource and setSource choose the analytics
 * label for each step. clearDefaultBrowser rechecks the default and, once it is gone, queues
 * message 3.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvivo.browser.settings.ResetDefaultBrowserActivity;
import com.selvivo.browser.settings.SetDefaultBrowserActivity;

import java.lang.ref.WeakReference;

// 引导用户清除其它默认浏览器，并把本应用设为默认浏览器
public final class DefaultBrowserGuide {

    public Activity activity;

    public Context appContext;

    public Handler handler;

    /**
     * Entry point of the clear flow. The values 1 to 3 map to analytics labels in GuideHandler,
     * and any other value logs nothing.
     */
    public int clearSource = 1;

    /**
     * Entry point of the set flow. The values 1 to 4 map to labels in GuideHandler, and
     * clearDefaultBrowser sets 4.
     */
    public int setSource = 1;

    // 表明用户已经主动去清除其它默认浏览器
    public boolean clearRequested = false;

    // 表明用户已经主动去设置自己的默认浏览器
    public boolean setRequested = false;

    public DefaultBrowserGuide(Activity activity) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
        // The handler holds this object only weakly, so pending delayed messages do nothing once
        // it has been collected.
        handler = new GuideHandler(this);
    }

    public final void resetDefaultBrowser() {
        // When no other browser is default there is nothing to clear, so the set guide runs
        // directly.
        boolean skipReset = !isOtherBrowserDefault();
        if (skipReset) {
            showSetDefaultGuide();
        } else {
            ComponentName resetComponent = new ComponentName(appContext, ResetDefaultBrowserActivity.class);
            PackageManager pm = appContext.getPackageManager();
            // Enables the reset component before the second lookup of the default. Both branches
            // that follow disable it again.
            pm.setComponentEnabledSetting(resetComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            final String defaultBrowserPackage = DeviceUtils.getDefaultBrowserPackage(appContext);
            // The set step runs directly when the lookup gives no package, the platform resolver
            // "android", or the stock browser package under the matching brand check. These are
            // the same cases isOtherBrowserDefault rejects, checked again after the component
            // change.
            boolean toSetDirectly = (TextUtils.isEmpty(defaultBrowserPackage) || TextUtils.equals("android", defaultBrowserPackage))
                    || (DeviceBrandChecker.isXiaomi() && defaultBrowserPackage.equals("com.android.browser"));
            if (!toSetDirectly) {
                pm.setComponentEnabledSetting(resetComponent,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            if (toSetDirectly) {
                showSetDefaultGuide();
                if (appContext != null) {
                    ComponentName comp = new ComponentName(appContext, ResetDefaultBrowserActivity.class);
                    appContext.getPackageManager().setComponentEnabledSetting(comp,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            } else {
                String pkgName = DeviceUtils.getDefaultBrowserPackage(appContext);
                // Under the second brand check, the internal resolver package skips clearing.
                // Otherwise that brand only queues the clear guide, while other devices first open
                // the current default app's details page and then show the clear guide 500 ms
                // later.
                if (DeviceBrandChecker.isHuawei() && TextUtils.equals(pkgName, "com.huawei.android.internal.app")) {
                    showSetDefaultGuide();
                } else if (DeviceBrandChecker.isHuawei()) {
                    handler.sendEmptyMessageDelayed(2, 500);
                } else {
                    DeviceUtils.openAppDetailSettings(activity, pkgName);
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }
    }

    /**
     * Opens the system default-browser settings, except under the brand check, and shows the
     * overlay guide through message 1 after 200 ms. Nothing happens without an activity.
     */
    final void showSetDefaultGuide() {
        if (activity != null) {
            if (DeviceBrandChecker.isHuawei()) {
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                DeviceUtils.openDefaultBrowserSettings(activity);
                handler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * True only when the default package is none of these: empty, the platform resolver, this
     * app's own package string, or the brand-specific system packages. E.g. another installed
     * browser gives true, and no default gives false.
     */
    private boolean isOtherBrowserDefault() {
        String pkg = DeviceUtils.getDefaultBrowserPackage(appContext);

        boolean resut;
        if (TextUtils.isEmpty(pkg)) {
            resut = false;
        } else if (pkg.equals("android")) {
            resut = false;
        } else if (pkg.equals("com.millionaire.aries")) {
            resut = false;
        } else if (DeviceBrandChecker.isXiaomi() && pkg.equals("com.android.browser")) {
            resut = false;
        } else if (DeviceBrandChecker.isHuawei() && TextUtils.equals(pkg, "com.huawei.android.internal.app")) {
            resut = false;
        } else {
            resut = true;
        }
        return resut;
    }

    public final boolean isSelfDefaultBrowser() {
        return TextUtils.equals(DeviceUtils.getDefaultBrowserPackage(appContext), appContext.getPackageName());
    }

    /**
     * Runs after a clear attempt and resets clearRequested first. If another browser is still
     * default, it toasts and logs a failure event. If the default is gone and is not this app, it
     * queues the set guide; if this app is already default, nothing happens.
     */
    public final void clearDefaultBrowser() {
        clearRequested = false;
        if (isOtherBrowserDefault()) {
            DisplayUtils.showToast(appContext, appContext.getString(R.string.default_clear_failed));
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "default_clear_fail");
            AnalyticsTracker.get("default").logEvent(67240565, bundle);
        } else {
            if (handler != null && !isSelfDefaultBrowser()) {
                // setSource is assigned after queueing but before the delayed message runs on this
                // handler, so the set guide logs label 4.
                handler.sendEmptyMessageDelayed(3, 300);
                setSource = 4;
            }
        }
    }

    static final class GuideHandler extends Handler {
        WeakReference<DefaultBrowserGuide> ownerRef;

        public GuideHandler(DefaultBrowserGuide guide) {
            ownerRef = new WeakReference<>(guide);
        }

        @Override
        public final void handleMessage(Message msg) {
            final DefaultBrowserGuide guide = ownerRef.get();
            // Drops the message once the guide has been collected or its activity is gone or
            // finishing, so no activity is started from a dead screen.
            if (guide == null || guide.activity == null || guide.activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    Intent toSet = new Intent(guide.activity, SetDefaultBrowserActivity.class);
                    toSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // guide_type 1 selects the set guide, and from_source passes setSource on to
                    // the activity.
                    toSet.putExtra("guide_type", 1);
                    toSet.putExtra("from_source", guide.setSource);
                    guide.activity.startActivity(toSet);
                    switch (guide.setSource) {
                        case 1:
                            Bundle setFromSettingsBundle = new Bundle();
                            setFromSettingsBundle.putString("name_s", "default_setting");
                            setFromSettingsBundle.putString("from_source_s", "browser_setting");
                            AnalyticsTracker.get("default").logEvent(67240565, setFromSettingsBundle);
                            break;
                        case 2:
                            Bundle setFromPopUpBundle = new Bundle();
                            setFromPopUpBundle.putString("name_s", "default_setting");
                            setFromPopUpBundle.putString("from_source_s", "default_pop_up");
                            AnalyticsTracker.get("default").logEvent(67240565, setFromPopUpBundle);
                            break;
                        case 3:
                            Bundle setFromMenuBundle = new Bundle();
                            setFromMenuBundle.putString("name_s", "default_setting");
                            setFromMenuBundle.putString("from_source_s", "menu");
                            AnalyticsTracker.get("default").logEvent(67240565, setFromMenuBundle);
                            break;
                        case 4:
                            Bundle setFromSystemSettingBundle = new Bundle();
                            setFromSystemSettingBundle.putString("name_s", "default_setting");
                            setFromSystemSettingBundle.putString("from_source_s", "default_system_setting");
                            AnalyticsTracker.get("default").logEvent(67240565, setFromSystemSettingBundle);
                            break;
                        default:
                            break;
                    }
                    // 表明用户已经主动去设置自己的默认浏览器
                    guide.setRequested = true;
                    break;
                case 2:
                    Intent intent = new Intent(guide.activity, SetDefaultBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // guide_type 2 selects the clear guide.
                    intent.putExtra("guide_type", 2);
                    intent.putExtra("from_source", guide.clearSource);
                    guide.activity.startActivity(intent);

                    // 表明用户已经主动去清除其它默认浏览器
                    guide.clearRequested = true;
                    // The clear attempt is stored both in BrowserSettings and through PrefsUtil
                    // under the same key.
                    BrowserSettings.getInstance().setDefaultBrowserGotoClearDefault(true);
                    PrefsUtil.putBoolean(guide.appContext, "default_browser_goto_clear_default", true);
                    switch (guide.clearSource) {
                        // 浏览器设置
                        case 1:
                            Bundle clearFromSettingsBundle = new Bundle();
                            clearFromSettingsBundle.putString("name_s", "default_clear");
                            clearFromSettingsBundle.putString("from_source_s", "browser_setting");
                            // flag_s records which package was default at the moment of the clear
                            // step.
                            clearFromSettingsBundle.putString("flag_s", DeviceUtils.getDefaultBrowserPackage(guide.appContext));
                            AnalyticsTracker.get("default").logEvent(67240565, clearFromSettingsBundle);
                            break;
                        case 2:
                            Bundle clearFromPopUpBundle = new Bundle();
                            clearFromPopUpBundle.putString("name_s", "default_clear");
                            clearFromPopUpBundle.putString("from_source_s", "default_pop_up");
                            clearFromPopUpBundle.putString("flag_s", DeviceUtils.getDefaultBrowserPackage(guide.appContext));
                            AnalyticsTracker.get("default").logEvent(67240565, clearFromPopUpBundle);
                            break;
                        case 3:
                            Bundle clearFromMenuBundle = new Bundle();
                            clearFromMenuBundle.putString("name_s", "default_clear");
                            clearFromMenuBundle.putString("from_source_s", "menu");
                            clearFromMenuBundle.putString("flag_s", DeviceUtils.getDefaultBrowserPackage(guide.appContext));
                            AnalyticsTracker.get("default").logEvent(67240565, clearFromMenuBundle);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Message 3 comes from clearDefaultBrowser and reruns the set guide.
                    guide.showSetDefaultGuide();
                    break;
            }
        }
    }
}
