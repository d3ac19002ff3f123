package unnamed;

/** Told when the action button of a download row is tapped. */
public interface DownloadItemActionListener {
    void phoneDownloadAction(DownloadListAdapter.DownloadItem item);
}
