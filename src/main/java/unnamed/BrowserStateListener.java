package unnamed;

/**
 * What the current tab's page reports to the browser screen: scrolling and page problems.
 */
public interface BrowserStateListener {
    /** The page is at its bottom; animate tells whether the offset grew. */
    void onScrollDown(int scrollY, boolean animate);

    /** The page is back at its top. */
    void onScrollUp();

    void onScrollOffsetChanged(int from, int to);

    /** The page's certificate was refused and its load cancelled. */
    void onSslError(String url);

    /** A mining script was kept from running on the page. */
    void onMinerBlocked();
}
