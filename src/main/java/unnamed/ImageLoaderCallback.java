package unnamed;

import java.util.ArrayList;

/** Callbacks of AdImageLoader's ad image downloads. */
public final class ImageLoaderCallback {

    /** All images arrived, in the order of their URLs, or the download failed. */
    public interface Listener {
        void onImagesLoaded(ArrayList<NativeImage> images);

        void onImagesFailed(NativeAdError error);
    }
}
