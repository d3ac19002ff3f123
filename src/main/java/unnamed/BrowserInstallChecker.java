/*
 * Checks two possible sources for a bookmark import: the system browser, by probing its bookmark
 * content provider, and Chrome, by looking up its package.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Whether the bookmarks of the system browser or of Chrome can be imported.
 */
public final class BrowserInstallChecker {
    static final Uri ANDROID_BROWSER_BOOKMARKS = Uri.parse("content://browser/bookmarks");
    static final Uri CHROME_BOOKMARKS = Uri.parse("content://com.android.chrome.browser/bookmarks");

    private BrowserInstallChecker() {
    }

    /** True when the system browser's bookmark provider is present. */
    public static boolean isAndroidBrowserInstalled(ContentResolver resolver) {
        ContentProviderClient client = null;
        try {
            // An unstable client is enough to test whether the provider exists, and any runtime
            // exception, such as a refused permission, counts as absent.
            client = resolver.acquireUnstableContentProviderClient(ANDROID_BROWSER_BOOKMARKS);
            return client != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // The finally block closes the client on every path, including the successful return,
            // so the provider connection is released.
            if (client != null) {
                client.close();
            }
        }
    }

    public static boolean isChromeInstalled(Context context) {
        try {
            // Flags 0 asks for no extra package details; a NameNotFoundException means the package
            // is not installed.
            context.getPackageManager().getPackageInfo("com.android.chrome", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
