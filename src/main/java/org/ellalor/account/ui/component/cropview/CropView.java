/*
 * Image cropper. Callers set imageUri and the output fields, then call load, which decodes a
 * downsampled bitmap and resets the drag offset. Each draw recomputes the frame from the view
 * size, scales the bitmap to cover it, and clamps the offset that touch moves accumulate in dx and
 * dy. getOutput reuses that same matrix and maps the frame onto an outputWidth x outputHeight
 * bitmap, so what is saved is what the frame showed.
 */
package org.ellalor.account.ui.component.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture at imageUri under a centred crop frame, a circle of radius when radius is
 * above 0, otherwise a square of the output size, and lets the user drag the picture under it.
 * The picture is scaled to cover the frame. getOutput gives the framed part at outputWidth x
 * outputHeight.
 */
public class CropView extends View {
    /**
     * These public fields are read on every draw and by getOutput, so they must be set before load
     * and the first layout.
     */
    public Uri imageUri;
    public float radius;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputWidth;
    public int outputHeight;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float dx;
    private float dy;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the picture, at most about 2048 px on its long side. An unreadable one shows nothing.
     */
    public void load(Context context) {
        // Cleared first, so a failed decode leaves no stale picture.
        bitmap = null;
        if (imageUri != null) {
            try {
                // This first pass reads only the picture's size, without allocating pixels.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(context, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Example: 5000 x 3000 gives sample 1 (5000 > 2048), then 2 (2500 > 2048), then 4
                // (1250), so the bitmap decodes at 1250 x 750.
                while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048) {
                    options.inSampleSize = Math.max(2, options.inSampleSize * 2);
                }
                bitmap = decode(context, options);
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
        }
        // A new picture starts centred under the frame.
        dx = dy = 0;
        invalidate();
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        // A new stream is opened for each pass, because the size pass has already read through the
        // previous one.
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The crop frame in view coordinates.
     */
    RectF frame() {
        // Example: radius 0, output 600, aspect 1:1, view 400 x 800. scale = min(1, 400/600,
        // 800/600) ≈ 0.67, giving a 400 x 400 frame at left 0, top 200.
        float frameWidth = radius > 0 ? radius * 2 : outputWidth;
        float frameHeight = radius > 0 ? radius * 2 : (aspectX > 0 ? frameWidth * aspectY / aspectX : frameWidth);
        // The frame is shrunk to fit the view but never enlarged. Dividing by at least 1 avoids
        // division by zero when a frame size is 0.
        float scale = Math.min(1f, Math.min(getWidth() / Math.max(frameWidth, 1f), getHeight() / Math.max(frameHeight, 1f)));
        frameWidth *= scale;
        frameHeight *= scale;
        float left = (getWidth() - frameWidth) / 2;
        float top = (getHeight() - frameHeight) / 2;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    private void layoutMatrix() {
        RectF frame = frame();
        // Cover scale: the larger ratio makes the picture fill the frame in both directions.
        // Example: bitmap 1000 x 500, frame 400 x 400 gives scale 0.8, so the picture is 800 x
        // 400.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        // Continuing the example: maxDx = 200 and maxDy = 0, so the picture can move only
        // sideways.
        float maxDx = Math.max(0, (bitmap.getWidth() * scale - frame.width()) / 2);
        float maxDy = Math.max(0, (bitmap.getHeight() * scale - frame.height()) / 2);
        // The clamped values are stored back, so dragging past an edge does not build up an offset
        // that must be undone.
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        matrix.setScale(scale, scale);
        // The scaled picture is centred on the frame, then shifted by the drag offset.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2 + dx,
                frame.centerY() - bitmap.getHeight() * scale / 2 + dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0 and the frame cannot be computed.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        layoutMatrix();
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF frame = frame();
        Path outside = new Path();
        // With the even-odd rule, the frame shape inside the full-view rectangle is left as a
        // hole, so only the area outside it is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (radius > 0) {
            outside.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        shade.setColor(0x99000000);
        canvas.drawPath(outside, shade);
        shade.setColor(Color.WHITE);
        shade.setStyle(Paint.Style.STROKE);
        shade.setStrokeWidth(2);
        if (radius > 0) {
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, shade);
        } else {
            canvas.drawRect(frame, shade);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only moves add to the offset. Down and other events just record the position, so a new
        // drag starts from the finger, not from the last gesture's end.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dx += event.getX() - lastX;
            dy += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the whole gesture, so the view keeps receiving the move events.
        return true;
    }

    /**
     * The framed part of the picture, outputWidth x outputHeight; null without a picture.
     */
    public Bitmap getOutput() {
        if (bitmap == null || outputWidth <= 0 || outputHeight <= 0) {
            return null;
        }
        // Without a layout the matrix from the last draw is used.
        if (getWidth() > 0) {
            layoutMatrix();
        }
        RectF frame = frame();
        if (frame.width() <= 0 || frame.height() <= 0) {
            // With no usable frame, the whole picture is stretched to the output size.
            return Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
        }
        Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Matrix outputMatrix = new Matrix(matrix);
        // The frame's top-left is moved to the origin, then the frame is scaled to the output.
        // Example: a 400 px frame and a 600 px output give a factor of 1.5.
        outputMatrix.postTranslate(-frame.left, -frame.top);
        outputMatrix.postScale(outputWidth / frame.width(), outputHeight / frame.height());
        new Canvas(out).drawBitmap(bitmap, outputMatrix, paint);
        return out;
    }
}
