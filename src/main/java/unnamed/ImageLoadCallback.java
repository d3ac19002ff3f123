package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives an image that ImageRequest loaded, on the main thread: a Bitmap after asBitmap(),
 * otherwise an ImageResource.
 */
public abstract class ImageLoadCallback<T> {

    public abstract void onResourceReady(T resource, ImageLoadResult result);

    /** The image could not be loaded; errorDrawable is the placeholder, or null. */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
