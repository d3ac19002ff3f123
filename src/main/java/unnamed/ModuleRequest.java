package unnamed;

import java.util.ArrayList;

/**
 * One consent request: a module id and the data ids asked for under it.
 */
public final class ModuleRequest {
    public String moduleId;
    public ArrayList<String> dataIds = new ArrayList<>();

    public void addDataId(String dataId) {
        dataIds.add(dataId);
    }
}
