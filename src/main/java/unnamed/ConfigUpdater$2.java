package unnamed;

/**
 * Only refreshes ConfigCache, without the reminder steps of ConfigUpdater$1.
 */
public final class ConfigUpdater$2 implements Runnable {
    @Override
    public final void run() {
        ConfigCache.getInstance().refresh();
    }
}
