/*
 * Receives the bitmap for the bean that ShuffleHandler just moved to and hands a drawable to
 * ShuffleManager.showNextIcon, which plays the switch animation and schedules the next step.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

final class HandlerLoadCallback extends ImageLoadCallback {

    final ShuffleHandler handler;

    HandlerLoadCallback(ShuffleHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResourceReady(Object resource, ImageLoadResult imageLoadResult) {
        Bitmap bitmap = (Bitmap) resource;
        Log.d("Charging.Shuffle", "=======handler===onResourceReady========");
        Drawable drawable = new BitmapDrawable(bitmap);
        handler.manager.showNextIcon(drawable);
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        Log.d("Charging.Shuffle", "=======handler===onLoadFailed========");
        Drawable iconDrawable = null;
        try {
            // On failure the bean's priority field is used as a drawable resource id; even if that
            // throws, null still reaches showNextIcon, so the next message is posted and the
            // rotation keeps going.
            iconDrawable = handler.manager.context.getResources().getDrawable(handler.manager.currentBean.priority);
        } catch (Exception e) {
            Log.d("Charging.Shuffle", "=handleMessage===currentShuffleBean.shIconResId===", e);
        } finally {
            handler.manager.showNextIcon(iconDrawable);
        }
    }
}
