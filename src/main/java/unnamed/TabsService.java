/*
 * Binder interface for a custom-tabs service, in which only the mayLaunchUrl call is wired. Stub
 * registers itself under the interface descriptor, so in the same process asInterface returns that
 * object directly. Across processes it wraps the binder in Proxy, which writes the arguments into
 * a Parcel, runs the transaction and reads the result back.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The custom-tabs service reached through its binder. {@link Stub#asInterface} gives the local
 * object when the service runs in this process, else a proxy that sends each call over the
 * binder.
 */
public interface TabsService extends ServiceBinder {

    abstract class Stub extends Binder implements TabsService {
        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
        /**
         * Call codes count up from FIRST_CALL_TRANSACTION, and this one is the third; the
         * receiving service uses the code to pick which method runs.
         */
        static final int TRANSACTION_MAY_LAUNCH_URL = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static TabsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TabsService) {
                return (TabsService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements TabsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean mayLaunchUrl(ServiceCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Each nullable parcelable has a 1 or 0 before it, so the receiver knows
                    // whether to read an object or treat the argument as null.
                    if (url != null) {
                        data.writeInt(1);
                        url.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(otherLikelyBundles);
                    remote.transact(TRANSACTION_MAY_LAUNCH_URL, data, reply, 0);
                    // readException throws again any exception the service wrote into the reply;
                    // otherwise a nonzero int means true.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool in finally, also when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
