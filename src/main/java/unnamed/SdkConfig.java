package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra key/value pairs added to every stats sync; empty unless some code puts values in.
 */
public final class SdkConfig {
    public static final Map<String, String> params = new ConcurrentHashMap<>();
}
