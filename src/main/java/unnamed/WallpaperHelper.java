package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the system wallpaper for the lock-screen views that draw over it, and tells them when it
 * changes.
 */
public final class WallpaperHelper {
    private static WallpaperHelper instance;
    private final Context context;
    private final Map<Integer, Callback> callbacks = new LinkedHashMap<>();
    private Drawable wallpaper;

    private WallpaperHelper(Context context) {
        this.context = context;
    }

    public static synchronized WallpaperHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register(Callback callback, int key) {
        callbacks.put(key, callback);
    }

    public synchronized void unregister(int key) {
        callbacks.remove(key);
    }

    /**
     * Hands the wallpaper to the registered views, reading it the first time.
     */
    public void start() {
        if (wallpaper == null) {
            wallpaper = load();
        }
        for (Callback callback : snapshot()) {
            callback.onWallpaperLoaded(wallpaper);
        }
    }

    /**
     * The wallpaper changed: read it again and tell every registered view.
     */
    public void refresh() {
        wallpaper = load();
        for (Callback callback : snapshot()) {
            callback.onWallpaperChanged(wallpaper);
        }
    }

    private synchronized Callback[] snapshot() {
        return callbacks.values().toArray(new Callback[0]);
    }

    private Drawable load() {
        try {
            return WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception e) {
            Log.w("WallpaperHelper", "no wallpaper", e);
            return null;
        }
    }

    public interface Callback {
        void onWallpaperLoaded(Drawable wallpaper);

        void onWallpaperChanged(Drawable wallpaper);
    }
}
