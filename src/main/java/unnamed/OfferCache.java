package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Load state of each own-app offer list, by offer app id: 0 loading, 1 filled, 2 empty. */
public final class OfferCache {
    private static final OfferCache INSTANCE = new OfferCache();
    private final Map<String, Integer> status = new HashMap<>();

    public static OfferCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setStatus(String appId, int value) {
        status.put(appId, value);
    }
}
