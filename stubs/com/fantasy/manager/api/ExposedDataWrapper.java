package com.fantasy.manager.api;

import java.util.ArrayList;
import java.util.Iterator;

/** Stand-in for the consent SDK's per-feature consent data: a title and the feature's modules. */
public class ExposedDataWrapper {
    private final String featureId;
    private final ArrayList<GdprModule> moduleList;
    private String title;
    private String subTitle;

    public ExposedDataWrapper(String featureId, String title, String subTitle, ArrayList<GdprModule> moduleList) {
        this.featureId = featureId;
        this.title = title;
        this.subTitle = subTitle;
        this.moduleList = moduleList == null ? new ArrayList<GdprModule>() : moduleList;
    }

    public String getFeatureId() {
        return featureId;
    }

    public ArrayList<GdprModule> getModuleList() {
        return moduleList;
    }

    /** Drops every module with this id. */
    public void removeModuleId(String moduleId) {
        Iterator<GdprModule> it = moduleList.iterator();
        while (it.hasNext()) {
            GdprModule module = it.next();
            if (module != null && moduleId != null && moduleId.equals(module.getModuleId())) {
                it.remove();
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
