/*
 * Decides whether this app handles web links by default, by resolving a sample browsable http view
 * intent and comparing package names.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/** Whether this app is the one the system opens web links with. */
public final class BrowserUtils {
    private BrowserUtils() {
    }

    public static boolean isDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // When no default handler has been chosen, the system resolves to its chooser, whose
        // package differs from this app's, so the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }
}
