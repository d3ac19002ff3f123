/*
 * Returns night-mode or day-mode resources for the auth dialogs, reading BrowserSettings.nightMode
 * on each call after touching ThemeHelper. Backgrounds come back as drawable ids, colours are
 * resolved through the context, and alpha is a plain float.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.theme.ThemeBaseInfo;

public final class ThemeResources {
    /**
     * Drawable id for dialog panels; PermissionInfoDialog, RemoveAuthDialog and EmailNoticeDialog
     * use it for their container.
     */
    public static int getPanelBackground(Context context) {
        ThemeHelper.getInstance(context);
        boolean isNightMode = BrowserSettings.getInstance().nightMode;
        if (isNightMode) {
            return 2130839110;
        }
        return 2130839109;
    }

    public static int getTitleColor(Context context) {
        ThemeHelper.getInstance(context);
        boolean isNightMode = BrowserSettings.getInstance().nightMode;
        // A null theme is handled by the first day branch; in day mode both branches return the
        // same colour, so the theme does not change the result.
        ThemeBaseInfo themeBaseInfo = ThemeHelper.getInstance(context).theme;
        if (isNightMode) {
            return context.getResources().getColor(2131362253);
        } else if (themeBaseInfo == null || (themeBaseInfo.isFullScreenTheme || themeBaseInfo.isPictureTheme) && themeBaseInfo.isDefault) {
            return context.getResources().getColor(2131362251);
        } else {
            return context.getResources().getColor(2131362251);
        }
    }

    public static int getSubtitleColor(Context context) {
        ThemeHelper.getInstance(context);
        boolean isNightMode = BrowserSettings.getInstance().nightMode;
        ThemeBaseInfo themeBaseInfo = ThemeHelper.getInstance(context).theme;
        if (isNightMode) {
            return context.getResources().getColor(2131362250);
        } else if (themeBaseInfo == null || (themeBaseInfo.isFullScreenTheme || themeBaseInfo.isPictureTheme) && themeBaseInfo.isDefault) {
            return context.getResources().getColor(2131362248);
        } else {
            return context.getResources().getColor(2131362248);
        }
    }

    public static int getPositiveButtonBackground(Context context) {
        ThemeHelper.getInstance(context);
        boolean nightMode = BrowserSettings.getInstance().nightMode;
        if (nightMode) {
            return 2130837960;
        }
        return 2130837959;
    }

    /**
     * Callers apply this value with setAlpha to icons and buttons, dimming them at night.
     */
    public static float getContentAlpha(Context context) {
        ThemeHelper.getInstance(context);
        boolean nightMode = BrowserSettings.getInstance().nightMode;
        if (nightMode) {
            return 0.6f;
        }
        return 1.0f;
    }
}
