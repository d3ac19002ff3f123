package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The custom-tabs client's callback binder: the events a tab reports back to the app that opened
 * it.
 */
public interface ServiceCallback extends IInterface {

    void onEvent(Bundle bundle) throws RemoteException;

    void onNamedEvent(String eventName, Bundle bundle) throws RemoteException;

    void onEventResult(int eventType, Bundle bundle) throws RemoteException;

    void onNamedResult(String operation, Bundle bundle) throws RemoteException;
}
