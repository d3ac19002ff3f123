package unnamed;

// Stand-in for the consent SDK's data catalogue (not in the build): module lists are not known
// (apart from the ids the app itself names for call show), so consent screens built from it have
// little to show.

import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

public final class GdprManager {
    public static ExposedDataWrapper getExposedData(Context context, String feature) {
        return new ExposedDataWrapper(feature, null, null, null);
    }

    /**
     * The catalogue is unknown here, except for the call-show feature, whose module and two data
     * items the app names itself (FM_265: MD_20, MD_48; its settings row needs both). They carry
     * their ids as descriptions, since the SDK's texts are not known.
     */
    public static ExposedDataWrapper getFeatureExposedData(Context context, String group, String feature) {
        ArrayList<GdprModule> modules = new ArrayList<>();
        if ("call_show_feature".equals(feature)) {
            ArrayList<GdprModule.ModuleData> items = new ArrayList<>();
            for (String id : new String[]{"MD_20", "MD_48"}) {
                GdprModule.ModuleData item = new GdprModule.ModuleData();
                item.id = id;
                item.desc = id;
                item.unnecessary = true;
                items.add(item);
            }
            modules.add(new GdprModule("FM_265", false, new ArrayList<String>(), items));
        }
        return new ExposedDataWrapper(feature, null, null, modules);
    }

    public static ExposedDataWrapper getWrapper(Context context, String group, String feature) {
        return null;
    }
}
