package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A small picture of a page (a tab's WebView or the home page) for the tab screen. It is drawn
 * again on refresh; a blank page keeps no picture.
 */
public final class PageThumbnail {
    final Context context;
    final View source;
    public int width;
    public int height;
    public int tabIndex;
    private Bitmap bitmap;
    private boolean blank;

    public PageThumbnail(Context context, View source) {
        this.context = context;
        this.source = source;
    }

    /** Draws the page again at half its size; a blank page drops the picture. */
    public void refresh(boolean blankPage) {
        blank = blankPage;
        if (blankPage || source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            bitmap = null;
            return;
        }
        width = source.getWidth() / 2;
        height = source.getHeight() / 2;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5f, 0.5f);
        canvas.translate(-source.getScrollX(), -source.getScrollY());
        source.draw(canvas);
    }

    public Bitmap getBitmap() {
        if (bitmap == null && !blank) {
            refresh(false);
        }
        return bitmap;
    }
}
