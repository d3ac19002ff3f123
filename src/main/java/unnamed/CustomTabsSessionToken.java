/*
 * Wraps a ServiceCallback and identifies a Custom Tabs session by that callback's IBinder. The
 * constructor builds a BundleListener that forwards each of four events to the wrapped callback.
 * It logs and swallows any RemoteException, so a dead remote process never throws into the caller.
 * hashCode and equals both go through getBinder, so two tokens built around callbacks with the
 * same underlying binder compare equal and hash alike, and can serve as the same map key.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public final class CustomTabsSessionToken {
    final ServiceCallback binder;
    private final BundleListener callback;

    public CustomTabsSessionToken(ServiceCallback token) {
        binder = token;
        callback = new BundleListener() {
            @Override
            public final void onEventResult(int eventType, Bundle bundle) {
                try {
                    CustomTabsSessionToken.this.binder.onEventResult(eventType, bundle);
                } catch (RemoteException e) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onNamedEvent(String eventName, Bundle bundle) {
                try {
                    CustomTabsSessionToken.this.binder.onNamedEvent(eventName, bundle);
                } catch (RemoteException e) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onEvent(Bundle bundle) {
                try {
                    CustomTabsSessionToken.this.binder.onEvent(bundle);
                } catch (RemoteException e) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onNamedResult(String operation, Bundle bundle) {
                try {
                    CustomTabsSessionToken.this.binder.onNamedResult(operation, bundle);
                } catch (RemoteException e) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }
        };
    }

    public final IBinder getBinder() {
        return binder.asBinder();
    }

    @Override
    public final int hashCode() {
        return getBinder().hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CustomTabsSessionToken)) {
            return false;
        }
        // Returns false for null or for any non-token object, since instanceof fails. Otherwise it
        // compares binder identity only.
        return ((CustomTabsSessionToken) o).getBinder().equals(binder.asBinder());
    }
}
