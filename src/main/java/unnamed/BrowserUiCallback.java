package unnamed;

/**
 * What the address bar and the news channel list ask of the browser screen: the search channels
 * of the selected engine, and whether the current page is active.
 */
public interface BrowserUiCallback {
    void setPageActive(boolean active);

    /** The name of search channel index. */
    String getChannelTitle(int index);

    /** The selected engine now offers count channels. */
    void onChannelsChanged(int count);
}
