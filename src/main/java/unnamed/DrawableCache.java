/*
 * Process-wide map from tag text to drawable, created once through the holder class and filled by
 * callers that write to drawables directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Simple lazy-singleton cache for BitmapDrawable tags.
 */
public final class DrawableCache {

    HashMap<String, Drawable> drawables = new HashMap<>();

    private DrawableCache() {
    }

    public Drawable getDrawable(String key) {
        return drawables.get(key);
    }

    static final class SingletonHolder {
        static DrawableCache INSTANCE = new DrawableCache();
    }
}
