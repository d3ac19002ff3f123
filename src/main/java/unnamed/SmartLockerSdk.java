/*
 * Entry point of the locker library, and init must run first. It stores the config and application
 * context, moves custom card actions into CustomCardCache, starts LockerManager and its heartbeat,
 * and registers analytics fillers and listeners. It then loads the package list and report
 * settings, and finally requires the weather library's DAO class to be present. getCallback,
 * getSettings and BatteryLockerConfig.setEnabled later read the static config, and getLockerData
 * builds consent data for the locker's features.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SmartLockerSdk {
    /**
     * Null until init; getCallback and getSettings return null before then.
     */
    public static SmartLockerConfig config;
    public static Context appContext;

    public static void init(Context context, SmartLockerConfig config) {
        SmartLockerSdk.config = config;
        appContext = context.getApplicationContext();
        Context applicationContext;
        // Cards for ids 1 and 6 are keyed by their own cardId, with a layout chosen by slot. Ids
        // 2, 3, 4, 5, 7 and 8 go under the fixed keys 5, 6, 7, 8, 16 and 15. Any other id is
        // skipped.
        if (config.actions != null && config.actions.size() != 0) {
            for (CustomCardCache.Builder next : config.actions) {
                if (next.id == 1 || next.id == 6) {
                    // Slot 1 gives layout 1. Otherwise an id-6 card outside slot 2 gives 3, and
                    // everything else gives 2. For example, id 6 in slot 3 gets 3, id 1 in slot 3
                    // gets 2, and id 6 in slot 2 gets 2.
                    if (next.slot == 1) {
                        next.info.layoutType = 1;
                    } else if (next.slot != 2 && next.id == 6) {
                        next.info.layoutType = 3;
                    } else {
                        next.info.layoutType = 2;
                    }
                    CustomCardCache.cache.put(next.info.cardId, next.info);
                } else if (next.id == 2) {
                    CustomCardCache.cache.put(5, next.info);
                } else if (next.id == 3) {
                    CustomCardCache.cache.put(6, next.info);
                } else if (next.id == 4) {
                    CustomCardCache.cache.put(7, next.info);
                } else if (next.id == 5) {
                    CustomCardCache.cache.put(8, next.info);
                } else if (next.id == 7) {
                    CustomCardCache.cache.put(16, next.info);
                } else if (next.id == 8) {
                    CustomCardCache.cache.put(15, next.info);
                }
            }
            // The list is emptied after caching, so calling init again with the same config adds
            // no cards.
            config.actions.clear();
        }
        applicationContext = context.getApplicationContext();
        LockerManager.init(applicationContext);
        // On the first init in a process the heartbeat time is still 0, so this starts the
        // charging service.
        LockerManager.beatHeartbeat(applicationContext);
        final Context lockerContext = context.getApplicationContext();
        LockerAnalytics.register("smart_locker", new LockerAnalytics.Filler() {
            @Override
            public final void fill(Bundle out) {
                String key = "smart_locker_s";
                String value = BatteryLockerConfig.isBatteryLockerEnabled(lockerContext) ? "1" : "0";
                out.putString(key, value);
                key = "system_locker_s";
                value = LockerFeatureChecker.isSystemLockerEnabled(lockerContext) ? "1" : "0";
                out.putString(key, value);
                key = "locker_style_s";
                value = CardSwitchManager.getInstance(lockerContext).isFunctionalLocker() ? "functional_locker" : "trade_locker";
                out.putString(key, value);
                key = "smart_locker_search_s";
                value = BatteryLockerConfig.isLockerSearchEnabled(lockerContext) ? "1" : "0";
                out.putString(key, value);
                if (BatteryLockerConfig.isBatteryLockerEnabled(lockerContext)) {
                    key = "daily_weather_s";
                    value = ChargeModePrefs.getBoolean(lockerContext, "lw_sp_w_daily", true) ? "1" : "0";
                    out.putString(key, value);
                    key = "weather_change_s";
                    value = ChargeModePrefs.getBoolean(lockerContext, "lw_sp_w_reminder", true) ? "1" : "0";
                    out.putString(key, value);
                }
                Log.d("SmartLockerSDK", "========logEventState==========" + out);
            }
        });
        Log.i("SmartLockerSDK", "init: " + context.getApplicationContext().getPackageName());
        Log.i("SmartLockerSDK", "init isInitRequestHotWord: " + config.hotWordEnabled);
        PackageConfig packageConfig = PackageConfig.getInstance(context.getApplicationContext());
        InputStream fileInputStream = null;
        try {
            // When PackageConfig.debug is set, a copy on external storage takes precedence; if it
            // cannot be opened, the bundled file is used.
            if (PackageConfig.debug) {
                try {
                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (absolutePath != null) {
                        fileInputStream = new FileInputStream(FileUtils.join(absolutePath, "s_locker_package.dat"));
                        Log.i("PackageConfig", "Load from SD.");
                    }
                } catch (Exception e) {
                }
            }
            if (fileInputStream == null) {
                fileInputStream = FileUtils.openStream(packageConfig.context, "s_locker_package.dat");
            }
            packageConfig.loadPackages(PackageConfig.parse(fileInputStream));
        } catch (Exception e2) {
            if (PackageConfig.debug) {
                Log.e("PackageConfig", "", e2);
            }
        }
        ReportConfig.Builder reportBuilder = ReportConfig.Builder.create();
        reportBuilder.deviceId = DeviceUtils.getDeviceId(context.getApplicationContext());
        reportBuilder.level = config == null ? (short) 0 : config.flags;
        reportBuilder.channel = DeviceUtils.getChannel(context.getApplicationContext(), "");
        reportBuilder.packageName = context.getApplicationContext().getPackageName();
        reportBuilder.testMode = false;
        reportBuilder.sendEnabled = true;
        reportBuilder.init(context.getApplicationContext());
        XalManager.init(context.getApplicationContext(), config.hotWordEnabled);
        XalManager.setListener(new XalListener() {
            @Override
            public final void onEvent(int eventId, Bundle bundle) {
                Log.i("SmartLockerSDK", "logEventXal context.getApplicationContext().getPackageName(): " + bundle);
                // Events arriving before LockerAnalytics exists are dropped.
                if (LockerAnalytics.getInstance() != null) {
                    LockerAnalytics.getInstance().log(eventId, bundle);
                }
            }
        });
        // The check runs last, so when it throws, all the setup above has already taken effect.
        if (!isWeatherSdkAvailable()) {
            throw new IllegalArgumentException("Plz Check the progurad for weather sdk(om.weathersdk.weather.dao), or Must upt the weather sdk more than 1.0.13 ");
        }
    }

    private static boolean isWeatherSdkAvailable() {
        try {
            // A missing class makes forName throw, which is caught and reported as false.
            Class daoSession = Class.forName("com.weathersdk.weather.dao.DaoSession");
            Log.d("SmartLockerSDK", "weather sdk DaoSession" + daoSession);
            if (daoSession != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void enableBatteryLocker(Context context) {
        // Turns the locker on with the permission guide allowed.
        BatteryLockerConfig.getInstance(context).setEnabled(context, true, false);
    }

    public static Callback getCallback() {
        return config == null ? null : config.callback;
    }

    public static LockerSettings getSettings() {
        return config == null ? null : config.settings;
    }

    public static ExposedDataWrapper getLockerData(Context context, String... exceptModules) {
        ExposedDataWrapper data = GdprManager.getWrapper(context, "g_locker_c", "locker_feature");
        // Returns null when there is no wrapper or it has no modules.
        if (data == null || data.getModuleList() == null || data.getModuleList().isEmpty()) {
            return null;
        }
        data.setTitle(context.getResources().getString(R.string.sl_consent_data_feature_title));
        Iterator<GdprModule> iterator = data.getModuleList().iterator();
        // With no exceptModules the list is empty, and no module is removed by exclusion.
        List listExcept = Arrays.asList(exceptModules);
        while (iterator.hasNext()) {
            GdprModule gdprModule = iterator.next();
            // Null entries are left in the list untouched.
            if (gdprModule != null) {
                if (listExcept != null && !listExcept.isEmpty() && listExcept.contains(gdprModule.getModuleId())) {
                    iterator.remove();
                } else {
                    ArrayList<String> moduleDescriptions = new ArrayList<>();
                    // Under consent plan two only FM_271 survives, with the weather description;
                    // every other module is removed.
                    if (GdprPermissions.isConsentPlanTwo(context)) {
                        if (TextUtils.equals("FM_271", gdprModule.getModuleId())) {
                            moduleDescriptions.add(context.getResources().getString(R.string.sl_consent_data_weather_d_144));
                            gdprModule.setModuleDesc(moduleDescriptions);
                        } else {
                            iterator.remove();
                        }
                    } else {
                        // Otherwise FM_269, FM_15, FM_196 and FM_271 each get one description. Any
                        // other id keeps its place with an empty description list.
                        if (TextUtils.equals("FM_269", gdprModule.getModuleId())) {
                            moduleDescriptions.add(context.getResources().getString(R.string.sl_consent_data_battery_d_143));
                        } else if (TextUtils.equals("FM_15", gdprModule.getModuleId())) {
                            moduleDescriptions.add(context.getResources().getString(R.string.sl_consent_data_memory_d_14));
                        } else if (TextUtils.equals("FM_196", gdprModule.getModuleId())) {
                            moduleDescriptions.add(context.getResources().getString(R.string.sl_consent_data_setting_d_28));
                        } else if (TextUtils.equals("FM_271", gdprModule.getModuleId())) {
                            moduleDescriptions.add(context.getResources().getString(R.string.sl_consent_data_weather_d_144));
                        }
                        gdprModule.setModuleDesc(moduleDescriptions);
                    }
                }
            }
        }
        Log.i("SmartLockerSDK", "getLockerData--ExposedDataWrapper: " + new GsonParser().toJson(data));
        return data;
    }

    public interface Callback {
        void onDone();
    }
}
