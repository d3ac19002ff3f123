package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Text direction of a locale: 1 right-to-left, 0 left-to-right.
 */
public final class LocaleUtils {
    public static int getDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
