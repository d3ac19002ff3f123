package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * App icons by package name, held softly so the system may reclaim them.
 */
public final class AppIconCache {
    public final Map<String, SoftReference<Drawable>> iconRefs = new HashMap<>();
    private final Context context;

    public AppIconCache(final Context context) {
        this.context = context.getApplicationContext();
    }

    /** Drops the entries whose icons have been reclaimed. */
    public void trim() {
        Iterator<SoftReference<Drawable>> it = iconRefs.values().iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    /** Loads and caches the package's icon; null when the package is not installed. */
    public Drawable loadIcon(final String packageName) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            iconRefs.put(packageName, new SoftReference<>(icon));
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
