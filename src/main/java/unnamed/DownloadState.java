/*
 * Process-wide holder of the download state that the locker cards share: the id list canShow
 * reads, the title and id used on click, and the pending-display flag set when the view is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DownloadState {
    private static DownloadState instance = null;
    public List<Long> downloadIds;
    public boolean pendingDisplay;
    public String downloadTitle;
    public long downloadId;

    public DownloadState() {
        downloadIds = new ArrayList();
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static synchronized DownloadState getInstance() {
        DownloadState downloadHelper;
        synchronized (DownloadState.class) {
            if (instance == null) {
                instance = new DownloadState();
            }
            downloadHelper = instance;
        }
        return downloadHelper;
    }
}
