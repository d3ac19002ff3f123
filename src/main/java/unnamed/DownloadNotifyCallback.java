package unnamed;

/** Told when the user taps the download-finished notice. */
public interface DownloadNotifyCallback {

    void onNotifyClick();
}
