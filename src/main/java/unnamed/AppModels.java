package unnamed;

import android.graphics.drawable.Drawable;

/**
 * App entries shown by the battery scan and result pages.
 */
public final class AppModels {

    private AppModels() {
    }

    /** One app: its package and launcher icon. */
    public static final class AppEntry {
        public String packageName;
        public Drawable icon;
    }
}
