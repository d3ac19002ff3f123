package com.fantasy.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the privacy guide's text view with a rainbow fill. With rainbowEnabled the text is
 * drawn with a rainbow gradient (after updateRainbow); while animating the gradient slides.
 */
public class RainbowTextView extends TextView {
    static final int[] COLORS = {0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00, 0xFF4CD964, 0xFF5AC8FA, 0xFF007AFF, 0xFF5856D6};

    public boolean rainbowEnabled;
    public boolean animating;
    private final Matrix matrix = new Matrix();
    private float offset;

    public RainbowTextView(Context context) {
        super(context);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies rainbowEnabled: sets or clears the gradient. */
    public void updateRainbow() {
        if (rainbowEnabled) {
            float width = Math.max(getWidth(), 1);
            getPaint().setShader(new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.MIRROR));
        } else {
            getPaint().setShader(null);
            animating = false;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rainbowEnabled) {
            updateRainbow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader shader = getPaint().getShader();
        if (animating && shader != null) {
            offset += getWidth() / 30f;
            matrix.setTranslate(offset, 0);
            shader.setLocalMatrix(matrix);
            postInvalidateDelayed(40);
        }
        super.onDraw(canvas);
    }
}
