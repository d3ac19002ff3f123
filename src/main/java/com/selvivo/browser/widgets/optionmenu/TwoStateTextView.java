/*
 * Draws an on/off menu toggle as a TextView with a filled circle painted behind its top icon.
 * setState picks the text color list and icon tint from a theme state (1, 2 or 3). It picks the
 * circle color from the enabled flag and from styleType, which is read from the
 * TwoStateTextViewType attribute. setIconResId must be called before setState, which loads the
 * icon from that id. setPortrait sets how far down the circle sits, and onDraw paints the circle
 * before the normal text and icon drawing.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.DisplayUtils;

public class TwoStateTextView extends TextView {
    private int accentColor;
    private ColorStateList darkColors;
    private int darkColor;
    private int lightColor;
    private Context mContext;
    private Paint mPaint;
    /**
     * Circle radius in pixels, fixed at 20 dp in initColors.
     */
    private int radius;
    private ColorStateList redColors;
    private Resources resources;
    /**
     * Distance in pixels from the top of the view to the top of the circle. It stays 0 until
     * setPortrait is called.
     */
    private int circleOffsetY;

    private int circleColor;
    private ColorStateList whiteColors;
    private int whiteColor;
    private int iconResId;
    /**
     * Selects one of four circle palettes in applyCircleColor. It stays 0 when the attribute is
     * absent, and then that method leaves circleColor unchanged.
     */
    private int styleType = 0;

    /**
     * Sets the circle offset to 10 dp in portrait and 8 dp in landscape. Only onDraw reads it, so
     * the change appears on the next draw.
     */
    public void setPortrait(boolean portrait) {
        if (portrait) {
            circleOffsetY = DisplayUtils.dpToPx(mContext, 10);
        } else {
            circleOffsetY = DisplayUtils.dpToPx(mContext, 8);
        }
    }

    public TwoStateTextView(Context context) {
        super(context);
        mContext = context;
        initColors();
    }

    /**
     * Reads index 0 of the TwoStateTextViewType styleable as styleType, defaulting to 0, and
     * recycles the TypedArray before the colors are set up.
     */
    public TwoStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TwoStateTextViewType);
        styleType = array.getInteger(0, 0);
        array.recycle();
        initColors();
    }

    /**
     * Sets up the fixed base colors, the accent color from resources, the circle radius and the
     * Paint reused by onDraw. The resources are cached because setState loads icons from them.
     */
    private void initColors() {
        Resources resources = this.getResources();
        this.resources = resources;

        darkColor = -11448237;
        lightColor = -2137940311;
        whiteColor = 0x80ffffff;
        accentColor = resources.getColor(R.color.browser_secondary_primary);
        radius = DisplayUtils.dpToPx(this.getContext(), 20.0f);
        mPaint = new Paint();
    }

    /**
     * Only stores the id. The drawable is loaded later, on each setState call.
     */
    public final void setIconResId(int resId) {
        iconResId = resId;
        if (resources == null) {
            return;
        }
    }

    /**
     * Loads a fresh icon drawable, then styles the view for the given theme state. In each state
     * the color list is built once and maps pressed or selected to the accent color, otherwise to
     * that state's base color. When enabled, state 1 asks applyCircleColor for the active palette,
     * while states 2 and 3 ask it for the inactive one. When disabled, a fixed circle color is
     * used. For example, state 3 and disabled gives darkColors text, an icon multiplied by
     * 0xff222222, and a fixed circle color. An unknown state still sets the icon, untinted.
     */
    public final void setState(int state, boolean enabled) {
        int color;
        Drawable drawable = resources.getDrawable(iconResId);

        switch (state) {
            case 1:
                if (redColors == null) {
                    int selectColor = -11312528;
                    redColors = new ColorStateList(
                            new int[][] {
                                    new int[] { android.R.attr.state_pressed },
                                    new int[] { android.R.attr.state_selected },
                                    new int[] {}
                            },
                            new int[] {
                                    accentColor,
                                    accentColor,
                                    selectColor
                            }
                    );
                }
                setTextColor(redColors);
                if (enabled) {
                    color = ContextCompat.getColor(mContext, R.color.option_menu_twostate_active_stroke_color);
                    drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    applyCircleColor(true);
                } else {
                    color = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_stroke_color);
                    drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_color);
                }
                break;
            case 2:
                if (whiteColors == null) {
                    whiteColors = new ColorStateList(
                            new int[][] {
                                    new int[] { android.R.attr.state_pressed },
                                    new int[] { android.R.attr.state_selected },
                                    new int[] {}
                            },
                            new int[] {
                                    accentColor,
                                    accentColor,
                                    whiteColor
                            }
                    );
                }
                setTextColor(whiteColors);
                if (enabled) {
                    drawable.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                    applyCircleColor(false);
                } else {
                    drawable.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                    circleColor = -7829368;
                }
                break;
            case 3:
                if (darkColors == null) {
                    darkColors = new ColorStateList(
                            new int[][] {
                                    new int[] { android.R.attr.state_pressed },
                                    new int[] { android.R.attr.state_selected },
                                    new int[] {}
                            },
                            new int[] {
                                    accentColor,
                                    accentColor,
                                    darkColor
                            }
                    );
                }
                setTextColor(darkColors);
                if (enabled) {
                    drawable.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                    applyCircleColor(false);
                } else {
                    drawable.setColorFilter(0xff222222, PorterDuff.Mode.MULTIPLY);
                    circleColor = 1727461110;
                }
                break;
        }
        // The icon goes on top at its intrinsic size, so it sits in the circle area painted by
        // onDraw.
        this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Maps styleType 1 to 4 to the matching _a to _d color resource, active or inactive depending
     * on the flag.
     */
    private void applyCircleColor(boolean enabled) {
        switch (styleType) {
            case 1:
                if (enabled) {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_active_color_a);
                } else {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_color_a);
                }
                break;
            case 2:
                if (enabled) {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_active_color_b);
                } else {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_color_b);
                }
                break;
            case 3:
                if (enabled) {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_active_color_c);
                } else {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_color_c);
                }
                break;
            case 4:
                if (enabled) {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_active_color_d);
                } else {
                    circleColor = ContextCompat.getColor(mContext, R.color.option_menu_twostate_deactive_color_d);
                }
                break;
        }
    }

    /**
     * Paints the circle first, so the text and icon drawn by super appear over it. The center is
     * half the measured width (integer division) and radius plus circleOffsetY down. For example,
     * width 201, radius 60 and offset 30 put the center at (100, 90).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(circleColor);
        canvas.drawCircle((float)(this.getMeasuredWidth() / 2), (float)(this.radius + this.circleOffsetY), (float)this.radius, this.mPaint);
        super.onDraw(canvas);
    }
}
