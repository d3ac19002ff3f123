/*
 * Singleton that reads the night-mode and day-mode script assets into public strings once, when
 * getInstance first runs; later calls return the same object and ignore their context. currentMode
 * and scriptsLoaded start at 0 and false and are not changed here.
 */
package unnamed;

import android.content.Context;

public final class ScriptModeLoader {

    private static ScriptModeLoader instance;

    public String nightModeScript = "";
    public String dayModeScript = "";
    public int currentMode = 0;
    public boolean scriptsLoaded = false;

    private ScriptModeLoader(Context context) {
        nightModeScript = AssetReader.readAssetText(context, "night_mode.js");
        dayModeScript = AssetReader.readAssetText(context, "day_mode.js");
    }

    public static synchronized ScriptModeLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ScriptModeLoader(context);
        }
        return instance;
    }
}
