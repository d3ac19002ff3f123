/*
 * Wires the browser's analytics at startup and offers static helpers that pack event fields into a
 * Bundle and log them. init registers entry activities, a LockerAnalytics listener that routes
 * extension events to StatsDispatcher or PageTracker, and the sync option from BrowserConfig, then
 * calls StatsInitializer and adds a sync listener that puts account, push, browser and
 * feature-toggle state into each sync bundle. Most helpers go through sendEvent, which lazily
 * caches the "browser" Analytics instance; a few log to a channel named by the caller or to
 * "default". Event ids are fixed per helper group, and URL-like strings must pass isValidUrl.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivo.browser.shortcut.ShortcutEnterActivity;
import com.wasp.sdk.push.PushMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Browser埋点管理
 */
public final class StatsReporter {

    /**
     * Whichever lazy getter below runs first fixes the channel for all later calls. That is
     * always "browser".
     */
    private static Analytics analytics;

    /**
     * Registers entry activities, the LockerAnalytics listener and the sync option before
     * StatsInitializer.init, then adds the sync listener.
     */
    public static void init(Application app) {

        // 添加快捷方式入口类
        List lghtEntryList = new ArrayList<>();
        // The raw List holds a Class object; only the shortcut entry activity is registered.
        lghtEntryList.add(ShortcutEnterActivity.class);
        PageTracker.setEntryActivities(lghtEntryList);

        // 扩展埋点接口
        LockerAnalytics.setListener(new LockerAnalytics.Listener() {
            // onEvent and onEventExtra both hand the id and extras to StatsDispatcher.dispatch
            // unchanged, with no marker of which callback fired.
            @Override
            public void onEvent(int nameId, Bundle extra) {
                StatsDispatcher.dispatch(nameId, extra);
            }

            @Override
            public void onEventExtra(int nameId, Bundle extra) {
                StatsDispatcher.dispatch(nameId, extra);
            }

            @Override
            public void onTripleEvent(String name, String flag1, String flag2) {
                StatsDispatcher.dispatchTriple(name, flag1, flag2);
            }

            // Click and custom callbacks bypass StatsDispatcher and go to the PageTracker
            // singleton.
            @Override
            public void onClick(String name) {
                PageTracker.getInstance().trackClick(name);
            }

            @Override
            public void onCustom(String name) {
                PageTracker.getInstance().trackCustom(name);
            }
        });

        // Alex sync config.
        boolean enableLog = BrowserConfig.getInstance().getInt("alex.stat.enable", 0) != 0;
        // Any non-zero value, e.g. 2, enables the option; the default 0 disables it.
        if (enableLog) {
            SyncConfig.setOption(SyncOption.ENABLE_ALEX, true);
        } else {
            SyncConfig.setOption(SyncOption.ENABLE_ALEX, false);
        }

        // Passes the provider as a class, not an instance; its overrides below supply channel,
        // version, device id, region and allowed channels.
        StatsInitializer.init(app, AppInfoProvider.class);

        // Fills the given bundle in place on each onSync call.
        StatsInitializer.setSyncListener(new SyncConfig.Listener() {
            @Override
            public void onSync(Bundle bundle) {
                // An exception keeps the fields added before it, since the catch swallows it and
                // the rest are skipped.
                try {
                    LockerAnalytics.appendParams(bundle);

                    // account
                    Context context = AppHolder.app;
                    // Key suffixes mark the value type: _b for booleans, _s for strings, and _l on
                    // the 0/1 ints below.
                    bundle.putBoolean("account_active_b", LoginChecker.isAccountActive(context));
                    // Push counts as active when PushHelper yields a non-empty token from the
                    // registration's token.
                    String pushToken = PushHelper.getToken(context, PushMessageManager.getInstance().getRegistration().getToken());
                    bundle.putBoolean("push_active_b", !TextUtils.isEmpty(pushToken));
                    bundle.putString("default_browser_s", UrlValidator.getDefaultBrowser(context));
                    // isRedEnabled and locker below both come from isBatteryLockerEnabled, giving
                    // is_locker_enable_b as a boolean and smart_locker_l as 1 or 0.
                    boolean isRedEnabled = BatteryLockerConfig.isBatteryLockerEnabled(context);
                    bundle.putBoolean("is_locker_enable_b", isRedEnabled);
                    bundle.putBoolean("link_copy_b", UrlValidator.isLinkCopyEnabled(context));
                    bundle.putBoolean("usage_permission_enable_b", ToastUtils.hasUsagePermission(context));
                    // The same stored country code that OneTapStrategy compares; empty when unset.
                    String strategy = PrefsUtils.getString(context, "B_CCS", "");
                    int locker = BatteryLockerConfig.isBatteryLockerEnabled(context) ? 1 : 0;
                    int call = CallReminderConfig.isEnabled(context) ? 1 : 0;
                    int appQuit = AppQuitChecker.isEnabled(AppQuitConfig.getInstance(context).settings) ? 1 : 0;
                    int notiAd = NotifyAdConfig.getInstance(context).isEnabled() ? 1 : 0;
                    int notiClean = CleanConsentPrefs.getInstance(context).isEnabled() ? 1 : 0;

                    bundle.putInt("smart_locker_l", locker);
                    bundle.putInt("call_reminder_l", call);
                    bundle.putInt("app_quit_l", appQuit);
                    bundle.putInt("noti_ad_l", notiAd);
                    bundle.putInt("noti_clean_l", notiClean);
                    bundle.putString("location_strategy_s", strategy);

                    ExtraParams.append(bundle, SdkConfig.params);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void logMoveEvent(String name, String from, String to) {
        Bundle moveBundle = new Bundle();
        moveBundle.putString("name_s", name);
        moveBundle.putString("from_position_s", from);
        moveBundle.putString("to_position_s", to);
        // Logs to the "default" channel on every call, not through the cached browser instance.
        Analytics.get("default").logEvent(67241077, moveBundle);
    }

    public static void logBooleanEvent(String name, boolean flag1, boolean flag2) {
        // Lazily caches the browser channel; logTripleEvent, sendEvent and logCustom repeat this
        // check on the same field.
        if (analytics == null) {
            analytics = Analytics.get("browser");
        }
        Bundle bundle = new Bundle();
        // Booleans become "1" or "0", e.g. (true, false) logs "1" and "0", with a fresh empty
        // extras bundle.
        analytics.logTripleWithExtras(name, String.valueOf(flag1 ? 1 : 0), String.valueOf(flag2 ? 1 : 0), bundle);
    }

    public static void logTripleEvent(String name, String flag1, String flag2) {
        if (analytics == null) {
            analytics = Analytics.get("browser");
        }
        analytics.logTriple(name, flag1, flag2);
    }

    /**
     * Common path for most helpers below: it logs the id and bundle on the cached browser
     * instance, creating that instance on first use.
     */
    public static void sendEvent(int nameId, Bundle extra) {
        if (analytics == null) {
            analytics = Analytics.get("browser");
        }
        analytics.logEvent(nameId, extra);
    }

    /**
     * Logs on the given channel; the cached instance is left as it is.
     */
    public static void sendEventForChannel(int nameId, String channel, Bundle extra) {
        Analytics.get(channel).logEvent(nameId, extra);
    }

    /**
     * Uses the same event id as logFromSource, logContainerEvent, logShare, logHotTopSite and
     * logStyleSourceEvent; these are told apart by name_s and their extra keys.
     */
    public static void logClick(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        sendEvent(67262581, bundle);
    }

    /** The same click event with its source (callers use both names). */
    public static void logClick(String name, String source) {
        // Delegates to logFromSource, adding from_source_s to the name_s that the one-argument
        // form sends.
        logFromSource(name, source);
    }

    /** An event on the given channel; the cached instance is left as it is. */
    public static void logEvent(int nameId, String channel, Bundle extra) {
        Analytics.get(channel).logEvent(nameId, extra);
    }

    /**
     * Alias of sendEvent.
     */
    public static void logAction(int nameId, Bundle extra) {
        sendEvent(nameId, extra);
    }

    /**
     * Passes name on as the Analytics channel via sendNamedEvent.
     */
    public static void logNamed(String name, Bundle bundle) {
        sendNamedEvent(name, bundle);
    }

    /**
     * Sends name_s alone under the event id that logDuration and logSourceEvent also use.
     */
    public static void logBug(String name) {
        logNameEvent(name);
    }

    /** A shown view; reportShow is the same event. */
    public static void logShow(String name, String source) {
        logSourceEvent(name, source);
    }

    public static void reportShow(String name, String source) {
        logShow(name, source);
    }

    /**
     * Delegates to logFlaggedName, which sends name_s and flag_s.
     */
    public static void reportEvent(String name, String flag) {
        logFlaggedName(name, flag);
    }

    /** The shared URL is left out when empty or over 1000 characters. */
    public static void logShare(String source, String packageName, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "share");
        bundle.putString("from_source_s", source);
        bundle.putString("package_s", packageName);
        if (isValidUrl(url)) {
            bundle.putString("url_s", url);
        }
        sendEvent(67262581, bundle);
    }

    public static void logFromSource(String name, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        sendEvent(67262581, bundle);
    }

    public static void logContainerEvent(String name, String source, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        bundle.putString("container_s", container);
        sendEvent(67262581, bundle);
    }

    /**
     * No name_s here; source and target travel as from_source_s and to_destination_s, with the URL
     * only when isValidUrl passes.
     */
    public static void logPageNavigation(String source, String target, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("from_source_s", source);
        bundle.putString("to_destination_s", target);
        if (isValidUrl(url)) {
            bundle.putString("url_s", url);
        }
        sendEvent(67241845, bundle);
    }

    /**
     * Optional fields are added only when present: the file type when non-empty, and the link and
     * referrer when isValidUrl holds; size and location are always put.
     */
    public static void logDownloadStart(String id, String type, long size, String dir, String linkAddress,
            String refUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("action_s", "start");
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("file_type_s", type);
        }
        if (isValidUrl(linkAddress)) {
            bundle.putString("link_address_s", linkAddress);
        }
        if (isValidUrl(refUrl)) {
            bundle.putString("ref_url_s", refUrl);
        }
        bundle.putLong("file_size_l", size);
        bundle.putString("download_location_s", dir);
        sendEvent(67240821, bundle);
    }

    /**
     * Pairs with logDownloadStart and logDownloadPause through id_s and the same event id, told
     * apart by action_s.
     */
    public static void logDownloadEnd(String id, String code, String msg, long take) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("action_s", "end");
        bundle.putString("result_code_s", code);
        bundle.putString("result_info_s", msg);
        bundle.putLong("take_l", take);
        sendEvent(67240821, bundle);
    }

    public static void logDownloadPause(String id, String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("action_s", "pause");
        // The pause trigger is stored under result_code_s.
        bundle.putString("result_code_s", trigger);
        sendEvent(67240821, bundle);
    }

    public static void logHotTopSite(int position, String url, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "b_locker_hottopsites");
        // Position is sent as a string, e.g. 3 becomes "3"; the URL is not length-checked here,
        // unlike in logShare.
        bundle.putString("position_s", String.valueOf(position));
        bundle.putString("url_s", url);
        bundle.putString("from_source_s", from);
        sendEvent(67262581, bundle);
    }

    public static void logTaskEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (!TextUtils.isEmpty(null)) {
            bundle.putString("url_s", null);
        }
        if (!TextUtils.isEmpty(null)) {
            bundle.putString("result_code_s", null);
        }
        sendEvent(67244405, bundle);
    }

    /**
     * Shares its event id with logTaskEvent and sendNamedEvent.
     */
    public static void logWebPageAction(String action, String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "web_page");
        bundle.putString("action_s", action);
        bundle.putString("trigger_s", trigger);
        // result_code_s is always "200"; only action and trigger vary.
        bundle.putString("result_code_s", "200");
        sendEvent(67244405, bundle);
    }

    /**
     * Shares its event id with logSearch.
     */
    public static void logSearchTrigger(String trigger, String engine) {
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", trigger);
        // An empty or null engine is sent as "default".
        if (TextUtils.isEmpty(engine)) {
            bundle.putString("inner_search_engine_s", "default");
        } else {
            bundle.putString("inner_search_engine_s", engine);
        }
        sendEvent(67262837, bundle);
    }

    public static void sendNamedEvent(String name, Bundle bundle) {
        // The name selects the Analytics channel rather than filling a field; the bundle is logged
        // unchanged.
        Analytics.get(name).logEvent(67244405, bundle);
    }

    public static void logSearch(String term, String searchEngine, String fromSource, String fromPage) {
        Bundle bundle = new Bundle();
        // The query is kept only when it passes the same check as URLs: non-empty and at most 1000
        // characters.
        if (isValidUrl(term)) {
            bundle.putString("query_s", term);
        }
        bundle.putString("trigger_s", searchEngine);
        bundle.putString("from_source_s", fromSource);
        // from_page_s is omitted when fromPage is empty, whereas fromSource is always put.
        if (!TextUtils.isEmpty(fromPage)) {
            bundle.putString("from_page_s", fromPage);
        }
        sendEvent(67262837, bundle);
    }

    public static void logNameEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        sendEvent(67240565, bundle);
    }

    /**
     * Receives DurationTimer spans; the duration is in milliseconds, as computed there.
     */
    public static void logDuration(String name, long duration) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        sendEvent(67240565, bundle);
    }

    /**
     * status is stored under flag_s alongside both longs.
     */
    public static void logDurationInterval(String name, long duration, long interval, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        bundle.putLong("interval_l", interval);
        bundle.putString("flag_s", status);
        sendEvent(67240565, bundle);
    }

    /**
     * logShow and reportShow land here.
     */
    public static void logSourceEvent(String name, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        sendEvent(67240565, bundle);
    }

    /**
     * Same fields as logContainerEvent, but under the id that logDuration uses.
     */
    public static void logContainerSourceEvent(String name, String source, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        bundle.putString("container_s", container);
        sendEvent(67240565, bundle);
    }

    public static void logFlagEvent(String name, String source, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        bundle.putString("flag_s", flag);
        sendEvent(67240565, bundle);
    }

    /**
     * Same three fields as logStyleSourceEvent, but under logDuration's event id instead of the
     * click one.
     */
    public static void logStyleEvent(String name, String style, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("style_s", style);
        bundle.putString("from_source_s", source);
        sendEvent(67240565, bundle);
    }

    /**
     * Uses a separate event id that only logFlaggedName shares.
     */
    public static void logNameOnly(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        sendEvent(67247477, bundle);
    }

    public static void logFlaggedName(String name, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("flag_s", flag);
        sendEvent(67247477, bundle);
    }

    /**
     * Example: "" or null gives false, a 1000-character string gives true, and 1001 characters
     * give false.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.length() <= 1000;
    }

    public static void logStyleSourceEvent(String name, String style, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("style_s", style);
        bundle.putString("from_source_s", source);
        sendEvent(67262581, bundle);
    }

    public static void logCustom(String name) {
        if (analytics == null) {
            analytics = Analytics.get("browser");
        }
        // Logs a bare action name with no bundle.
        analytics.logAction(name);
    }

    /**
     * Supplies app details to StatsInitializer; channel, device id and region are read from
     * AppHolder.app on each call.
     */
    public static class AppInfoProvider extends StatsAppInfo {
        @Override
        public final String getChannel() {
            return DeviceIds.getChannelId(AppHolder.app);
        }

        @Override
        public final String getVersionName() {
            // The version string is fixed here, not read from the package.
            return "1.4.0.1010";
        }

        @Override
        public final String getDeviceId() {
            return DeviceIdHelper.getDeviceId(AppHolder.app, "");
        }

        @Override
        public final List<String> getAllowedChannels() {
            // Builds a new single-entry list on each call.
            List<String> gpChannel = new ArrayList<>();
            gpChannel.add("GP");
            return gpChannel;
        }

        @Override
        public final String getRegion() {
            return DeviceIds.getRegionCode(AppHolder.app);
        }

        @Override
        public final boolean isEnabled() {
            // Reporting is always enabled from this provider's side.
            return true;
        }
    }
}
