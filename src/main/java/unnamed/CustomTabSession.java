/*
 * Pairs a ServiceBinder with a ServiceCallback and forwards mayLaunchUrl with that callback
 * attached. A RemoteException from the call is returned as false, never thrown.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.RemoteException;

public final class CustomTabSession {
    private final ServiceBinder service;
    private final ServiceCallback callback;
    private final Object lock = new Object();
    private final ComponentName componentName;

    /**
     * Package-private, so only code in this package can create a session.
     */
    CustomTabSession(ServiceBinder service, ServiceCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    public final boolean mayLaunchUrl(Uri url) {
        try {
            return service.mayLaunchUrl(callback, url, null, null);
        } catch (RemoteException e) {
            return false;
        }
    }
}
