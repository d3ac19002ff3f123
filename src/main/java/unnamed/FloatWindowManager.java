package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Registry of the app's float windows by tag, and the builder their owners fill in before making
 * a FloatWindowImpl and putting it in the map.
 */
public final class FloatWindowManager {
    private static Map<String, FloatWindowHandle> windowMap;

    public static FloatWindowBuilder newBuilder(Context context) {
        return new FloatWindowBuilder(context);
    }

    /**
     * Null until setWindowMap.
     */
    public static Map<String, FloatWindowHandle> getWindowMap() {
        return windowMap;
    }

    public static void setWindowMap(Map<String, FloatWindowHandle> map) {
        windowMap = map;
    }

    /**
     * Null when no window has that tag.
     */
    public static FloatWindowHandle getFloatWindow(String tag) {
        return windowMap == null ? null : windowMap.get(tag);
    }

    /**
     * moveType 3: the window can be dragged and then slides to the nearer side edge, keeping
     * leftMargin/rightMargin, in duration ms with interpolator. filterActivities are the screens
     * on which the window shows (filterShow true) or hides (filterShow false); desktopShow keeps
     * it shown while none of the app's screens is in front.
     */
    public static final class FloatWindowBuilder {
        public Context context;
        public View view;
        public int layoutId;
        public int x;
        public int y;
        public int moveType;
        public int leftMargin;
        public int rightMargin;
        public long duration;
        public TimeInterpolator interpolator;
        public boolean filterShow;
        public Class[] filterActivities;
        public FloatLifecycleCallback lifecycleCallback;
        public FloatViewCallback viewCallback;
        public String tag;
        public boolean desktopShow;

        FloatWindowBuilder(Context context) {
            this.context = context;
        }
    }
}
