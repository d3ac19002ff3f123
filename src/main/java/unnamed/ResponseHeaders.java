package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The headers of a response; names match whatever their case.
 */
public final class ResponseHeaders {
    private final Map<String, List<String>> fields;

    ResponseHeaders(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    /**
     * The last value of the named header, or null when it is absent.
     */
    public String get(String name) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(e.getValue().size() - 1);
            }
        }
        return null;
    }
}
