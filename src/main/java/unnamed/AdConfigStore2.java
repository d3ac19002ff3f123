package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The network and unit (network code + unit id) each placement was last served from. */
public final class AdConfigStore2 {
    private static final AdConfigStore2 INSTANCE = new AdConfigStore2();
    private final Map<String, String> served = new HashMap<>();

    public static AdConfigStore2 getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String placementId, String networkAndUnit) {
        served.put(placementId, networkAndUnit);
    }
}
