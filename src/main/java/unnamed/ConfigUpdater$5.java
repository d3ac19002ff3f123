package unnamed;

public final class ConfigUpdater$5 implements Runnable {
    @Override
    public final void run() {
        // Makes sure the singleton exists before the static refresh runs.
        BrowserConfig.getInstance();
        BrowserConfig.refresh();
    }
}
