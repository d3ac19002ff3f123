/*
 * Static helpers for the clean feature's consent data. One reports a fixed set of data codes under
 * a single module to EventReporter, one builds and caches the data descriptions from GdprManager,
 * and one reads whether clean consent is on. The static lists are shared by every caller and act
 * as caches, filled only by the first call that finds them empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

public final class CleanConfig {
    public static String description = "";
    public static ArrayList<String> permissionCodes = new ArrayList<>();
    public static ArrayList<String> dataDescriptions = new ArrayList<>();

    public static void reportPermissions(final Context context) {
        // Defaults are added only when the list is empty, so codes a caller placed there
        // beforehand are kept.
        if (permissionCodes.isEmpty()) {
            permissionCodes.add("MD_14");
            permissionCodes.add("MD_44");
        }
        final ModuleRequest mr = new ModuleRequest();
        mr.dataIds = permissionCodes;
        mr.moduleId = "FM_15";
        final ArrayList<ModuleRequest> mrList = new ArrayList<>();
        mrList.add(mr);
        EventReporter.grant(context, mrList);
    }

    public static ArrayList<String> getDataDescriptions(final Context context) {
        if (!dataDescriptions.isEmpty()) {
            return dataDescriptions;
        }
        // Each module overwrites description, so only the last module's first entry is kept, or
        // the fallback text when reading it throws. Entries that are null or have an empty desc
        // are skipped.
        for (final GdprModule gm : GdprManager.getFeatureExposedData(context, "g_notifyclean_c", "notify_clean_feature").getModuleList()) {
            final ArrayList<GdprModule.ModuleData> mdList = gm.getDataList();
            try {
                description = (String) gm.getModuleDesc().get(0);
            } catch (Exception e) {
                description = "In order to help you clean your phone's junk, release your phone's memory and boost your phone's speed, we need access your following data";
            }
            for (final GdprModule.ModuleData md : mdList) {
                if (md != null && !TextUtils.isEmpty(md.desc)) {
                    dataDescriptions.add(md.desc);
                }
            }
        }
        return dataDescriptions;
    }

    public static boolean isCleanConsentEnabled(Context context) {
        CleanConsentPrefs config = CleanConsentPrefs.getInstance(context);
        int consent = config.getInt("notify.clean.clean.consent.mode", 2);
        consent = config.remoteConfig.getInt(config.context, "6aVasEN", consent);

        // Only mode 2 counts as enabled. The remote key overrides the local preference, which
        // itself defaults to 2.
        if (consent != 2) {
            return false;
        }

        return true;
    }
}
