package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports events of the locker features on the default channel.
 */
public final class EventReporter {
    public static void report(int eventId, Bundle params) {
        Analytics.get("default").logEvent(eventId, params);
    }

    /**
     * A feature of a module shown to the user.
     */
    public static void logEvent(Context context, String module, String name) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        params.putString("category_s", module);
        report(67240565, params);
    }

    // ---- consent to data modules ("locker_consent" preferences, shared with GdprPermissions) ----
    // An id never answered counts as granted outside a restricted region, as in GdprPermissions.

    private static boolean isIdGranted(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(CONSENT_FILE, Context.MODE_PRIVATE);
        return prefs.contains(id) ? prefs.getBoolean(id, false) : !GdprPermissions.isRestricted(context);
    }

    private static void setIds(Context context, String moduleId, List<String> dataIds, boolean granted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CONSENT_FILE, Context.MODE_PRIVATE).edit();
        if (moduleId != null) {
            editor.putBoolean(moduleId, granted);
        }
        if (dataIds != null) {
            for (String id : dataIds) {
                editor.putBoolean(id, granted);
            }
        }
        editor.apply();
    }

    /** Every request's module and data ids must be granted. */
    public static boolean isGranted(Context context, ArrayList<ModuleRequest> requests) {
        for (ModuleRequest request : requests) {
            if (!isModuleGranted(context, request.moduleId, request.dataIds)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isModuleGranted(Context context, String moduleId, ArrayList<String> dataIds) {
        if (!isIdGranted(context, moduleId)) {
            return false;
        }
        for (String id : dataIds) {
            if (!isIdGranted(context, id)) {
                return false;
            }
        }
        return true;
    }

    public static void grant(Context context, ArrayList<ModuleRequest> requests) {
        for (ModuleRequest request : requests) {
            setIds(context, request.moduleId, request.dataIds, true);
        }
    }

    public static void revoke(Context context, ArrayList<ModuleRequest> requests) {
        for (ModuleRequest request : requests) {
            setIds(context, request.moduleId, request.dataIds, false);
        }
    }

    /** Revokes the data ids only; the module itself stays granted. */
    public static void revokeModule(Context context, String moduleId, ArrayList<String> dataIds) {
        setIds(context, null, dataIds, false);
    }

    /**
     * Asks consent for a feature's modules. There is no consent SDK screen here: the user's tap
     * on the feature's switch is the yes, so every module and data item of the feature is granted,
     * then the callback hears of it (onGranted, or onAgree when onGranted did not handle it).
     */
    public static void requestAuthorization(Activity activity, ExposedDataWrapper exposedData, AuthCallback callback) {
        AccountInfo accountInfo = new AccountInfo();
        for (GdprModule module : exposedData.getModuleList()) {
            List<String> dataIds = new ArrayList<>();
            for (GdprModule.ModuleData data : module.getDataList()) {
                dataIds.add(data.id);
            }
            setIds(activity, module.getModuleId(), dataIds, true);
        }
        if (!callback.onGranted(accountInfo)) {
            callback.onAgree();
        }
    }

    private static final String CONSENT_FILE = "locker_consent";
}
