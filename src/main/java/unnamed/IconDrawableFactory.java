package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selvivo.browser.R;

/**
 * The address bar's search icon, tinted for the night (light), default (theme) and themed
 * (theme alt) looks; each turns to the highlight colour when selected.
 */
public final class IconDrawableFactory {
    private IconDrawableFactory() {
    }

    public static Drawable createLightIcon(Context context) {
        return create(context, 0xff657586);
    }

    public static Drawable createThemeIcon(Context context) {
        return create(context, context.getResources().getColor(R.color.address_button_color_sel));
    }

    public static Drawable createThemeIconAlt(Context context) {
        return create(context, 0xffffffff);
    }

    private static Drawable create(Context context, int color) {
        return new TintedDrawable(context.getResources().getDrawable(R.drawable.ic_search_suggestion), color,
                context.getResources().getColor(R.color.search_bar_highlight));
    }
}
