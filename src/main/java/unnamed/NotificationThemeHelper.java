package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the system draws notifications dark, so custom notification views pick light text.
 */
public final class NotificationThemeHelper {

    public static boolean isDarkTheme(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
