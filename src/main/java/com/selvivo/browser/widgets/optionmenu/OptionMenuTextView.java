package com.selvivo.browser.widgets.optionmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.TintedDrawable;

/**
 * Plain option menu item: a label with its icon on top. OptionMenuView builds the icon drawables
 * per theme from iconResId and the tint colors here, and keeps them in the drawable fields.
 */
public class OptionMenuTextView extends TextView {

    public Context context;
    public Resources resources;
    public int iconResId;

    public int nightTintColor = -11312528;
    public int accentTintColor;
    public int lightPrimaryTintColor = -11448237;
    public int lightSecondaryTintColor;

    public ColorStateList nightTextColor;
    public ColorStateList nightSelectedTextColor;
    public ColorStateList whiteTextColor;
    public ColorStateList whiteSelectedTextColor;
    public ColorStateList lightTextColor;
    public ColorStateList lightSelectedTextColor;

    public TintedDrawable nightDrawable;
    public TintedDrawable nightSelectedDrawable;
    public TintedDrawable whiteDrawable;
    public TintedDrawable whiteSelectedDrawable;
    public TintedDrawable lightDrawable;
    public TintedDrawable lightSelectedDrawable;

    public OptionMenuTextView(Context context) {
        super(context);
        init(context);
    }

    public OptionMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.resources = getResources();
        accentTintColor = resources.getColor(R.color.browser_secondary_primary);
        lightSecondaryTintColor = accentTintColor;
        nightTextColor = stateColors(accentTintColor, -11312528);
        nightSelectedTextColor = stateColors(accentTintColor, accentTintColor);
        whiteTextColor = stateColors(accentTintColor, -1);
        whiteSelectedTextColor = stateColors(-1, accentTintColor);
        lightTextColor = stateColors(accentTintColor, -11448237);
        lightSelectedTextColor = stateColors(accentTintColor, accentTintColor);
    }

    /** Pressed and selected take the first color; the empty set comes last since the first match wins. */
    private static ColorStateList stateColors(int activeColor, int normalColor) {
        return new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[] {}
        }, new int[] { activeColor, activeColor, normalColor });
    }

    /** OptionMenuView builds the item drawables from this id, so it must be set before a theme is applied. */
    public final void setIconResId(int resId) {
        iconResId = resId;
    }
}
