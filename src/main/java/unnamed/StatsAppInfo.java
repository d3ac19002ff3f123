package unnamed;

import java.util.List;

/**
 * App identity the event sync sends along; the host app supplies it.
 */
public abstract class StatsAppInfo {
    public abstract String getChannel();

    public abstract String getVersionName();

    public abstract String getDeviceId();

    public abstract List<String> getAllowedChannels();

    public abstract String getRegion();

    public abstract boolean isEnabled();
}
