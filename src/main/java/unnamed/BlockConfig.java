package unnamed;

import android.content.Context;

/** Whether pages are filtered: ad hosts and mining scripts are blocked while ad blocking is on. */
public final class BlockConfig {
    private static BlockConfig instance;

    public static synchronized BlockConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BlockConfig();
        }
        return instance;
    }

    public boolean isAdBlockOn() {
        return BrowserSettings.getInstance().adBlockEnabled;
    }

    public boolean isMinerBlockOn() {
        return BrowserSettings.getInstance().adBlockEnabled;
    }
}
