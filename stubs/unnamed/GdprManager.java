package unnamed;

// Stand-in for the consent SDK's data catalogue (not in the build). Its texts are not known; the
// module and data ids are the ones the app itself names for each feature (see FEATURES). The
// user's answers are kept by EventReporter and GdprPermissions ("locker_consent").

import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

public final class GdprManager {
    /**
     * feature -> modules, each "module id:data id,data id". Only ids the app names: the bookmark
     * (FM_159) and locker-search (FM_140/142/149/150) modules the registry drops; call show FM_265
     * with MD_20 and MD_48 (its settings row); the locker's battery FM_269, memory FM_15, settings
     * FM_196 and weather FM_271 (SmartLockerSdk, GdprPermissions), with the data ids their texts
     * name (d_143, d_14, d_28, d_144); notify clean FM_15 with MD_14 and MD_44 (CleanConfig);
     * the weather SDK asks for the weather module.
     */
    private static final String[][] FEATURES = {
            {"bookmark", "FM_159:"},
            {"call_show_feature", "FM_265:MD_20,MD_48"},
            {"weatherSDK", "FM_271:MD_144"},
            {"locker_feature", "FM_269:MD_143", "FM_15:MD_14", "FM_196:MD_28", "FM_271:MD_144"},
            {"notify_clean_feature", "FM_15:MD_14,MD_44"},
            {"locker_search", "FM_140:", "FM_142:", "FM_149:", "FM_150:"},
    };

    public static ExposedDataWrapper getExposedData(Context context, String feature) {
        return new ExposedDataWrapper(feature, null, null, modules(feature));
    }

    public static ExposedDataWrapper getFeatureExposedData(Context context, String group, String feature) {
        return new ExposedDataWrapper(feature, null, null, modules(feature));
    }

    public static ExposedDataWrapper getWrapper(Context context, String group, String feature) {
        return new ExposedDataWrapper(feature, null, null, modules(feature));
    }

    /**
     * A fresh list on each call (callers drop modules from it). Data items carry their ids as
     * descriptions. Call show's two items are optional (its row lets each be switched); the
     * other features need theirs.
     */
    private static ArrayList<GdprModule> modules(String feature) {
        ArrayList<GdprModule> modules = new ArrayList<>();
        for (String[] entry : FEATURES) {
            if (!entry[0].equals(feature)) {
                continue;
            }
            for (int i = 1; i < entry.length; i++) {
                String[] parts = entry[i].split(":", -1);
                ArrayList<GdprModule.ModuleData> items = new ArrayList<>();
                for (String id : parts[1].split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    GdprModule.ModuleData item = new GdprModule.ModuleData();
                    item.id = id;
                    item.desc = id;
                    item.unnecessary = "call_show_feature".equals(feature);
                    items.add(item);
                }
                modules.add(new GdprModule(parts[0], false, new ArrayList<String>(), items));
            }
        }
        return modules;
    }
}
