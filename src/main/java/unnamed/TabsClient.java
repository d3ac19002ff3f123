package unnamed;

import android.content.ComponentName;

/**
 * A connection to a custom-tabs service: the service binder and the component it belongs to.
 */
public class TabsClient {
    final TabsService service;
    final ComponentName componentName;

    protected TabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
}
