package unnamed;

/**
 * Pull-to-refresh events of MaterialRefreshLayout: onEnd when a refresh is started (by a pull or
 * autoRefresh), onBegin when it has been finished.
 */
public interface RefreshListener {
    void onEnd();

    void onBegin();
}
