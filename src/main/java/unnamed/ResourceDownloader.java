package unnamed;

import android.content.Context;

/**
 * Whether a card's images are in (CardIconPreloader fetches them).
 */
public final class ResourceDownloader {
    public static int getDownloadState(Context context, String url, int def) {
        return DownloadStatePrefs.getState(context, url, def);
    }

    /** The image is done; def is the answer when its state was never recorded. */
    public static boolean isDownloaded(Context context, String url, boolean def) {
        int state = DownloadStatePrefs.getState(context, url, -1);
        return state == -1 ? def : state == 2;
    }
}
