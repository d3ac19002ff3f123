/*
 * Holds one shared environment for the aggregated SDK modules: the application context, process
 * flags, per-module switches and the screen state. The screen receiver keeps the screen flag
 * current and, on screen on, nudges the enabled notify-ad and clean-notification modules. Each
 * Updater subclass binds one .prop file name so that a config update can run as a Runnable handed
 * to PropDispatcher.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lormetor.notify.clean.NotifyCleanMiddleActivity;

/**
 * Where the aggregated SDK modules (notify ads, notify clean ads, interstitial, call show) run and
 * which are on; it keeps the screen state for them and tells their config readers of updates.
 */
public final class AggSdkEnv {

    private static AggSdkEnv instance;

    final Context context;
    public String processName;
    public boolean isMainProcess;
    public boolean isCoreProcess;
    public boolean notifyAdsEnabled;
    public boolean notifyCleanAdsEnabled;
    public boolean interstitialPrEnabled;
    public boolean callShowEnabled;
    /**
     * It starts true, and volatile makes a write from the receiver visible to other threads that
     * read it.
     */
    volatile boolean screenOn = true;

    /**
     * Follows the screen turning on and off. On screen on, the turned-on modules get their turn:
     * the notify ad (message 6) and the clean notification.
     */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than ACTION_SCREEN_OFF sets the flag true, so only an off broadcast
            // stops the work below.
            screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            if (!screenOn) {
                return;
            }
            NotifyAdManager notifyAdManager = NotifyAdManager.getInstance(context);
            // Three checks must pass: the module switch, the manager's own enabled state, and no
            // request in flight. A screen-on during a pending request therefore queues no second
            // message.
            if (notifyAdsEnabled && notifyAdManager.isEnabled() && !notifyAdManager.requesting) {
                notifyAdManager.messageHandler.sendEmptyMessage(6);
            }
            // The clean notification needs both the switch and isDue; it is shown with id 0 and
            // opens the middle activity.
            if (notifyCleanAdsEnabled && NotifyCleanHelper.isDue(context)) {
                CleanNotifier.showCleanNotification(context, 0, new Intent(context, NotifyCleanMiddleActivity.class));
            }
        }
    };

    private AggSdkEnv(Context context) {
        // Keeping the application context stops the singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized AggSdkEnv getInstance(Context context) {
        if (instance == null) {
            instance = new AggSdkEnv(context);
        }
        return instance;
    }

    /**
     * Lets callers check for an instance without creating one.
     */
    public static synchronized boolean isReady() {
        return instance != null;
    }

    public static synchronized Context getContext() {
        // Null until getInstance has run.
        return instance == null ? null : instance.context;
    }

    static class Updater implements Runnable {
        final Context context;
        final String fileName;

        Updater(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // Dispatches the bound file name on whatever thread runs this Runnable.
            PropDispatcher.dispatch(context, fileName);
        }
    }

    public static final class NotifyAdParamUpdater extends Updater {
        public NotifyAdParamUpdater(AggSdkEnv env, Context context) {
            super(context, "interstitial_pr.prop");
        }
    }

    public static final class NotifyAdUpdater extends Updater {
        public NotifyAdUpdater(AggSdkEnv env, Context context) {
            super(context, "notify_ads.prop");
        }
    }

    public static final class NotifyCleanAdUpdater extends Updater {
        public NotifyCleanAdUpdater(AggSdkEnv env, Context context) {
            super(context, "notify_clean_ads.prop");
        }
    }

    public static final class InterstitialAdParamsUpdater extends Updater {
        public InterstitialAdParamsUpdater(AggSdkEnv env, Context context) {
            super(context, "call_show.prop");
        }
    }
}
