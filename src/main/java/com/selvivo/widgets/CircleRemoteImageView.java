/*
 * Clips the image to the largest circle centred in the view before the platform draws it.
 */
package com.selvivo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view clipped to a circle, for avatars loaded from the network.
 */
public class CircleRemoteImageView extends ImageView {
    private final Path clip = new Path();

    public CircleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes; a 100x80 view gets radius
        // 40 centred at (50, 40).
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
