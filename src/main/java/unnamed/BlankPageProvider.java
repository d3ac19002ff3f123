package unnamed;

/**
 * Holds the force_zoom.js scripts, built once the asset is read at first window focus: one that
 * lets every page zoom and one that gives the page its own viewport back.
 */
public final class BlankPageProvider {
    private static final BlankPageProvider INSTANCE = new BlankPageProvider();
    public String forceZoomJs = "javascript:void(0);";
    public String noForceZoomJs = "javascript:void(0);";

    public static BlankPageProvider getInstance() {
        return INSTANCE;
    }

    public String getUrl(boolean forceZoom) {
        return forceZoom ? forceZoomJs : noForceZoomJs;
    }
}
