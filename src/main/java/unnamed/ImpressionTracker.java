package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts an ad's impression when a view tracked for it is drawn with at least half its area on
 * screen; the ad then sends its impression report once.
 */
public final class ImpressionTracker {
    private final Map<View, ViewTreeObserver.OnPreDrawListener> tracked = new HashMap<>();

    public ImpressionTracker(Context context) {
    }

    /** Starts watching view for ad. */
    public void track(final View view, final BaseNativeAd ad) {
        track(view);
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isHalfVisible(view)) {
                    track(view);
                    ad.handleImpression();
                }
                return true;
            }
        };
        tracked.put(view, listener);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void trackViews(List<View> views, BaseNativeAd ad) {
        for (View view : views) {
            track(view, ad);
        }
    }

    /** Stops watching view. */
    public void track(View view) {
        ViewTreeObserver.OnPreDrawListener listener = tracked.remove(view);
        if (listener != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(listener);
        }
    }

    static boolean isHalfVisible(View view) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && 2L * rect.width() * rect.height() >= area;
    }
}
