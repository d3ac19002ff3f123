/*
 * Owns one guide built for an activity and forwards the activity's lifecycle to it, logging start,
 * stop and destroy under the activity class name and the guide type.
 */
package unnamed;

import android.app.Activity;

public final class GuideHolder {

    public BaseGuide guide;
    public String activityName;

    public GuideHolder(Activity activity) {
        // May be null for an unknown guide type; every method checks for that.
        this.guide = GuideFactory.createGuide(activity);
        this.activityName = activity.getClass().getName();
    }

    public final void destroy() {
        if (guide != null) {
            EventTracker.trackEvent(activityName, guide.getType(), "destroy");
            guide.onDestroy();
        }
        // Cleared so later lifecycle calls become no-ops.
        guide = null;
    }

    public final void start() {
        if (guide != null) {
            EventTracker.trackEvent(activityName, guide.getType(), "start");
        }
    }

    public final void stop() {
        if (guide != null) {
            EventTracker.trackEvent(activityName, guide.getType(), "stop");
        }
    }

    public final void onFocusChanged(boolean hasFocus) {
        if (guide != null) {
            guide.onFocusChanged(hasFocus);
        }
    }
}
