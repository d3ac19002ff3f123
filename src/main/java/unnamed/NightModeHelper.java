package unnamed;

import android.content.Context;

/**
 * The name some screens use for the theme helper: every call goes to {@link ThemeHelper}'s single
 * instance.
 */
public final class NightModeHelper {
    private NightModeHelper() {
    }

    public static ThemeHelper getInstance(Context ctx) {
        return ThemeHelper.getInstance(ctx);
    }
}
