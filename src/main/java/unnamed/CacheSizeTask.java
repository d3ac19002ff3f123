/*
 * Measures the app's cache with AssetReader and stores the result in the controller's cacheSize,
 * which clearCacheIfNeeded reads later.
 */
package unnamed;

public final class CacheSizeTask implements Runnable {
    final MainBrowserController browser;

    public CacheSizeTask(MainBrowserController mainBrowserController) {
        browser = mainBrowserController;
    }

    @Override
    public final void run() {
        browser.cacheSize = AssetReader.getCacheSize(browser.appContext);
    }
}
