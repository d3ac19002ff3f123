package unnamed;

/**
 * The browser's data source for the Neptune config SDK.
 */
public final class BrowserDataSource implements NeptuneDataSource {

    private static final BrowserDataSource INSTANCE = new BrowserDataSource();

    public static BrowserDataSource getInstance() {
        return INSTANCE;
    }
}
