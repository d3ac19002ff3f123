package unnamed;

import android.content.Context;

/**
 * Loads the native ad of the download-finished screen when a download completes and hands it to
 * DownloadAdManager; a click on it is passed on to the screen showing it.
 */
public final class DownloadAdController implements CachedNativeAdLoader.AdLoadListener {
    private static DownloadAdController instance;

    public final Context context;
    public final CachedNativeAdLoader loader;
    /** A further rule for showing the ad; with none, the config and the user's setting decide. */
    public ShowPolicy policy;

    private DownloadAdController(Context context) {
        this.context = context.getApplicationContext();
        this.loader = new CachedNativeAdLoader(this.context);
    }

    public static synchronized DownloadAdController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadAdController(context);
        }
        return instance;
    }

    @Override
    public void onAdLoaded(StarkNativeAd ad) {
        DownloadAdManager.getInstance(context).nativeAd = ad;
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdClicked() {
        DownloadAdManager manager = DownloadAdManager.getInstance(context);
        if (manager.adClickListener != null) {
            manager.adClickListener.onAdClicked();
        }
    }

    /** The shown ad is used up once closed. */
    @Override
    public void onAdClosed() {
        DownloadAdManager.getInstance(context).nativeAd = null;
    }

    public interface ShowPolicy {
        boolean shouldShow();
    }
}
