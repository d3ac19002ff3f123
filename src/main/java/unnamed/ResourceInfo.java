/*
 * Plain data holder for a name, a value and a string-to-string attribute map.
 */
package unnamed;

import java.util.Map;

public final class ResourceInfo {
    String name;
    String value;
    Map<String, String> attributes;
}
