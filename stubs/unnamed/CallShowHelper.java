package unnamed;

// Stand-in for the caller-show SDK's consent request (not in the build): the SDK would show its
// own consent screen; here no screen is shown and the user's tap on the row is the yes, so the
// feature's modules and data (from the consent catalogue) are granted, as EventReporter does.

import android.content.Context;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

public final class CallShowHelper {
    public static void requestAuth(Context context) {
        ArrayList<ModuleRequest> requests = new ArrayList<>();
        for (GdprModule module : StatLogger.getCallShowData(context).getModuleList()) {
            ModuleRequest request = new ModuleRequest();
            request.moduleId = module.getModuleId();
            for (GdprModule.ModuleData data : module.getDataList()) {
                request.addDataId(data.id);
            }
            requests.add(request);
        }
        EventReporter.grant(context, requests);
    }
}
