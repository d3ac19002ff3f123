package unnamed;

import android.content.Context;

import com.selvivo.browser.main.SuperBrowserActivity;

/**
 * Links the locker to the browser. isCallHandled reads the StatLogger flag that onCallClick sets,
 * and LockerGuideCard uses the same flag.
 */
public final class BrowserHost implements CleanListener {
    private Context context;

    public BrowserHost(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isCallHandled() {
        return StatLogger.isConfirmed(context);
    }

    @Override
    public final boolean isLockHandled() {
        return BatteryLockerConfig.isBatteryLockerEnabled(context);
    }

    @Override
    public final void onCallClick() {
        StatLogger.setConfirmed(context, true);
    }

    @Override
    public final void onLockClick() {
        SmartLockerSdk.enableBatteryLocker(context);
    }

    @Override
    public final Class getResultActivity() {
        return SuperBrowserActivity.class;
    }
}
