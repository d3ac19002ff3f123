/*
 * Supplies the values BrowserSettingsBase asks for: numeric and string settings come from
 * AbTestConfig, device ids and the channel come from helper classes using the application context,
 * and the feature always reports itself enabled.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public class BrowserSettingsImpl extends BrowserSettingsBase {

    @Override
    public final long getLong(String key, long defValue) {
        return AbTestConfig.getLong(key, defValue);
    }

    @Override
    public final String getString(String key, String defaultValue) {
        return AbTestConfig.getString(key, defaultValue);
    }

    @Override
    public final String getClientId() {
        return DeviceIds.getClientId(SuperBrowserApplication.appContext);
    }

    @Override
    public final String getAndroidId() {
        return DeviceIds.getAndroidId(SuperBrowserApplication.appContext);
    }

    @Override
    public final String getChannel() {
        return DeviceUtils.getChannel(SuperBrowserApplication.appContext, "");
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final String getVersion() {
        return "1.4.0.1010";
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        // The long from AbTestConfig is cast down, so a value outside the int range wraps instead
        // of clamping.
        return (int) AbTestConfig.getLong(key, defaultValue);
    }
}
