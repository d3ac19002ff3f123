package unnamed;

import android.content.Context;

import com.selvivo.browser.main.SuperBrowserActivity;

/**
 * Links the locker to the browser. isEnabled reads the StatLogger flag that markDismissed sets,
 * and LockerGuideCard uses the same flag.
 */
public final class BrowserHost implements CleanListener {
    private Context context;

    public BrowserHost(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isEnabled() {
        return StatLogger.isConfirmed(context);
    }

    @Override
    public final boolean isAvailable() {
        return BatteryLockerConfig.isBatteryLockerEnabled(context);
    }

    @Override
    public final void markDismissed() {
        StatLogger.setConfirmed(context, true);
    }

    @Override
    public final void openMainPage() {
        SmartLockerSdk.enableBatteryLocker(context);
    }

    @Override
    public final Class getTargetActivity() {
        return SuperBrowserActivity.class;
    }
}
