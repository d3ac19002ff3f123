package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects one module offers to the others of the same process, by name.
 */
public final class ServiceRegistry {

    static final Map<String, Object> services = new HashMap<>();

    public static synchronized void register(String name, Object service) {
        services.put(name, service);
    }
}
