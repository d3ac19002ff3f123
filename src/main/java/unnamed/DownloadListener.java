package unnamed;

import com.selvivo.browser.download_v2.DownloadTask;

/** Told of each step of a download, from the engine's broadcasts. */
public interface DownloadListener {
    void onCreated(DownloadTask task);

    void onStarted(DownloadTask task);

    void onWaiting(DownloadTask task);

    void onProgressChanged(DownloadTask task);

    void onPaused(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task);
}
