package org.neptune;

import java.util.Map;

import unnamed.NeptuneDataSource;
import unnamed.NeptuneLogger;
import unnamed.ServerUrls;

/**
 * Stand-in for the Neptune SDK's configuration base class, which the app subclasses in
 * SuperBrowserApplication.initNeptune.
 */
public abstract class NeptuneConfig {

    /** Name of the process the SDK runs its work in. */
    public final String processName;

    public NeptuneConfig(String processName) {
        this.processName = processName;
    }

    protected abstract NeptuneLogger createLogger();

    public abstract ServerUrls getServerUrls();

    public abstract String getCountry();

    protected abstract NeptuneDataSource getDataSource();

    public abstract Map<String, String> getExtraParams();

    public abstract String getVersion();
}
