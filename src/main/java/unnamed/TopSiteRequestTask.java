package unnamed;

import org.tercel.searchprotocol.lib.SearchProtocolInfo;

/**
 * Asks the search protocol for the top sites of the home page (pos "homepage") at once, without
 * the request interval the protocol's own requests keep. The result arrives as a
 * "search_broadcast_type_topsite" broadcast.
 */
public final class TopSiteRequestTask implements Runnable {
    private final TopSiteManager manager;

    public TopSiteRequestTask(TopSiteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SearchProtocolInfo.Builder builder = new SearchProtocolInfo.Builder();
        builder.requestTopSite = true;
        SearchProtocolInfo info = builder.build();
        info.pos = "homepage";
        SearchManager searchManager = SearchManager.getInstance(manager.context);
        if (searchManager.handler != null) {
            searchManager.handler.sendMessage(searchManager.handler.obtainMessage(0, info));
        }
    }
}
