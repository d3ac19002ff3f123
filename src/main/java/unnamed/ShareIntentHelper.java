package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Share links of social sites, WhatsApp and SMS links: when the app that shares is installed, the
 * link goes to it instead of the web page.
 */
public final class ShareIntentHelper {
    private ShareIntentHelper() {
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * url starts with prefix (a site's share page) and packageName is installed: the shared link,
     * the value after param ("u=" or "url="), is sent to that app.
     */
    public static boolean matchesShareTarget(Context context, String url, String prefix, String param,
                                             String packageName) {
        if (url == null || !url.startsWith(prefix) || !isInstalled(context, packageName)) {
            return false;
        }
        int start = url.indexOf(param, prefix.length());
        if (start < 0) {
            return false;
        }
        start += param.length();
        int end = url.indexOf('&', start);
        String link = Uri.decode(end < 0 ? url.substring(start) : url.substring(start, end));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return start(context, intent);
    }

    /** whatsapp://send links open WhatsApp when it is installed. */
    public static boolean isShareIntent(Context context, String url) {
        if (url == null || !url.startsWith("whatsapp://send") || !isInstalled(context, "com.whatsapp")) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** sms: and smsto: links open the messaging app. */
    public static boolean isSystemShare(Context context, String url) {
        if (url == null || !(url.startsWith("sms:") || url.startsWith("smsto:"))) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }
}
