/*
 * Loads the icon of ShuffleManager's current bean into manager.currentDrawable, which
 * resetShuffleView later reuses, and shows it in the given view when one was passed. init passes
 * no view, so there the load only fills this cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

final class IconLoadCallback extends ImageLoadCallback {

    final ShuffleManager manager;
    final ImageView view;

    IconLoadCallback(ShuffleManager manager, ImageView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object resource, ImageLoadResult imageLoadResult) {
        Bitmap bitmap = (Bitmap) resource;
        try {
            Log.d("Charging.Shuffle", "===Glide====onResourceReady===========");
            // A null bitmap is handled like a failed load: the bean's priority value serves as a
            // drawable resource id.
            if (bitmap == null) {
                manager.currentDrawable = manager.context.getResources().getDrawable(manager.currentBean.priority);
            } else {
                manager.currentDrawable = new BitmapDrawable(bitmap);
            }
        } catch (Exception e) {
            Log.d("Charging.Shuffle", "===initFirstIcon====onResourceReady==currentShuffleBean.shIconResId=", e);
        } finally {
            // Runs even when the fallback lookup throws; currentDrawable then keeps whatever it
            // held before, which may be null or an older bean's icon.
            if (view != null) {
                view.setImageDrawable(manager.currentDrawable);
            }
        }
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        Log.d("Charging.Shuffle", "====Glide===onLoadFailed===========");
        try {
            manager.currentDrawable = manager.context.getResources().getDrawable(manager.currentBean.priority);
        } catch (Exception e) {
            Log.d("Charging.Shuffle", "=initFirstIcon=Failed==currentShuffleBean.shIconResId=", e);
        } finally {
            if (view != null) {
                view.setImageDrawable(manager.currentDrawable);
            }
        }
    }
}
