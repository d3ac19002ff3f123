package unnamed;

// Stand-in for the caller-show SDK's consent request (not in the build): the SDK would show its
// own consent screen; here nothing is shown and nothing is granted.

import android.content.Context;

public final class CallShowHelper {
    public static void requestAuth(Context context) {
    }
}
