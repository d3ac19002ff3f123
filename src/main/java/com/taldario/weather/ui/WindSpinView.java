/*
 * Draws two animated wind turbines, a smaller one and a larger one, each a triangular pole under
 * three blades, once a WeatherBean has been set. onSizeChanged builds all four paths from a unit
 * of one twelfth of the height, and onDraw places them, turns both rotors by one shared fraction
 * and requests the next frame while any part of the view is visible. onMeasure falls back to 0.38
 * of the width when the height comes out as zero.
 */
package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.browser.R;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import android.support.v4.view.ViewCompat;

public class WindSpinView extends View {

    /**
     * Paths are in local coordinates with the hub at the origin: blades extend upward and poles
     * downward.
     */
    private Path lowerBlade = new Path();
    private Path lowerArrow = new Path();
    private Path topBlade = new Path();
    private Path upperArrow = new Path();

    /**
     * One paint draws every shape; onDraw switches it to FILL.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    private float lowerArrowLength;
    private float upperArrowLength;
    /**
     * Set to 9.5 units; with the text size of one unit added, every pole ends at 10.5 units.
     */
    private float baseY;
    private Rect bounds = new Rect();
    /**
     * Only checked for null to gate drawing; none of its fields are read here.
     */
    private WeatherBean weather;
    /**
     * Fraction of a full turn, kept in 0..1 and shared by both rotors so they turn in step.
     */
    private float rotation;
    private float density;

    public WindSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (isInEditMode()) return;
    }

    /**
     * Passing null stops drawing: the next pending frame returns early in onDraw and posts no
     * further frame.
     */
    public void setData(WeatherBean weather) {

        try {
            this.weather = weather;
            if (this.weather == null) {
                return;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (weather == null) return;

        textPaint.setColor(getResources().getColor(R.color.white));
        float textSize = textPaint.getTextSize();
        try {
            textPaint.setColor(0xFFFFFFFF);
            int saveCount = canvas.save();
            // Hub placement: for height 120, one unit is 10 and the pole is 40, so the hub sits at
            // y 95+10-40=65, the pole ends at 105, and x is 48 px left of center.
            canvas.translate(width / 2f - upperArrowLength * 1.2f,
                    baseY + textSize - upperArrowLength);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawPath(upperArrow, textPaint);
            canvas.rotate(rotation * 360);
            float windSpeed = 0f;
            try {
                windSpeed = Float.valueOf(5.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the value 5 set above, each frame adds 0.005 turn, that is 1.8 degrees, so a
            // full turn takes about 200 frames.
            windSpeed = Math.max(windSpeed, 0.75f); // let it spin
            rotation += windSpeed * 0.001f;
            // Wraps the fraction back to 0 after it passes 1.
            if (rotation > 1) rotation = 0;
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(topBlade, textPaint);
            // Three copies 120 degrees apart form the rotor.
            canvas.rotate(120f);
            canvas.drawPath(topBlade, textPaint);
            canvas.rotate(120f);
            canvas.drawPath(topBlade, textPaint);

            // Returns to the original state and saves again for the larger turbine; the final
            // restoreToCount pops this save as well.
            canvas.restoreToCount(saveCount);
            canvas.save();

            // The larger hub sits 8 units left of center and 5 units above 10.5 units, so both
            // poles end on the same line.
            canvas.translate(width / 2f - lowerArrowLength * 1.6f,
                    textSize + baseY - lowerArrowLength);
            canvas.drawPath(lowerArrow, textPaint);
            canvas.rotate(rotation * 360);
            canvas.drawPath(lowerBlade, textPaint);
            canvas.rotate(120f);
            canvas.drawPath(lowerBlade, textPaint);
            canvas.rotate(120f);
            canvas.drawPath(lowerBlade, textPaint);

            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // New frames are requested only while part of the view is on screen; once hidden, the
        // animation resumes only on the next invalidate.
        getGlobalVisibleRect(bounds);
        if (!bounds.isEmpty()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        try {
            // One unit is a twelfth of the height and also sets the text size, which onDraw uses
            // as a vertical offset.
            float u = height / 12f;
            textPaint.setTextSize(u);
            baseY = 9.5f * u;

            topBlade.reset();
            lowerBlade.reset();

            // Small rotor: root radius 0.12 units, lifted by 1.2 times that radius; the 0 to 180
            // degree arc is the lower half-circle, and two quads sweep up to a tip 1.4 units out.
            float bladeTop = 0.12f * u;
            float centerTop = bladeTop * 1.2f;
            topBlade.addArc(new RectF(-bladeTop,
                    -bladeTop - centerTop, bladeTop, bladeTop - centerTop), 0f, 180f);
            topBlade.quadTo(-bladeTop * 1f, (-u * 1.4f) * 0.3f - centerTop, 0f,
                    -u * 1.4f - centerTop);
            topBlade.quadTo(bladeTop * 1f, (-u * 1.4f) * 0.3f - centerTop, bladeTop, -centerTop);
            topBlade.close();

            upperArrow.reset();
            // Pole triangle with its apex at the hub and a base 0.5 units wide, 4 units below.
            float arrowWidth = .25f * u;
            upperArrow.moveTo(0f, 0f);
            upperArrowLength = 4f * u;
            upperArrow.lineTo(arrowWidth, upperArrowLength);
            upperArrow.lineTo(-arrowWidth, upperArrowLength);
            upperArrow.close();

            // Larger rotor: root radius 0.2 units, blades 2 units long; its pole is 5 units long
            // with a base 0.6 units wide.
            float lowerBladeTop = .2f * u;
            float lowerCenterTop = 1.2f * lowerBladeTop;
            lowerBlade.addArc(new RectF(-lowerBladeTop,
                    -lowerBladeTop - lowerCenterTop, lowerBladeTop, lowerBladeTop - lowerCenterTop), 0f, 180f);
            lowerBlade.quadTo(-lowerBladeTop * 1f, (-u * 2f) * 0.3f - lowerCenterTop, 0f,
                    -u * 2f - lowerCenterTop);
            lowerBlade.quadTo(lowerBladeTop * 1f, (-u * 2f) * 0.3f - lowerCenterTop, lowerBladeTop,
                    -lowerCenterTop);
            lowerBlade.close();

            lowerArrow.reset();
            float lowerArrowWidth = 0.3f * u;
            lowerArrow.moveTo(0f, 0f);
            lowerArrowLength = 5f * u;
            lowerArrow.lineTo(lowerArrowWidth, lowerArrowLength);
            lowerArrow.lineTo(-lowerArrowWidth, lowerArrowLength);
            lowerArrow.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int measuredWidth = measureSize(widthMeasureSpec, minimumWidth);
        int measuredHeight = measureSize(heightMeasureSpec, minimumHeight);
        // A zero height, e.g. under UNSPECIFIED with no minimum, becomes 0.38 of the width; width
        // 300 gives 114.
        if (measuredHeight <= 0) measuredHeight = (int) (0.38f * measuredWidth);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY yields the spec size and UNSPECIFIED the default; for AT_MOST the check after the
     * switch gives the larger of the two.
     */
    private static int measureSize(int measureSpec, int defaultSize) {
        int result = 0;

        // Get the size according to the measure spec
        int specSize = MeasureSpec.getSize(measureSpec);

        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(specSize, defaultSize);
        }
        return result;
    }
}
