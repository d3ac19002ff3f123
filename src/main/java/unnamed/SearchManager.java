/*
 * Singleton that runs all search-protocol work on one background HandlerThread and serves the
 * parsed results to callers. onSearchRequest queues a cache load as message 1, then asks
 * RequestTimeTracker which data models are due. The tracker calls back onResult, which queues a
 * network fetch as message 0, so on the single looper the cache load is handled before the fetch.
 * Each step ends in local broadcasts, one per data model, and a successful fetch stamps success
 * times that the tracker reads on the next request. The getters prefer ConfigStore's fetched data,
 * then the file cache, and for some lookups the cache's backup set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;

import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.SearchProtocolInfo;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public final class SearchManager implements SearchCallback {
    private static SearchManager instance;
    public Context context = null;
    public SearchHandler handler = null;
    public SearchCache cache = null;
    public ConfigStore configStore = null;
    RequestStore requestStore = null;
    private HandlerThread handlerThread = null;
    public RequestTimeTracker requestTracker;

    @SuppressLint({"HandlerLeak"})
    public final class SearchHandler
            extends Handler {
        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // Message codes: 0 fetches from the server, 1 loads the file cache and sends init
            // broadcasts, and 2 sends a RequestStore request whose type comes in arg1.
            switch (message.what) {
                case 0:
                    // Without a network, every selected model is told of failure, using the models
                    // and pos left by the previous request.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        broadcastAll(false);
                        return;
                    }
                    SearchProtocolInfo searchProtocolInfo = (SearchProtocolInfo) message.obj;
                    ProtocolState state = ProtocolState.getInstance(context);
                    boolean[] dataModelArray = searchProtocolInfo.dataModelArray;
                    // Rebuilds the selected model names from the flags, mapping index i to
                    // ProtocolState.allDataModels.get(i), so the flag array must not be longer
                    // than that list. A null or empty array selects all four names.
                    if (state.dataModels != null) {
                        if (dataModelArray != null && dataModelArray.length > 0) {
                            state.dataModels.clear();
                            for (int index = 0; index < dataModelArray.length; index++) {
                                if (dataModelArray[index]) {
                                    state.dataModels.add(ProtocolState.allDataModels.get(index));
                                }
                            }
                        } else if (state.dataModels != null) {
                            state.dataModels.clear();
                            state.dataModels.add("engine");
                            state.dataModels.add("hotword");
                            state.dataModels.add("topsite");
                            state.dataModels.add("toprank");
                        }
                    }
                    // Positions are replaced by this request's pos, or emptied when it has none,
                    // so the state matches this request before the fetch and broadcasts below.
                    if (!TextUtils.isEmpty(searchProtocolInfo.pos)) {
                        ProtocolState posState = ProtocolState.getInstance(context);
                        if (posState.positions != null) {
                            posState.positions.clear();
                            posState.positions.add(searchProtocolInfo.pos);
                        }
                    } else {
                        ProtocolState posState = ProtocolState.getInstance(context);
                        if (posState.positions != null) {
                            posState.positions.clear();
                        }
                    }
                    // An empty response, a parse failure, a missing cache or a failed file save
                    // each count as failure. parse fills ConfigStore's collections, and then the
                    // same raw text is written to the file cache.
                    String data = configStore.postAndParse(context);
                    int result = 0;
                    if (TextUtils.isEmpty(data)
                            || SearchDataParser.parse(configStore.context, data, configStore.seCaches, configStore.hwInfos, configStore.hwInfosDefault, configStore.hotwords, configStore.topSites, configStore.topRanks) != 0
                            || cache == null || cache.saveSeHwDb(context, data) != 0) {
                        result = -1;
                    }
                    // result is only ever 0 or -1 here, giving one success or one failure
                    // broadcast per selected model.
                    switch (result) {
                        case -1:
                            broadcastAll(false);
                            break;
                        case -2:
                            broadcastAll(false);
                            break;
                        case 0:
                            broadcastAll(true);
                            break;
                    }
                    return;
                case 1:
                    // Loads the cache file, using the fallback stream when no cached copy opens;
                    // parse errors are swallowed.
                    if (cache != null) {
                        SearchCache searchCache = cache;
                        InputStream stream = SearchDataParser.openCachedStream(searchCache.context, "se_hw.db");
                        if (stream == null) {
                            stream = SearchDataParser.openFallbackStream(searchCache.context, "se_hw.db");
                        }
                        if (stream != null) {
                            try {
                                String content = SearchDataParser.readString(stream);
                                SearchDataParser.parse(searchCache.context, content, searchCache.seCaches, searchCache.hwInfos, searchCache.hwInfosDefault, searchCache.hotwords, searchCache.topSites, searchCache.topRanks);
                            } catch (Exception ignored) {
                            }
                            if (searchCache.seCaches != null && searchCache.topSites != null) {
                                // load the backup data when entries or the default entries are missing
                                boolean useBackup = searchCache.seCaches.size() == 0 || searchCache.topSites.size() == 0
                                        || searchCache.seCaches.get("default") == null || searchCache.topSites.get("default") == null;
                                if (useBackup) {
                                    // The backup is parsed from the fallback stream into the
                                    // separate backup collections, leaving the primary collections
                                    // as loaded.
                                    InputStream backupStream = SearchDataParser.openFallbackStream(searchCache.context, "se_hw.db");
                                    try {
                                        String content = SearchDataParser.readString(backupStream);
                                        SearchDataParser.parse(searchCache.context, content, searchCache.seCachesBackup, searchCache.hwInfosBackup, searchCache.hwInfosBackup2, searchCache.hotwordsBackup, searchCache.topSitesBackup, searchCache.topRanksBackup);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                    // The init broadcasts go out even when no cache was loaded, always reporting
                    // success, for the pos passed in message.obj.
                    String pos = (String) message.obj;
                    sendBroadcast("search_broadcast_type_se", true, pos, true);
                    sendBroadcast("search_broadcast_action_hw", true, pos, true);
                    sendBroadcast("search_broadcast_type_topsite", true, pos, true);
                    sendBroadcast("search_broadcast_type_top_rank", true, pos, true);
                    return;
                case 2:
                    // Unlike message 0, no broadcast is sent when offline.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    requestStore.requestType = message.arg1;
                    requestStore.getBody();
                    // A non-empty response goes to RequestStore.handleResponse, and an empty one
                    // is dropped.
                    String response = requestStore.postAndParse(context);
                    if (!TextUtils.isEmpty(response)) {
                        RequestStore.handleResponse(response);
                    }
                    return;
            }
        }
    }

    /**
     * Sends a non-init broadcast for each model name currently selected in ProtocolState, with the
     * pos that ProtocolState reports.
     */
    private void broadcastAll(boolean success) {
        ProtocolState state = ProtocolState.getInstance(this.context);
        String pos = ProtocolState.getInstance(this.context).getPos();
        if (state.hasDataModel("engine")) {
            sendBroadcast("search_broadcast_type_se", false, pos, success);
        }
        if (state.hasDataModel("hotword")) {
            sendBroadcast("search_broadcast_action_hw", false, pos, success);
        }
        if (state.hasDataModel("topsite")) {
            sendBroadcast("search_broadcast_type_topsite", false, pos, success);
        }
        if (state.hasDataModel("toprank")) {
            sendBroadcast("search_broadcast_type_top_rank", false, pos, success);
        }
    }

    /**
     * Builds one local broadcast carrying the type, the init flag, an optional pos and two success
     * flags. After a successful non-init fetch, it records the success time for that type and pos,
     * which RequestTimeTracker.refresh reads back to hold off the next request.
     */
    private void sendBroadcast(String type, boolean init, String pos, boolean success) {
        boolean hasReceived = false;
        Context context = this.context;
        Intent intent = new Intent("search_local_broadcast");
        intent.putExtra("search_local_broadcast", type);
        intent.putExtra("search_broadcast_init", init);
        TextUtils.isEmpty(ProtocolConfig.packageName);
        if (!TextUtils.isEmpty(pos)) {
            intent.putExtra("search_broadcast_pos", pos);
        }
        // For every type, the has-received flag reflects whether a topsite success time is stored
        // for this pos. With no tracker, successTime is 1, so the flag is true.
        long successTime = this.requestTracker != null ? PreferenceUtil.getLong(this.context, RequestTimeTracker.tsSucKey(pos), -1L) : 1L;
        if (successTime != -1L) {
            hasReceived = true;
        }
        intent.putExtra("search_broadcast_has_received_success", hasReceived);
        intent.putExtra("search_broadcast_request_and_parse_success", success);
        // A failed sendBroadcast is ignored, and the success stamps below still run.
        try {
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
        if ((!init) && (success) && (this.requestTracker != null)) {
            long now = System.currentTimeMillis();
            if (TextUtils.equals(type, "search_broadcast_type_se")) {
                // hw and top rank share one time for attempts and successes, so their stamps also
                // restart their expiry windows. se and ts each get a separate success time.
                PreferenceUtil.putLong(this.context, RequestTimeTracker.seSucKey(pos), now);
            } else if (TextUtils.equals(type, "search_broadcast_action_hw")) {
                PreferenceUtil.putLong(this.context, RequestTimeTracker.hwKey(pos), now);
            } else if (TextUtils.equals(type, "search_broadcast_type_topsite")) {
                PreferenceUtil.putLong(this.context, RequestTimeTracker.tsSucKey(pos), now);
            } else if (TextUtils.equals(type, "search_broadcast_type_top_rank")) {
                PreferenceUtil.putLong(this.context, RequestTimeTracker.topRankKey(pos), now);
            }
        }

    }

    /**
     * Starts the worker thread and its handler before creating the stores, so messages can be
     * queued as soon as getInstance returns.
     */
    private SearchManager(Context context) {
        this.context = context.getApplicationContext();
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("search manager");
            this.handlerThread.start();
            this.handler = new SearchHandler(this.handlerThread.getLooper());
        }
        this.requestTracker = new RequestTimeTracker(this.context);
        // Wiring the tracker back to this manager is what turns a due request into message 0.
        this.requestTracker.listener = this;
        this.configStore = new ConfigStore(this.context);
        this.requestStore = new RequestStore(this.context);
        this.cache = new SearchCache(this.context);
    }

    /**
     * Synchronized so concurrent first calls create only one instance and one worker thread; later
     * calls ignore their context argument.
     */
    public static synchronized SearchManager getInstance(Context context) {
        SearchManager searchManager = instance;
        if (searchManager == null) {
            instance = new SearchManager(context);
        }
        return instance;
    }

    /**
     * Looks in ConfigStore first, then the file cache, then the backup. The backup is tried only
     * when the cache lookup returns null, not when it returns an empty list.
     */
    public final List<SEInfo> getSeInfos(String pos) {
        List<SEInfo> list = this.configStore.getSeInfos(pos);
        if (list == null || list.size() == 0) {
            list = SearchDataParser.findSeInfos(this.cache.seCaches, pos);
            // if has load cache from backup, use them
            if (null == list) {
                list = SearchDataParser.findSeInfos(this.cache.seCachesBackup, pos);
            }
        }
        return list;
    }

    /**
     * Top ranks have no backup step; a null or empty ConfigStore result falls back to the file
     * cache only.
     */
    public final List<TopRankCategory> getTopRanks(String pos) {
        List<TopRankCategory> list = SearchDataParser.findTopRanks(this.configStore.topRanks, pos);
        if ((list == null) || (list.size() == 0)) {
            list = SearchDataParser.findTopRanks(this.cache.topRanks, pos);
        }
        return list;
    }

    /**
     * Queues the cache load before the tracker check, so any fetch message the check triggers is
     * handled after the cache load on the same thread. A null info sends an empty pos.
     */
    public final void onSearchRequest(SearchProtocolInfo info) {
        if (this.handler != null) {
            SearchHandler searchHandler = this.handler;
            String pos = info == null ? "" : info.pos;
            this.handler.sendMessage(searchHandler.obtainMessage(1, pos));
        }
        if (this.requestTracker != null) {
            this.requestTracker.checkAndNotify(info);
        }
    }

    /**
     * Searches the hwInfosDefault collections, not hwInfos, first in ConfigStore and then in the
     * file cache.
     */
    public final List<HWInfo> getHwInfos(String pos) {
        List<HWInfo> list = SearchDataParser.findHwInfos(this.configStore.hwInfosDefault, pos);
        if (list == null || list.size() == 0) {
            list = SearchDataParser.findHwInfos(this.cache.hwInfosDefault, pos);
        }
        return list;
    }

    /**
     * Returns ConfigStore's copy of all hw entries, or the file cache's copy when that one is null
     * or empty; the result may still be null.
     */
    public final List<HWInfo> getAllHwInfos() {
        List<HWInfo> list = this.configStore.getHwInfoCopy();
        if (list == null || list.size() == 0) {
            list = this.cache.getHwInfoCopy();
        }
        return list;
    }

    /**
     * Uses the same ConfigStore, cache, then backup order as getSeInfos; the backup is used only
     * on a null cache result.
     */
    public final List<TopSiteInfo> getTopSites(String pos) {
        List<TopSiteInfo> topSiteInfos = SearchDataParser.findTopSites(configStore.topSites, pos);
        if ((topSiteInfos == null) || (topSiteInfos.size() == 0)) {
            topSiteInfos = SearchDataParser.findTopSites(cache.topSites, pos);
            if (topSiteInfos == null) {
                // if has load cache from backup, use them
                topSiteInfos = SearchDataParser.findTopSites(cache.topSitesBackup, pos);
            }
        }
        return topSiteInfos;
    }

    /**
     * Uses the cache's hotwords only when ConfigStore has none at all, whatever the pos. A
     * non-empty ConfigStore list that lacks the pos is not checked against the cache.
     */
    public final boolean hasHotword(String pos) {
        boolean found;
        if ((this.configStore.hotwords == null) || (this.configStore.hotwords.size() <= 0)) {
            found = SearchDataParser.contains(this.cache.hotwords, pos);
        } else {
            found = SearchDataParser.contains(this.configStore.hotwords, pos);
        }
        return found;
    }

    /**
     * Called by RequestTimeTracker on the thread that called onSearchRequest. It only queues
     * message 0, so the fetch runs on the worker thread.
     */
    @Override
    public final void onResult(SearchProtocolInfo info) {
        if ((this.handler != null) && (info != null)) {
            this.handler.sendMessage(this.handler.obtainMessage(0, info));
        }
    }
}
