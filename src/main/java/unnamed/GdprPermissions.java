package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's consent to the locker's data modules: FM_269 battery, FM_15 memory (boost), FM_196
 * settings, FM_271 weather, FM_260 calls and messages. Outside a restricted (GDPR) region a module
 * never answered counts as granted; inside it a module needs the user's yes. Answers are kept in
 * "locker_consent" (shared with EventReporter, so a revoke in the control centre counts here).
 */
public final class GdprPermissions {
    private static final String FILE = "locker_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isRestricted(Context context) {
        return prefs(context).getBoolean("restricted", false);
    }

    /** The user's answer when there is one (the data-use control centre can revoke it). */
    private static boolean isIdGranted(Context context, String id) {
        return prefs(context).contains(id) ? prefs(context).getBoolean(id, false) : !isRestricted(context);
    }

    /** A locker module counts as granted with the data items the consent catalogue lists for it. */
    private static boolean isGranted(Context context, String moduleId) {
        if (!isIdGranted(context, moduleId)) {
            return false;
        }
        for (String id : dataIds(context, moduleId)) {
            if (!isIdGranted(context, id)) {
                return false;
            }
        }
        return true;
    }

    private static List<String> dataIds(Context context, String moduleId) {
        List<String> ids = new ArrayList<>();
        for (GdprModule module : GdprManager.getWrapper(context, "g_locker_c", "locker_feature").getModuleList()) {
            if (moduleId.equals(module.getModuleId())) {
                for (GdprModule.ModuleData data : module.getDataList()) {
                    ids.add(data.id);
                }
            }
        }
        return ids;
    }

    /**
     * The module, and each of its data items, must be granted.
     */
    public static boolean hasPermission(Context context, String moduleId, List<String> dataIds) {
        if (!isGranted(context, moduleId)) {
            return false;
        }
        for (String id : dataIds) {
            if (!isGranted(context, id)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPhonePermission(Context context) {
        return isGranted(context, "FM_269");
    }

    public static boolean hasSmartLockPermission(Context context) {
        return isGranted(context, "FM_15");
    }

    public static boolean hasOverlayPermission(Context context) {
        return isGranted(context, "FM_196");
    }

    public static boolean hasWeatherPermission(Context context) {
        return isGranted(context, "FM_271");
    }

    public static boolean hasUsageAccess(Context context) {
        return isGranted(context, "FM_271");
    }

    public static boolean hasMessagePermission(Context context) {
        return isGranted(context, "FM_260");
    }

    public static void authorizeModules(Context context, String... moduleIds) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String id : moduleIds) {
            editor.putBoolean(id, true);
            for (String dataId : dataIds(context, id)) {
                editor.putBoolean(dataId, true);
            }
        }
        editor.apply();
    }

    public static void record(Context context, String moduleId) {
        authorizeModules(context, moduleId);
    }

    /** The locker's usual modules, granted at once (the user accepted the whole feature). */
    public static void requestDefaultFeatures(Context context) {
        authorizeModules(context, "FM_269", "FM_15", "FM_196", "FM_271");
    }

    /**
     * The module to ask consent for, or null when it is already granted.
     */
    public static GdprModule getGdprModule(Context context, String moduleId) {
        if (isGranted(context, moduleId)) {
            return null;
        }
        return new GdprModule(moduleId, false, new ArrayList<String>(), new ArrayList<GdprModule.ModuleData>());
    }

    /** Plan two asks only for the weather module. */
    public static boolean isConsentPlanTwo(Context context) {
        return prefs(context).getInt("plan", 1) == 2;
    }

    public static boolean isFeatureGuideShown(Context context) {
        return prefs(context).getBoolean("feature_guide_shown", false);
    }
}
