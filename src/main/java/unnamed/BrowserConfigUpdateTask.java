/*
 * When run, creates the shared stats-switch config if needed, then rereads it.
 */
package unnamed;

public final class BrowserConfigUpdateTask implements Runnable {
    @Override
    public final void run() {
        BrowserConfig.getInstance();
        BrowserConfig.refresh();
    }
}
