/*
 * Callback given the SearchProtocolInfo whose data models still need a request.
 */
package unnamed;

import org.tercel.searchprotocol.lib.SearchProtocolInfo;

public abstract interface SearchCallback {
    public abstract void onResult(SearchProtocolInfo info);
}
