package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera apps the lock screen's camera shortcut can open, and the one the user picked (its
 * package, kept in the locker preferences under key_camera_pkg).
 */
public final class CardRegistry {
    static final String KEY_SELECTED = "key_camera_pkg";

    private CardRegistry() {
    }

    /** One item per installed camera app, by package. */
    public static List<SelectableItem> getItems(final Context context) {
        PackageManager pm = context.getPackageManager();
        List<SelectableItem> items = new ArrayList<>();
        List<ResolveInfo> cameras = pm.queryIntentActivities(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), 0);
        if (cameras != null) {
            for (ResolveInfo info : cameras) {
                String pkg = info.activityInfo.packageName;
                boolean seen = false;
                for (SelectableItem item : items) {
                    seen |= item.id.equals(pkg);
                }
                if (!seen) {
                    items.add(new SelectableItem(pkg, info.loadLabel(pm)));
                }
            }
        }
        return items;
    }

    /** The picked camera package, or "" when none was picked. */
    public static String getSelected(final Context context) {
        return PrefsReader.prefs(context, "locker_default").getString(KEY_SELECTED, "");
    }

    public static void setSelected(final Context context, final String id) {
        PrefsReader.prefs(context, "locker_default").edit().putString(KEY_SELECTED, id).apply();
    }
}
