package unnamed;

import android.graphics.Bitmap;

/** Changes a decoded image before it is shown, such as rounding its corners. */
public interface ImageTransform {

    /** Returns the changed image; it may be the source itself. */
    Bitmap transform(Bitmap source);
}
