package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A loaded image as a drawable, ready to be a view's image or background. */
public class ImageResource extends BitmapDrawable {

    public ImageResource(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
