package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad images: downloads every image an ad needs before the ad counts as loaded, and shows an ad's
 * image in a view.
 */
public final class AdImageLoader {

    /**
     * Downloads the URLs one after another; the listener gets them all, or IMAGE_URL_EMPTY or
     * IMAGE_DOWNLOAD_FAILURE at the first that is empty or fails.
     */
    public static void load(Context context, List<String> urls, ImageLoaderCallback.Listener listener) {
        if (urls == null || urls.isEmpty()) {
            listener.onImagesFailed(NativeAdError.IMAGE_URL_EMPTY);
            return;
        }
        next(context, new ArrayList<>(urls), new ArrayList<NativeImage>(), listener);
    }

    public static void loadImages(Context context, List<String> urls, ImageLoaderCallback.Listener listener) {
        load(context, urls, listener);
    }

    private static void next(final Context context, final List<String> urls, final ArrayList<NativeImage> images,
                             final ImageLoaderCallback.Listener listener) {
        if (images.size() == urls.size()) {
            listener.onImagesLoaded(images);
            return;
        }
        final String url = urls.get(images.size());
        if (TextUtils.isEmpty(url)) {
            listener.onImagesFailed(NativeAdError.IMAGE_URL_EMPTY);
            return;
        }
        ImageRequest.with(context).load(url).into(new ImageLoadCallback<ImageResource>() {
            @Override
            public void onResourceReady(ImageResource resource, ImageLoadResult result) {
                images.add(new NativeImage(url, resource));
                next(context, urls, images, listener);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                listener.onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
            }
        });
    }

    /** Shows the downloaded image, or loads it from its URL. */
    public static void display(NativeImage image, ImageView view) {
        if (image == null || view == null) {
            return;
        }
        if (image.getDrawable() != null) {
            view.setImageDrawable(image.getDrawable());
        } else {
            load(image.url, view);
        }
    }

    public static void load(String url, ImageView view) {
        if (view != null && !TextUtils.isEmpty(url)) {
            ImageRequest.with(view.getContext()).load(url).into(view);
        }
    }
}
