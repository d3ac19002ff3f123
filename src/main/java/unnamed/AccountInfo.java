package unnamed;

import java.util.ArrayList;

/**
 * What a consent request was answered with: the module requests the user agreed to.
 */
public final class AccountInfo {
    ArrayList<ModuleRequest> moduleRequests;

    public void setModuleRequests(ArrayList<ModuleRequest> moduleRequests) {
        this.moduleRequests = moduleRequests;
    }
}
