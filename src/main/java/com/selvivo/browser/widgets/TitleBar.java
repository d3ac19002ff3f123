/*
 * Inflates a fixed layout into itself to build a title bar, then sets up its child views from the
 * Titlebar styled attributes: which right-side views and underline show, how the title is aligned,
 * the title text, the container color and the back drawable. A boolean attribute then picks either
 * fixed night colors or colors taken from ThemeHelper's current theme. After construction, the
 * public setters each change one child view and do nothing while that view is null.
 * setBackgroundColor is overridden to paint only the inner container, both for callers and for the
 * constructor's own theme branch.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.mobileads.base.R;

import unnamed.ThemeHelper;

public class TitleBar extends LinearLayout {

    private ImageView backIcon;
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;
    private FrameLayout titleContainer;
    private View underline;
    private ImageView rightImageSecondary;

    public TitleBar(Context context, AttributeSet attr) {
        // Delegates with a defStyle of 0, so no default style attribute is applied.
        this(context, attr, 0);
    }

    public TitleBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Every getX call below reads this array by index into the Titlebar styleable, so each
        // must come before the recycle at the end of the constructor.
        TypedArray req = context.obtainStyledAttributes(attr, R.styleable.Titlebar, defStyle, 0);
        // Inflating with this view as parent is what lets the findViewById calls below find the
        // title, icons and container.
        inflate(getContext(), 2130968851, this);
        titleView = (TextView) findViewById(R.id.title);
        backIcon = (ImageView) findViewById(R.id.back);
        titleContainer = (FrameLayout) findViewById(R.id.cc_pad_titlebar_container);
        rightImage = (ImageView) findViewById(R.id.titleBarRightImage);
        rightImageSecondary = findViewById(R.id.titleBarRightImageSecondary);
        underline = findViewById(R.id.cc_underline);
        rightText = (TextView) findViewById(R.id.titleBarRightText);
        // The right text and both right images stay GONE unless their boolean attributes are true.
        // The title is centered and the underline shown unless their attributes are set to false.
        rightText.setVisibility(req.getBoolean(15, false) ? VISIBLE : GONE);
        rightImage.setVisibility(req.getBoolean(13, false) ? VISIBLE : GONE);
        rightImageSecondary.setVisibility(req.getBoolean(14, false) ? VISIBLE : GONE);
        // When the attribute is false, the title aligns left and stays vertically centered.
        titleView.setGravity(req.getBoolean(17, true) ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        underline.setVisibility(req.getBoolean(16, true) ? VISIBLE : GONE);
        // With no title attribute the title is made INVISIBLE rather than GONE, so it keeps its
        // space; setTitleText makes it visible again.
        String title = req.getString(0);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        // Uses a color resource as the fallback when attribute 3 is absent.
        int backgroundColor = req.getColor(3, context.getResources().getColor(2131362116));
        titleContainer.setBackgroundColor(backgroundColor);
        req.getBoolean(5, false);
        int backDrawable = req.getResourceId(1, 0);
        // A resource id of 0 means the attribute was not given, so the back image from the layout
        // is kept.
        if (backDrawable > 0) {
            backIcon.setImageResource(backDrawable);
        }

        // In night mode fixed colors are used, and the back icon is tinted with MULTIPLY rather
        // than the default filter mode.
        boolean isNightMode = req.getBoolean(7, false);
        if (isNightMode) {
            titleContainer.setBackgroundColor(0xff12171a);
            titleView.setTextColor(0xff656972);
            backIcon.setColorFilter(0xff656972, android.graphics.PorterDuff.Mode.MULTIPLY);
            rightText.setTextColor(0xff656972);
        } else {
            // Outside night mode, a non-default theme gives a white title and back icon on the
            // theme's start color; otherwise dark text sits on white. The right text gets the dark
            // color in both cases.
            ThemeHelper tm = ThemeHelper.getInstance(context);
            if (this != null) {
                if (tm.theme != null && !tm.theme.isDefault) {
                    this.setTitleColor(Color.WHITE);
                    this.setBackIconColor(Color.WHITE);
                    // Goes through the override below, so only titleContainer is painted,
                    // replacing the color set from attribute 3.
                    this.setBackgroundColor(tm.theme.startColor);
                } else if (this != null) {
                    this.setTitleColor(0xff222222);
                    this.setBackIconColor(0xff222222);
                    this.setBackgroundColor(0xffffffff);
                }
            }
            rightText.setTextColor(0xff222222);
        }

        // Gives the four clickable child views their background states from ThemeHelper.
        ThemeHelper.getInstance(context).applyBackgroundState(rightText, true, false);
        ThemeHelper.getInstance(context).applyBackgroundState(backIcon, true, false);
        ThemeHelper.getInstance(context).applyBackgroundState(rightImage, true, false);
        ThemeHelper.getInstance(context).applyBackgroundState(rightImageSecondary, true, false);
        if (isNightMode) {
            rightImage.setColorFilter(0xff656972, PorterDuff.Mode.MULTIPLY);
        } else {
            ThemeHelper.getInstance(getContext()).applyAltIconColor(rightImage);
        }
        // Releases the attribute array; no read of req is valid after this point.
        req.recycle();
    }

    /**
     * Only a true flag has an effect. Passing false does not undo an earlier single-line setting,
     * and any exception is swallowed.
     */
    public void setSingleLineFlag(boolean flag) {
        try {
            if (flag) {
                if (titleView != null) {
                    titleView.setSingleLine();
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Also makes the title visible, which undoes the INVISIBLE state set in the constructor when
     * no title attribute was given.
     */
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    public String getTitleText() {
        return titleView != null ? titleView.getText().toString() : null;
    }

    /**
     * Makes the right text visible even if its attribute hid it at construction.
     */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * The single-argument ImageView.setColorFilter uses SRC_ATOP mode, unlike the MULTIPLY tint
     * used in night mode.
     */
    public void setRightImageColor(int color){
        if(rightImage != null) {
            rightImage.setColorFilter(color);
        }
    }

    public void setmRightImageSrc(int id) {
        if (rightImage != null) {
            rightImage.setImageResource(id);
        }
    }
    public void setRightImageColor_secondary(int color){
        if(rightImageSecondary != null) {
            rightImageSecondary.setColorFilter(color);
        }
    }

    public void setmRightImageSrc_secondary(int id) {
        if (rightImageSecondary != null) {
            rightImageSecondary.setImageResource(id);
        }
    }

    /**
     * Replaces any night-mode MULTIPLY filter on the back icon with an SRC_ATOP tint.
     */
    public void setBackIconColor(int color) {
        if (backIcon != null) {
            backIcon.setColorFilter(color);
        }
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisible(int visible) {
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
    }

    public void setBackIcon(int drawableres) {
        if (backIcon != null) {
            backIcon.setImageResource(drawableres);
        }
    }

    public void setBackIconColorFilter(int color) {
        if (backIcon != null) {
            backIcon.setColorFilter(color);
        }
    }

    /**
     * Colors titleContainer instead of this LinearLayout; while the container is still null, the
     * call does nothing.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (titleContainer != null) {
            titleContainer.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Returns the live view, so changes made through it bypass the null checks in the setters.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setUnderLineVisibility(int visibility) {
        if (underline != null) {
            underline.setVisibility(visibility);
        }
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public ImageView getRightImageViewSecondary() {
        return rightImageSecondary;
    }

}
