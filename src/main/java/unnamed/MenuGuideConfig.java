package unnamed;

import android.content.Context;

/**
 * Cloud config of the option menu guide card (option_menu_guide.prop): whether the card and each
 * of its guides is on, and how many times each guide may show.
 */
public class MenuGuideConfig extends BasePrefs {
    private static volatile MenuGuideConfig sInstance = null;

    private MenuGuideConfig(Context context) {
        super(context, "option_menu_guide.prop");
    }

    public static MenuGuideConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MenuGuideConfig.class) {
                if (sInstance == null) {
                    sInstance = new MenuGuideConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
