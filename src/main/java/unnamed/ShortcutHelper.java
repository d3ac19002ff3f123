/*
 * Publishes one dynamic launcher shortcut that sends the web-search action to this app, and does
 * nothing when the shortcut service is absent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import java.util.Collections;

/**
 * Offers the launcher a "Search" shortcut that opens the browser's search.
 */
public final class ShortcutHelper {

    public static void init(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        // setPackage keeps the action from resolving to another app's activity.
        Intent search = new Intent("com.selvivo.browser.action.WEB_SEARCH").setPackage(context.getPackageName());
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "search")
                .setShortLabel(context.getString(R.string.shortcut_search))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(search)
                .build();
        try {
            // Replaces the app's whole set of dynamic shortcuts with this single one; reusing the
            // id "search" means repeated calls update the shortcut rather than add another.
            manager.setDynamicShortcuts(Collections.singletonList(shortcut));
        } catch (RuntimeException e) {
            // the launcher takes no shortcuts now
        }
    }
}
