package com.fantasy.manager.api;

import java.util.ArrayList;

/**
 * Stand-in for the consent SDK's GDPR module: an id, whether it is required, its descriptions and
 * the data items it uses.
 */
public class GdprModule {
    private final String moduleId;
    private final boolean necessary;
    private ArrayList<String> moduleDesc;
    private final ArrayList<ModuleData> dataList;

    public GdprModule(String moduleId, boolean necessary, ArrayList<String> moduleDesc, ArrayList<ModuleData> dataList) {
        this.moduleId = moduleId;
        this.necessary = necessary;
        this.moduleDesc = moduleDesc;
        this.dataList = dataList == null ? new ArrayList<ModuleData>() : dataList;
    }

    public String getModuleId() {
        return moduleId;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public ArrayList<String> getModuleDesc() {
        return moduleDesc;
    }

    public void setModuleDesc(ArrayList<String> moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public ArrayList<ModuleData> getDataList() {
        return dataList;
    }

    /** One kind of data a module uses. */
    public static class ModuleData {
        public String id;
        public String desc;
        /** True when the module works without this item. */
        public boolean unnecessary;
    }
}
