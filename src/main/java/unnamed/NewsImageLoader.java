package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * News feed image loading: the shared image loader without a placeholder.
 */
public final class NewsImageLoader {
    public static void loadImage(Context context, String url, ImageView view) {
        ImageLoader.loadImage(context, url, -1, view);
    }
}
