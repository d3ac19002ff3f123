/*
 * Lazily created, process-wide holder for a loaded app entry list and a loaded flag.
 * Double-checked locking on the volatile field publishes a single instance.
 */
package unnamed;

import java.util.List;

/**
 * 提供静态持有
 */
public class AppListHolder {
    public List<AppModels.AppEntry> appInfos;
    public boolean hasLoaded;
    private volatile static AppListHolder instance;

    private AppListHolder() {
    }


    public static AppListHolder getInstance() {
        if (instance == null) {
            synchronized (AppListHolder.class) {
                if (instance == null) {
                    instance = new AppListHolder();
                }
            }
        }
        return instance;
    }
}
