/*
 * Wraps the common ImageRequest chains in static calls, so callers need no builder. Every
 * ImageView overload ends in one of two chains: the int form, where 0 means no placeholder, or the
 * Drawable form, which sets the request's placeholder field directly. Callback overloads use no
 * view and receive the result on the main thread, or at once on a memory-cache hit.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Short forms of ImageRequest chains: an image from a URL, path or URI into an ImageView with
 * a placeholder (a resource id, 0 or -1 for none, or a drawable), or handed to a callback.
 */
public class ImageLoader {

    /**
     * Protected, so subclasses can exist, though every method is static.
     */
    protected ImageLoader() {
    }

    public static void load(Context context, String url, int placeholderId, ImageView view) {
        load(context, url, placeholderId, view, null);
    }

    /**
     * A null listener is allowed, since ImageRequest checks for it before each call.
     */
    public static void load(Context context, String url, int placeholderId, ImageView view, ImageLoadListener listener) {
        ImageRequest.with(context).load(url).placeholder(placeholderId).listener(listener).into(view);
    }

    /**
     * Placeholder 0 means none, so the view is cleared while the image loads.
     */
    public static void load(Context context, String url, ImageView view, ImageLoadListener listener) {
        load(context, url, 0, view, listener);
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholderId, ImageView view, ImageLoadListener listener) {
        load(context, url, placeholderId, view, listener);
    }

    /**
     * loadImage, displayImage, display and loadIcon with an int placeholder all forward to load
     * without a listener.
     */
    public static void loadImage(Context context, String url, int placeholderId, ImageView view) {
        load(context, url, placeholderId, view);
    }

    public static void displayImage(Context context, String url, int placeholderId, ImageView view) {
        load(context, url, placeholderId, view);
    }

    public static void display(Context context, String url, int placeholderId, ImageView view) {
        load(context, url, placeholderId, view);
    }

    public static void loadIcon(Context context, String url, int placeholderId, ImageView view) {
        load(context, url, placeholderId, view);
    }

    public static void load(Context context, ImageView view, String url, Drawable placeholder) {
        ImageRequest request = ImageRequest.with(context).load(url);
        // Set on the field because the builder only takes a resource id; placeholder() keeps this
        // drawable since the id stays 0.
        request.placeholder = placeholder;
        request.into(view);
    }

    public static void loadImage(Context context, ImageView view, String url, Drawable placeholder) {
        load(context, view, url, placeholder);
    }

    public static void displayImage(Context context, ImageView view, String url, Drawable placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadIcon(Context context, ImageView view, String url, Drawable placeholder) {
        load(context, view, url, placeholder);
    }

    /** The image scaled to the screen, as an ImageResource. */
    public static void loadImage(Context context, String url, ImageLoadCallback<ImageResource> callback) {
        // A memory-cache hit arrives before this call returns, marked MEMORY_CACHE.
        ImageRequest.with(context).load(url).into(callback);
    }

    public static void loadDrawable(Context context, String url, ImageLoadCallback callback) {
        // Raw callback type: without asBitmap it still receives an ImageResource.
        ImageRequest.with(context).load(url).into(callback);
    }

    /** The image at its full size. */
    public static void loadOriginalImage(Context context, String url, ImageLoadCallback<ImageResource> callback) {
        // original() adds "@full" to the cache key, so full-size and scaled copies of one URL are
        // cached apart.
        ImageRequest.with(context).load(url).original().into(callback);
    }

    /** The bundled splash picture, used when no picture is configured. */
    public static void loadDefaultImage(Context context, ImageLoadCallback<ImageResource> callback) {
        // An Integer source goes through the resource decoder, which does no screen sampling.
        ImageRequest.with(context).load(R.drawable.default_splash).into(callback);
    }
}
