package unnamed;

/**
 * Switches of the stats SDK: "alex.prop", read again when the cloud replaces it.
 */
public final class BrowserConfig extends BasePrefs {
    private static BrowserConfig instance;

    private BrowserConfig() {
        super(AppHolder.app, "alex.prop");
    }

    public static synchronized BrowserConfig getInstance() {
        if (instance == null) {
            instance = new BrowserConfig();
        }
        return instance;
    }

    public static void refresh() {
        getInstance().reload();
    }
}
