/*
 * Lazily builds one process-wide floating counter window and decides from shared preferences
 * whether it should appear today. The private constructor fills a FloatWindowManager builder,
 * registers a FloatWindowImpl under a fixed tag in the manager's shared window map, then reads it
 * back into floatWindow and hides it. getInstance is the intended entry point, since a second
 * construction with the same tag throws. shouldShow and dismissFloatWindow rely on the context and
 * window set up there.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.millionaire.MillionAireActivity;
import com.selvivo.millionaire.view.FloatCountView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MillionaireFloatManager {
    private static MillionaireFloatManager instance;
    public Context context;
    public FloatCountView countView;
    public FloatWindowHandle floatWindow;
    private FloatViewCallback floatCallback = new FloatViewCallback() {
    };
    private FloatLifecycleCallback floatListener = new FloatLifecycleCallback() {
    };

    /**
     * Builds the float window once; the window starts hidden, so callers must make it visible
     * themselves.
     */
    private MillionaireFloatManager() {
        context = SuperBrowserApplication.appContext;
        countView = new FloatCountView(context);

        FloatWindowManager.FloatWindowBuilder builder = FloatWindowManager.newBuilder(this.context);

        builder.view = countView;
        // The factor 0.0 pins x to the left edge, while y sits at 70% of screen height, e.g. 2000
        // px tall gives y = 1400.
        builder.x = (int) (0.0f * ToastUtils.getScreenWidth(builder.context));
        builder.y = (int) (ToastUtils.getScreenHeight(builder.context) * 0.7f);
        builder.moveType = 3;
        builder.leftMargin = 0;
        builder.rightMargin = 0;
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        long duration = 100L;
        builder.duration = duration;
        builder.interpolator = accelerateInterpolator;
        boolean desktopShow = true;
        Class[] filterClasses = {MillionAireActivity.class};
        boolean viewSet = true;
        builder.filterShow = false;
        builder.filterActivities = filterClasses;
        builder.lifecycleCallback = this.floatListener;
        builder.viewCallback = this.floatCallback;
        String tag = "tag_float_window_millionaire";
        builder.tag = tag;
        builder.desktopShow = desktopShow;
        // The shared map is created on first use so the tag lookup below never runs against null.
        if (FloatWindowManager.getWindowMap() == null) {
            FloatWindowManager.setWindowMap(new HashMap());
        }
        if (!FloatWindowManager.getWindowMap().containsKey(builder.tag)) {
            // Throws only when neither a view nor a layout id is set; here view is always
            // countView, so this check passes and no inflation happens.
            if (!(builder.view != null || builder.layoutId != 0 ? viewSet : false)) {
                throw new IllegalArgumentException("View has not been set!");
            } else {
                if (builder.view == null) {
                    builder.view = ((LayoutInflater) builder.context.getSystemService("layout_inflater")).inflate(builder.layoutId, null);
                }
                FloatWindowImpl floatWindowImpl = new FloatWindowImpl(builder);
                FloatWindowManager.getWindowMap().put(builder.tag, floatWindowImpl);
                // The lookup literal must match the tag assigned above, or floatWindow stays null.
                this.floatWindow = FloatWindowManager.getFloatWindow("tag_float_window_millionaire");
                if (floatWindow != null) {
                    floatWindow.setVisible(false);
                }
            }
        } else {
            // Reached when the tag is already registered, e.g. if this constructor ran a second
            // time in the same process.
            throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
        }
    }

    /**
     * The first call constructs and registers the window; later calls return the same object.
     */
    public static MillionaireFloatManager getInstance() {
        if (instance == null) {
            synchronized (MillionaireFloatManager.class) {
                if (instance == null) {
                    instance = new MillionaireFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Day-level format, so the saved value and today compare as whole-day strings.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns false unless the show-float preference is true; otherwise returns true only when the
     * saved day string differs from today's formatted date.
     */
    public final boolean shouldShow() {
        boolean show = false;
        boolean def = PrefsReader.getBoolean(context, "browser_millionaire", "sp_key_show_float_window", false);
        if (!def) {
            return show;
        }
        // The default "0" never equals a formatted date, so a missing value lets the window show.
        String savedDate = PrefsReader.getString(context, "browser_millionaire", "sp_key_show_float_window_today", "0");
        String today = dateFormat.format(new Date());
        boolean equals = TextUtils.equals(savedDate, today);
        return !equals;
    }

    /**
     * The null check covers a window that could not be read back during construction; hiding
     * happens before dismissal.
     */
    public final void dismissFloatWindow() {
        if (this.floatWindow != null) {
            this.floatWindow.setVisible(false);
            this.floatWindow.dismiss();
        }
    }
}
