/*
 * Builds a settings row from the sl_preference layout and styled attributes. The row has an icon,
 * explanation, summary, divider title, red dot, divider, right text, and an arrow, a switch or
 * neither. The mode read in the constructor never changes afterwards and decides whether the
 * switch methods may be called. A switch change passes through an internal listener, which
 * recolors the icon and explanation and then forwards the change to the caller's listener. In
 * checkbox mode a click on the row toggles the switch.
 */
package com.taldario.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import com.selvivo.browser.R;
import unnamed.DimensionUtils;

/**
 * Setting item.
 */
public class SLPreference extends RelativeLayout implements View.OnClickListener {

    /**
     * Set once from prefer_mode: 0, 1 and 2 select none, arrow and switch. Any other value leaves
     * the arrow and switch visibility as the layout has them.
     */
    private final int mode;
    /**
     * This holds the caller's listener. The switch itself holds switchCheckedListener, which wraps
     * this one.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener switchCheckedListener;
    private ImageView iconView;
    private TextView explanationView;
    private TextView summaryView;
    private TextView dividerTitleView;
    private ImageView redPointView;
    private ImageView arrowView;
    private View dividerView;
    private SwitchButton switchButton;
    private View spinnerView;
    private TextView rightTextView;
    /**
     * When false, switch changes do not recolor the row, but setItemStatus can still be called
     * directly.
     */
    private boolean itemChangeEnabled = true;
    private final static int MODE_ARROW = 1;
    private final static int MODE_CHECKBOX = 2;
    private final static int MODE_NONE = 0;

    public SLPreference(Context context) {
        this(context, null);
    }

    public SLPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.sl_preference, this);
        /* in Android Studio edit mode */
        if (this.isInEditMode()) {
            mode = MODE_NONE;
            return;
        }

        iconView = (ImageView) findViewById(R.id.sl_preference_icon);
        explanationView = (TextView) findViewById(R.id.sl_preference_explanation);
        summaryView = (TextView) findViewById(R.id.sl_preference_summary);
        dividerTitleView = (TextView) findViewById(R.id.sl_preference_title_divider);
        switchButton = (SwitchButton) findViewById(R.id.sl_preference_switch);
        redPointView = (ImageView) findViewById(R.id.sl_preference_red_point);
        arrowView = (ImageView) findViewById(R.id.sl_preference_arrow);
        dividerView = findViewById(R.id.sl_preference_divider);
        spinnerView = findViewById(R.id.spinner);
        rightTextView = (TextView) findViewById(R.id.tv_right_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SLPreference);

        mode = typedArray.getInteger(R.styleable.SLPreference_prefer_mode, MODE_NONE);
        setMode(mode);

        itemChangeEnabled = typedArray.getBoolean(R.styleable.SLPreference_prefer_item_change, true);

        Drawable icon = typedArray.getDrawable(R.styleable.SLPreference_prefer_icon);
        if (icon == null) {// if icon is null, hide it
            iconView.setVisibility(GONE);
            // Without an icon the summary is padded 16dp left, 17dp right and 12dp bottom, with no
            // top padding. This replaces any padding the layout gave it.
            int left = DimensionUtils.dp2px(getContext(), 16);
            int right = DimensionUtils.dp2px(getContext(), 17);
            int bottom = DimensionUtils.dp2px(getContext(), 12);
            summaryView.setPadding(left, 0, right, bottom);
        } else {
            int iconTint = typedArray.getColor(R.styleable.SLPreference_prefer_icon_tint, Color
                    .TRANSPARENT);
            // Transparent doubles as "no tint given", so a tint attribute set to fully transparent
            // is ignored.
            if (iconTint != Color.TRANSPARENT) {
                icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
            }
            setIcon(icon);
        }
        setExplanation(typedArray.getString(R.styleable.SLPreference_prefer_explanation));
        // -1 is the "unset" default, but it is also opaque white, so an explicit white is ignored
        // here. The same holds for the summary and right-text colors.
        int explanationColor = typedArray.getColor(R.styleable.SLPreference_prefer_explanation_color, -1);
        if (explanationColor != -1) {
            explanationView.setTextColor(explanationColor);
        }
        String summary = typedArray.getString(R.styleable.SLPreference_prefer_summary);
        // The summary keeps its layout visibility unless a non-empty summary is given. setSummary,
        // by contrast, always shows it.
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
            summaryView.setVisibility(VISIBLE);
        }

        int summaryColor = typedArray.getColor(R.styleable.SLPreference_prefer_summary_color, -1);
        if (summaryColor != -1) {
            summaryView.setTextColor(summaryColor);
        }

        String dividerText = typedArray.getString(R.styleable.SLPreference_prefer_divider_title);
        if (!TextUtils.isEmpty(dividerText)) {
            dividerTitleView.setText(dividerText);
            dividerTitleView.setVisibility(VISIBLE);
        }

        redPointView.setVisibility(typedArray.getBoolean(R.styleable.SLPreference_prefer_showRedPoint, false) ? VISIBLE : GONE);
        dividerView.setVisibility(typedArray.getBoolean(R.styleable.SLPreference_prefer_showDivider, false) ? VISIBLE : GONE);
        if (typedArray.getBoolean(R.styleable.SLPreference_prefer_show_right_text, false)) {
            rightTextView.setVisibility(VISIBLE);
            // The right-text color is read only when prefer_show_right_text is true.
            int rightTextColor = typedArray.getColor(R.styleable.SLPreference_prefer_right_text_color, -1);
            if (rightTextColor != -1) {
                rightTextView.setTextColor(rightTextColor);
            }
        }
        Drawable drawableLeft = typedArray.getDrawable(R.styleable.SLPreference_prefer_right_text_drawable_left);
        if (drawableLeft != null) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            rightTextView.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(R.styleable.SLPreference_prefer_right_text_drawable_padding, 0));
        }

        if (mode == MODE_CHECKBOX) {
            // The internal listener is not attached yet at this point, so the initial state
            // neither recolors the row nor reaches a caller's listener.
            setChecked(typedArray.getBoolean(R.styleable.SLPreference_prefer_checked, false));
        }

        if (mode == MODE_ARROW) {
            Drawable arrow = typedArray.getDrawable(R.styleable.SLPreference_prefer_arrow);
            if (arrow != null) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sl_icon_arrow);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.arrow_tint), PorterDuff.Mode.SRC_ATOP);
                    arrowView.setImageDrawable(drawable);
                }
            }

        }

        typedArray.recycle();

        // In checkbox mode a click anywhere on the row toggles the switch, which then runs the
        // listener below.
        setOnClickListener(this);
        // It recolors first and then forwards, so the caller's listener runs after the new colors
        // are applied.
        switchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemStatusInner(isChecked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        };
        switchButton.setOnCheckedChangeListener(switchCheckedListener);
    }

    @Override
    public void onClick(View v) {
        // Calling setOnClickListener on the row replaces this handler, which ends click-to-toggle
        // in checkbox mode.
        if (mode == MODE_CHECKBOX) {
            switchButton.toggle();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Throws IllegalStateException outside checkbox mode. The listener is kept apart from the
        // switch, so it survives the detach and reattach cycle below.
        assertCheckMode();
        this.checkedChangeListener = listener;
    }

    public void setExplanation(CharSequence explanation) {
        explanationView.setText(explanation);
    }

    public void setExplanation(int strId) {
        explanationView.setText(strId);
    }

    public void setSummary(CharSequence summary) {
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(summary);
    }

    /**
     * This uses the switch's animated setter. The row is recolored only if the change reaches the
     * internal listener, which is removed while the view is detached.
     */
    public void setChecked(boolean checked) {
        assertCheckMode();
        switchButton.setChecked(checked);
    }

    public void setCheckedImmediately(boolean checked) {
        assertCheckMode();
        // setItemStatusInner is called directly, so the row is recolored even while the view is
        // detached and the internal listener is removed.
        switchButton.setCheckedImmediately(checked);
        setItemStatusInner(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the switch follows the row's enabled state. The other child views are left as they
        // are.
        switchButton.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The internal listener is removed while detached and set again on attach.
        switchButton.setOnCheckedChangeListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // switchButton is null for an instance built in the layout editor.
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(switchCheckedListener);
        }
    }

    private void setItemStatusInner(boolean isChecked) {
        if (!itemChangeEnabled) {
            return;
        }
        setItemStatus(isChecked);
    }

    /********************************/
    /*****注意个性化使用，小心颜色变化******/
    /********************************/
    public void setItemStatus(boolean isChecked) {
        // The color filter is set on the drawable object the icon view already holds, and that
        // object is then set back on the view.
        Drawable drawable = iconView.getDrawable();
        if (isChecked) {
            // Checked uses the title color with a blue icon. Unchecked uses darker_gray text with
            // a gray icon.
            explanationView.setTextColor(ContextCompat.getColor(getContext(), R.color.sl_preference_title));
            if (drawable != null) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.sl_blue), PorterDuff.Mode.SRC_ATOP);
                setIcon(drawable);
            }
        } else {
            explanationView.setTextColor(ContextCompat.getColor(getContext(), R.color.darker_gray));
            if (drawable != null) {
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                setIcon(drawable);
            }
        }
    }

    public void setIconTintColorResource(int colorId) {
        // This requires the icon view to hold a drawable, so it throws NullPointerException for a
        // row built without prefer_icon.
        Drawable icon = iconView.getDrawable();
        icon.setColorFilter(ContextCompat.getColor(getContext(), colorId), PorterDuff.Mode.SRC_ATOP);
        setIcon(icon);
    }

    private void assertCheckMode() {
        if (mode != MODE_CHECKBOX) {
            throw new IllegalStateException("mode incorrect");
        }
    }

    private void setMode(int mode) {
        if (mode == MODE_ARROW) {
            arrowView.setVisibility(VISIBLE);
            switchButton.setVisibility(GONE);
        } else if (mode == MODE_CHECKBOX) {
            arrowView.setVisibility(GONE);
            switchButton.setVisibility(VISIBLE);
        } else if (mode == MODE_NONE) {
            arrowView.setVisibility(GONE);
            switchButton.setVisibility(GONE);
        }
    }

    public void setRightText(CharSequence text) {
        // rightTextView is null only for a layout-editor instance. The text shows only once the
        // view is visible, either through prefer_show_right_text or setRightTextVisible.
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRightTextVisible(int visible) {
        if (rightTextView != null) {
            rightTextView.setVisibility(visible);
        }
    }
}
