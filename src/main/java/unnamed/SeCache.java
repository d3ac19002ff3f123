/*
 * Groups a pos, a version string and an SEInfo list into one cache entry.
 */
package unnamed;

import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

public final class SeCache {
    public String pos;
    public String version;
    public List<SEInfo> seInfos;
}
