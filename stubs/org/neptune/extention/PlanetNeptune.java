package org.neptune.extention;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.neptune.NeptuneConfig;
import org.neptune.bean.ActivationBean;

import unnamed.NeptuneCallbacks;

/**
 * Stand-in for the maker's Neptune SDK entry point (remote config, prop-file push, activation).
 * It keeps what the app registers and pushes nothing: no activation and no config or file updates
 * ever reach the callbacks. The app reads its shipped .prop files from assets itself.
 */
public final class PlanetNeptune {

    static Context context;
    static NeptuneConfig config;
    static NeptuneCallbacks callbacks;
    static final List<String> modules = new ArrayList<String>();

    private PlanetNeptune() {
    }

    /**
     * Install time of the app from the package manager, in ms; 0 when it cannot be read. The
     * first call also keeps the context.
     */
    public static long getInstallTime(Context ctx) {
        if (ctx == null) {
            return 0L;
        }
        if (context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** Remote-config modules the app wants updates for. */
    public static void setModules(List<String> moduleNames) {
        synchronized (modules) {
            modules.clear();
            if (moduleNames != null) {
                modules.addAll(moduleNames);
            }
        }
    }

    public static void init(Context ctx, NeptuneConfig neptuneConfig) {
        getInstallTime(ctx);
        config = neptuneConfig;
    }

    public static void setCallbacks(NeptuneCallbacks neptuneCallbacks) {
        callbacks = neptuneCallbacks;
    }

    /**
     * The install was activated for the given reason (the stand-in's PlayReceiver passes "referrer"
     * when the install referrer first arrives, where the real SDK activates with its server). No
     * request is made; the registered callbacks get an activation carrying that reason.
     */
    public static void activated(String reason) {
        if (callbacks != null) {
            ActivationBean bean = new ActivationBean();
            bean.reason = reason;
            callbacks.onActivateSuccess(bean);
        }
    }

    /** Called when the main screen opens; the real SDK checks for updates here. */
    public static void onMainScreenOpened() {
    }
}
