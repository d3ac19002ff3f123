package unnamed;

import android.content.Context;

/**
 * Reads both ad scripts from assets once, when the singleton is first created. The context is not
 * kept.
 */
public final class AdScriptLoader {
    private static AdScriptLoader instance;
    public String markAdScript;
    String removeMarkedAdScript;

    public static synchronized AdScriptLoader getInstance(Context context) {
        AdScriptLoader adScriptLoader;
        synchronized (AdScriptLoader.class) {
            if (instance == null) {
                instance = new AdScriptLoader(context);
            }
            adScriptLoader = instance;
        }
        return adScriptLoader;
    }

    private AdScriptLoader(Context context) {
        this.markAdScript = AssetReader.readAssetText(context, "mark_ad.js");
        this.removeMarkedAdScript = AssetReader.readAssetText(context, "remove_marked_ad.js");
    }
}
