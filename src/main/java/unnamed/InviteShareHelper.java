package unnamed;

import com.facebook.CallbackManager;

/**
 * What the invite page needs to hand a share dialog's activity result back: the Facebook callback
 * manager that routes it and the request code it came with.
 */
public final class InviteShareHelper {
    public CallbackManager activityResultHandler;
    public int requestCode;
}
