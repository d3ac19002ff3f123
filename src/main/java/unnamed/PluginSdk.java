package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's module registry: the modules each process registers once its SDKs are set up.
 */
public final class PluginSdk {

    static Application application;
    static final List<Class<?>> modules = new ArrayList<>();

    public static void attach(Application app) {
        application = app;
    }

    public static synchronized void registerModule(Application app, Class<?> module) {
        application = app;
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }
}
