/*
 * Draws a spinning loading ring in two parts: a faint full ring in the background color, and a
 * highlight made by masking a rotating sweep gradient to the ring's shape. Attaching to a window
 * starts a redraw loop in which each frame invalidates itself, and detaching stops it. Each frame
 * turns the gradient by 3 degrees.
 */
package com.taldario.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.browser.R;
import unnamed.DimensionUtils;

public class LoadingShadeCircleView extends View {

    /**
     * Angle of the gradient in degrees. It goes up by 3 each frame and resets to 0 at 360, so one
     * full turn takes 120 frames.
     */
    private float rotation;
    private PaintFlagsDrawFilter drawFilter;
    private Matrix rotateMatrix = new Matrix();
    private Paint paint;
    private Shader shader;
    private int bgLineColor = Color.parseColor("#19ffffff");
    private int strokeWidth;
    private boolean animating = false;

    private GradientDrawable ringDrawable = (GradientDrawable) getResources()
            .getDrawable(R.drawable.sl_shape_loading);

    public LoadingShadeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//显示下层与上层相交部分下层的图形
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//外圈锯齿滤镜
        strokeWidth = DimensionUtils.dp2px(getContext(), 1);
    }

    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.getDrawFilter() == null) {
            canvas.setDrawFilter(drawFilter);
        }
        // The shader is built on the first draw because its center needs the measured width and
        // height. It is never rebuilt, so a later size change keeps the old center, and a later
        // setBgLineColor changes only the background ring, not the gradient's colors.
        if (paint.getShader() == null) {
            if (null == shader) {
                shader = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{bgLineColor, bgLineColor, Color
                        .WHITE}, null);
            }
            paint.setShader(shader);
        }

        //draw background circle line
        ringDrawable.setBounds(0, 0, getWidth(), getHeight());
        //stroke width，stroke color
        ringDrawable.setStroke(strokeWidth, bgLineColor);
        ringDrawable.draw(canvas);

        //标记为dst 的过程
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Inside the offscreen layer the ring is drawn in opaque black as the destination mask.
        // The SRC_IN paint then keeps only the gradient pixels that fall on that ring.
        ringDrawable.setStroke(strokeWidth, Color.BLACK);
        ringDrawable.draw(canvas);
        // 设定shader的旋转角度 redraw fill
        rotateMatrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
        shader.setLocalMatrix(rotateMatrix);
        rotation += 3;
        if (rotation >= 360) rotation = 0;
        // 围绕中心点绘制旋转的sgsahder区域
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth(), paint);

        // 还原图层 draw src
        canvas.restoreToCount(sc);

        //keep redrawing while animating
        if (animating) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animating = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
    }
}
