// Stands in for the maker SDK's per-screen start hook, which the browser screen calls from
// onStart after the Neptune call. The SDK is not available; the hook does nothing here.
package unnamed;

import android.app.Activity;

public final class StartupHelper {

    public static void init(Activity activity) {
    }
}
