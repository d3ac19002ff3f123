/*
 * Lazily creates one shared holder on the first getInstance call. At that moment it stores
 * SmartLockerSdk.config.theme, or null when config is null, and never refreshes it later.
 */
package unnamed;

public final class AppConfigHolder {
    private static AppConfigHolder instance;
    public BundleProvider config;

    private AppConfigHolder() {
        this.config = SmartLockerSdk.config == null ? null : SmartLockerSdk.config.theme;
    }

    public static AppConfigHolder getInstance() {
        if (instance == null) {
            instance = new AppConfigHolder();
        }
        return instance;
    }
}
