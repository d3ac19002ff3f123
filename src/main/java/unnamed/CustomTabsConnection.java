/*
 * Turns a raw service binding into a typed callback. On connect, the IBinder is wrapped through
 * TabsService.Stub.asInterface into a TabsClient with the component name. Subclasses receive that
 * client in onCustomTabsServiceConnected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsConnection implements ServiceConnection {
    public abstract void onCustomTabsServiceConnected(
            ComponentName name, TabsClient mClient);

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        TabsClient client = new TabsClient(
                TabsService.Stub.asInterface(iBinder),
                componentName
        ) {
        };
        onCustomTabsServiceConnected(componentName, client);
    }
}
