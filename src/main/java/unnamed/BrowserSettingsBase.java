package unnamed;

/**
 * What an embedded part asks the browser for: typed config values, the install's ids and channel,
 * whether it may run, and the version it reports.
 */
public abstract class BrowserSettingsBase {

    public abstract long getLong(String key, long defValue);

    public abstract String getString(String key, String defaultValue);

    public abstract String getClientId();

    public abstract String getAndroidId();

    public abstract String getChannel();

    public abstract boolean isEnabled();

    public abstract String getVersion();

    public abstract int getInt(String key, int defaultValue);
}
