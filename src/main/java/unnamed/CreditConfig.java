/*
 * Holds process-wide credit settings in one shared instance reached through getInstance: host app
 * config, per-type theme colours, theme providers, the stats tracker and initial task states. The
 * resource, action, listener and tracker getters are thin aliases of getThemeColor and
 * getTrackingHandler.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.HashMap;

public final class CreditConfig {
    public static final class Holder {
        public static CreditConfig instance = new CreditConfig();
        public static final CreditConfig INSTANCE = instance, config = instance, mConfig = instance, mAnalyticsSdk = instance;
    }

    public CreditAppConfig appConfig;
    public SparseIntArray themeColors;
    public HashMap<String, Provider> themeHolder;
    public CreditStatsTracker trackingHandler;
    /**
     * Task id to its starting state, filled by the application at start.
     */
    public final HashMap<Integer, Integer> taskStates = new HashMap<>();

    private CreditConfig() {
        this.themeColors = new SparseIntArray();
    }

    /**
     * Looks up the configured colour for a type, yielding -1 when none is set. For example, type 9
     * with nothing stored gives -1, which is not positive, so the cd_primary_color resource id is
     * returned; type 5 unset stays -1.
     */
    public final int getThemeColor(int type) {
        int color = this.themeColors.get(type, -1);
        // Types 16 and 9 fall back to the primary color when nothing is configured
        if (color <= 0 && (type == 16 || type == 9)) {
            return R.color.cd_primary_color;
        }
        return color;
    }

    public final int getResourceId(int type) {
        return getThemeColor(type);
    }

    public final int getActionType(int type) {
        return getThemeColor(type);
    }

    public final CreditStatsTracker getNotificationListener() {
        return getTrackingHandler();
    }

    public final CreditStatsTracker getTracker() {
        return getTrackingHandler();
    }

    public static CreditConfig getInstance() {
        return Holder.instance;
    }

    /**
     * In debug builds a missing tracker throws IllegalArgumentException; in release builds the
     * null is returned to the caller.
     */
    public final CreditStatsTracker getTrackingHandler() {
        if (DebugConfig.DEBUG && this.trackingHandler == null) {
            throw new IllegalArgumentException("必须配置积分XAL打点接口实现");
        }
        return this.trackingHandler;
    }

    public interface Provider {
    }

}
