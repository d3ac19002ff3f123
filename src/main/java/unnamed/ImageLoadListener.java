package unnamed;

/**
 * Told how a load into an ImageView ended. Returning true means the listener handled the result
 * itself, so the loader leaves the view as it is.
 */
public interface ImageLoadListener {

    boolean onResourceReady(Object resource);

    boolean onLoadFailed();
}
