package unnamed;

import android.content.Context;

/** Opens links from the app's own screens. */
public final class IntentUtils {

    /** In this browser, or in any app that takes the link when that fails. */
    public static void openUrl(Context context, String url) {
        IoUtils.openUrl(context, url);
    }
}
