package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The network and unit (network code + unit id) each placement was last served from. */
public final class ServedAdUnits {
    private static final ServedAdUnits INSTANCE = new ServedAdUnits();
    private final Map<String, String> served = new HashMap<>();

    public static ServedAdUnits getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String placementId, String networkAndUnit) {
        served.put(placementId, networkAndUnit);
    }
}
