package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The custom-tabs service as a session sees it.
 */
public interface ServiceBinder extends IInterface {

    boolean mayLaunchUrl(ServiceCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles)
            throws RemoteException;
}
