package unnamed;

import android.content.Context;

/** Holds the native ad loaded for the download-finished screen and who to tell of its click. */
public final class DownloadAdManager {
    private static DownloadAdManager instance;

    public StarkNativeAd nativeAd;
    public OnAdClickListener adClickListener;

    public static synchronized DownloadAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadAdManager();
        }
        return instance;
    }

    public interface OnAdClickListener {
        void onAdClicked();
    }
}
