package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device-level helpers: ids and channel, the default browser and its settings screens, sharing
 * the app, and what the system itself does or forbids.
 */
public class DeviceUtils {

    protected DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    /**
     * True when the window does not resize for the keyboard, so the keyboard would cover the
     * address input's suggestions.
     */
    public static boolean shouldAdjustWindow(android.app.Activity activity) {
        int mode = activity.getWindow().getAttributes().softInputMode;
        return (mode & android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                != android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /** Makes the window resize for the keyboard, keeping its keyboard state setting. */
    public static void adjustWindow(android.app.Activity activity) {
        int mode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode((mode & android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static String getChannel(Context context, String defValue) {
        String channel = DeviceIds.getChannelId(context);
        return TextUtils.isEmpty(channel) ? defValue : channel;
    }

    /**
     * The package that opens web links without asking: "android" while the system chooser does,
     * "" when nothing can open them.
     */
    public static String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    /** The system screen for choosing default apps, or this app's details where there is none. */
    public static Intent createSettingsIntent(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    /** Starts the intent; false when no app takes it. */
    public static boolean launchIntent(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean openDefaultBrowserSettings(Context context) {
        return launchIntent(context, createSettingsIntent(context));
    }

    /** The app details screen of a package, where its "open by default" choice is cleared. */
    public static boolean openAppDetailSettings(Context context, String packageName) {
        return launchIntent(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }

    /** Offers the app's store link to other apps. */
    public static void shareApp(Context context) {
        String text = context.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id="
                + context.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        launchIntent(context, Intent.createChooser(send, null));
    }

    /** Android 13 and later show their own notice when an app copies to the clipboard. */
    public static boolean hasSystemCopyNotice(Context context) {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** The user has restricted the app's background work, so nothing may run behind other apps. */
    public static boolean isRestricted(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= 28 && am != null && am.isBackgroundRestricted();
    }

    static final int MAX_SEARCH_RECORDS = 20;

    /**
     * Keeps the latest typed searches, newest first and without repeats, in the pref
     * "search_records". A typed address is not kept: it lands in the browsing history.
     */
    public static void addSearchRecord(String text, boolean isUrl) {
        if (isUrl || AppHolder.app == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        String query = text.trim().replace('\n', ' ');
        android.content.SharedPreferences prefs = AppHolder.app.getSharedPreferences("search_records", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder(query);
        int recordCount = 1;
        for (String old : prefs.getString("search_records", "").split("\n")) {
            if (recordCount >= MAX_SEARCH_RECORDS) break;
            if (!old.isEmpty() && !old.equals(query)) {
                sb.append('\n').append(old);
                recordCount++;
            }
        }
        prefs.edit().putString("search_records", sb.toString()).apply();
    }
}
