package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * Records uncaught errors (after the config's filters) and errors the code reports, then hands
 * uncaught ones to the previous handler. Three crashes within ten minutes put the next start in
 * safe mode, where the application sets up nothing but its base. Crash files are not uploaded.
 */
public final class CrashReporter {

    static final long SAFE_MODE_WINDOW = 10 * 60 * 1000L;
    static final int SAFE_MODE_CRASHES = 3;

    private static CrashReportConfig config;
    private static CrashStatListener statListener;
    private static Bundle settings;

    /** Whether this start runs in safe mode; a safe start clears the count. */
    public static boolean checkSafeMode(Context context) {
        Context app = context != null ? context : AppHolder.app;
        if (app == null) {
            return false;
        }
        SharedPreferences prefs = prefs(app);
        boolean safe = prefs.getInt("count", 0) >= SAFE_MODE_CRASHES
                && System.currentTimeMillis() - prefs.getLong("first", 0L) < SAFE_MODE_WINDOW;
        if (safe) {
            prefs.edit().clear().commit();
        }
        return safe;
    }

    public static synchronized void init(Application app, CrashReportConfig crashConfig, Bundle crashSettings) {
        config = crashConfig;
        settings = crashSettings;
        statListener = crashConfig.createStatListener();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                for (CrashFilter filter : config.filters) {
                    if (filter.filter(t, e) == CrashFilter.Action.SKIP) {
                        return;
                    }
                }
                CrashStatData data = record(t, e);
                for (CrashFilter filter : config.filters) {
                    filter.onStat(data, e);
                }
                if (config.callbackHolder.callback != null) {
                    config.callbackHolder.callback.onCrashRecorded(data, e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /** Logs an error the code caught and went on after. */
    public static void report(Throwable e) {
        String tag = config == null ? "CrashReporter" : config.logTag;
        Log.w(tag, "reported", e);
        log("caught", e);
    }

    private static CrashStatData record(Thread t, Throwable e) {
        Context context = config.context;
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        boolean inWindow = now - prefs.getLong("first", 0L) < SAFE_MODE_WINDOW;
        int count = inWindow ? prefs.getInt("count", 0) + 1 : 1;
        prefs.edit().putInt("count", count).putLong("first", inWindow ? prefs.getLong("first", now) : now).commit();
        Log.e(config.logTag, "uncaught in " + t.getName(), e);
        log("uncaught", e);
        return new CrashStatData(t.getName(), IoUtils.getProcessName(), now, count);
    }

    private static void log(String kind, Throwable e) {
        if (statListener == null) {
            return;
        }
        Bundle extras = new Bundle(settings == null ? new Bundle() : settings);
        extras.putString("name_s", kind);
        extras.putString("text_s", String.valueOf(e));
        statListener.log(67262581, "crash", extras);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("crash_record", Context.MODE_PRIVATE);
    }
}
