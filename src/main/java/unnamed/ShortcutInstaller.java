/*
 * Asks the launcher, through the install-shortcut broadcast, to add a home-screen icon that
 * reopens a URL in this app, then shows a confirmation toast. The shortcut intent targets
 * ShortcutEnterActivity in a new task, with the extras from=3 and url.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.selvivo.browser.shortcut.ShortcutEnterActivity;

public final class ShortcutInstaller {

    public static void installShortcut(Context appContext, String url, String title) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // A null title falls back to the URL as the shortcut label.
        String shortcutTitle = title == null ? url : title;
        // duplicate=false asks the launcher not to add a second icon with the same name.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                appContext, R.drawable.shortcut);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN)
                .setClass(appContext, ShortcutEnterActivity.class)
                .setPackage("com.millionaire.aries")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", 3).putExtra("url", url));
        appContext.sendBroadcast(shortcutIntent);
        // The toast appears right after sending, whether or not a launcher handles the broadcast.
        DisplayUtils.showToastWithDuration(appContext, appContext.getString(R.string.menu_item_toast_shortcut), 0);
    }
}
