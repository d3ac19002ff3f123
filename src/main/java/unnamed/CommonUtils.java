/*
 * Static helpers for finding the default SMS app, parsing hex colours and toggling a window's
 * fullscreen flag, plus a shared Random and a number formatter capped at two fraction digits.
 * getDefaultSmsPackageName uses a reflective call on API 19 and later and a preferred-activity
 * search on older versions.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class CommonUtils {
    public static final Random random = new Random();
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    public static String getDefaultSmsPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return getDefaultSmsPackageReflect(context);
        }
        // Before API 19, pick the first SMS app that has a preferred activity
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", "", null));
        PackageManager packageManager = context.getPackageManager();
        // Flag 65536 is MATCH_DEFAULT_ONLY, which limits results to activities that accept the
        // default category.
        List<ResolveInfo> listActivityInfo = packageManager.queryIntentActivities(intent, 65536);
        if (listActivityInfo == null || listActivityInfo.size() <= 0) {
            return null;
        }
        for (ResolveInfo resolveInfo : listActivityInfo) {
            if (resolveInfo != null) {
                List<IntentFilter> filters = new ArrayList();
                List<ComponentName> activities = new ArrayList();
                // Fills activities with the preferred activities that this package has registered;
                // a non-empty result marks it as the SMS app chosen as default.
                packageManager.getPreferredActivities(filters, activities, resolveInfo.activityInfo.packageName);
                if (activities.size() > 0) {
                    return resolveInfo.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    private static String getDefaultSmsPackageReflect(Context context) {
        String packageName = null;
        try {
            // Calls Telephony.Sms.getDefaultSmsPackage reflectively; any failure, including a
            // missing class or method, returns null.
            Method method = Class.forName("android.provider.Telephony$Sms").getMethod("getDefaultSmsPackage", new Class[]{Context.class});
            return (String) method.invoke(null, new Object[]{context});
        } catch (Exception e) {
            return packageName;
        }
    }

    // Parses an 8-digit AARRGGBB hex string; returns -1 if it is not one
    public static int parseHexColor(String colorStr) {
        long color = -1;
        try {
            // Inputs of any other length, and inputs with non-hex characters that make parseLong
            // throw, leave color at -1.
            if (!TextUtils.isEmpty(colorStr) && colorStr.length() == 8) {
                String alpha = colorStr.substring(0, 2);
                color = Long.parseLong(colorStr.substring(2), 16);
                // Shifts the alpha byte above the 24 RGB bits; for "80FF0000" this is 0x80 << 24 |
                // 0xFF0000, and the int cast yields 0x80FF0000, a negative int. An input of
                // "FFFFFFFF" also yields -1.
                color |= Long.parseLong(alpha, 16) << 24;
            }
        } catch (Throwable e) {
        }
        return (int) color;
    }

    public static void setFullScreen(Window window, boolean isFull) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (!isFull) {
            // -1025 is the complement of 1024 (FLAG_FULLSCREEN), so this clears only that bit,
            // while the other branch sets it.
            attrs.flags &= -1025;
        } else {
            attrs.flags |= 1024;
        }
        window.setAttributes(attrs);
    }
}
