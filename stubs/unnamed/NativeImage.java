// Stand-in for the native ad front end's image asset (part of the ad SDK that is not rebuilt).
package unnamed;

import android.graphics.drawable.Drawable;

/** One image asset of a native ad: its URL and, once downloaded, the drawable. */
public class NativeImage {
    public String url;
    public Drawable drawable;

    public NativeImage() {
    }

    public NativeImage(String url) {
        this.url = url;
    }

    public NativeImage(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
