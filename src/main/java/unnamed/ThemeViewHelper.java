package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Colours of the news feed rows for the night, light (picture or full-screen theme) and compact
 * styles; the default day style is dark text on white.
 */
public final class ThemeViewHelper {
    private static final int NIGHT_TEXT = 0xff656978;

    /** Loading placeholders: grey blocks, darker at night. */
    public static void applyTheme(View view, boolean isNight, boolean isLight, boolean isCompact, boolean selected) {
        if (view != null) {
            view.setBackgroundColor(isNight ? 0xff2a2f33 : (isLight || isCompact) ? 0x33ffffff : 0xffeeeeee);
        }
    }

    public static void applyTitleColor(TextView view, boolean isLight, boolean isCompact, boolean isNight) {
        view.setTextColor(isNight ? NIGHT_TEXT : (isLight || isCompact) ? Color.WHITE : 0xff222222);
    }

    public static void applySourceColor(TextView view, boolean isLight, boolean isCompact, boolean isNight) {
        view.setTextColor(isNight ? 0xff464a55 : (isLight || isCompact) ? 0xb3ffffff : 0xff999999);
    }

    public static void applyAdTextColor(TextView view, boolean isLight, boolean isCompact, boolean isNight) {
        applyTitleColor(view, isLight, isCompact, isNight);
    }

    public static void applyDividerColor(View view, boolean isLight, boolean isCompact, boolean isNight) {
        if (view != null) {
            view.setBackgroundColor(isNight ? 0xff23272a : (isLight || isCompact) ? 0x1affffff : 0xffeeeeee);
        }
    }

    public static void applyItemBackground(View view, boolean isNight, boolean isCardStyle, boolean isLight, boolean isCompact) {
        view.setBackgroundColor(isNight ? 0xff1b1f22 : (isCardStyle || !(isLight || isCompact)) ? Color.WHITE : Color.TRANSPARENT);
    }

    /** Images are dimmed at night. */
    public static void applyImageNightMode(View view, boolean isNight) {
        if (view instanceof ImageView) {
            if (isNight) {
                ((ImageView) view).setColorFilter(0x80000000);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        } else if (view != null) {
            view.setAlpha(isNight ? 0.5f : 1f);
        }
    }
}
