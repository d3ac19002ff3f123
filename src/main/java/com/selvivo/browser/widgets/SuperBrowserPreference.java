/*
 * Builds a settings row entirely in code: the constructor reads the four attributes, then adds the
 * icon, a weighted text column, the new tag, the hot point and last a switch or an arrow, in that
 * left-to-right order. The public setters only change the text, colour or visibility of children
 * created in the constructor. Rows without a switch keep switchView null, and each switch method
 * checks for that. Night colouring is applied by refresh or setNightMode, not by the constructor.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobi.sdk.R;

import java.util.Arrays;

import unnamed.BrowserSettings;

/**
 * One settings row: optional icon, title, optional summary, a "new" tag, a red hot point, and
 * either an on/off switch (attribute prefSwitch) or a right arrow. Rows are built in code from
 * the attributes prefTitle, prefSummary, prefSwitch and prefIcon.
 */
public class SuperBrowserPreference extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView newTagView;
    private final View hotPointView;
    private final ImageView arrowView;
    private Switch switchView;

    public SuperBrowserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are dp scaled by density: at density 2, pad is 32px, the top and bottom padding
        // 16px and the minimum height 112px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight((int) (56 * density));
        setClickable(true);

        // obtainStyledAttributes wants the attribute ids in ascending order.
        int[] ids = {R.attr.prefTitle, R.attr.prefSummary, R.attr.prefSwitch, R.attr.prefIcon};
        Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        // The position of each id in the sorted array is its index in the TypedArray, so
        // binarySearch maps an attribute to its slot whatever order the ids sorted into.
        CharSequence title = a.getText(Arrays.binarySearch(ids, R.attr.prefTitle));
        CharSequence summary = a.getText(Arrays.binarySearch(ids, R.attr.prefSummary));
        boolean hasSwitch = a.getBoolean(Arrays.binarySearch(ids, R.attr.prefSwitch), false);
        // Unset attributes yield null text, false and a null drawable; setIconView and setSummary
        // hide the icon and summary in those cases.
        Drawable icon = a.getDrawable(Arrays.binarySearch(ids, R.attr.prefIcon));
        a.recycle();

        iconView = new ImageView(context);
        // A 32dp square icon with half the padding (8dp) between it and the text.
        LayoutParams iconParams = new LayoutParams((int) (32 * density), (int) (32 * density));
        iconParams.rightMargin = pad / 2;
        addView(iconView, iconParams);
        setIconView(icon);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff222222);
        titleView.setText(title);
        texts.addView(titleView);
        summaryView = new TextView(context);
        summaryView.setTextSize(12);
        summaryView.setTextColor(0xff444444);
        texts.addView(summaryView);
        setSummary(summary);
        // Width 0 with weight 1 lets the text column take all leftover width, which pushes the
        // tag, the dot and the switch or arrow to the right edge.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        newTagView = new TextView(context);
        newTagView.setText("NEW");
        newTagView.setTextSize(10);
        newTagView.setTextColor(0xffffffff);
        newTagView.setBackgroundColor(0xffff5a4b);
        newTagView.setVisibility(GONE);
        addView(newTagView);
        hotPointView = new View(context);
        hotPointView.setBackgroundColor(0xffff3b30);
        hotPointView.setVisibility(GONE);
        LayoutParams pointParams = new LayoutParams((int) (6 * density), (int) (6 * density));
        pointParams.leftMargin = pad / 4;
        addView(hotPointView, pointParams);

        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.ic_media_play);
        if (hasSwitch) {
            switchView = new Switch(context);
            switchView.setId(R.id.preference_switch);
            addView(switchView);
            // With a switch the arrow is still added below but GONE, so it takes no space.
            arrowView.setVisibility(GONE);
            // A tap on the row flips the switch unless the row's owner sets its own click
            // listener.
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle goes through setChecked, so a listener set with
                    // setOnCheckedChangeListener also hears taps on the row.
                    switchView.toggle();
                }
            });
        }
        addView(arrowView, new LayoutParams((int) (16 * density), (int) (16 * density)));
    }

    public Switch getSwitch() {
        return switchView;
    }

    public boolean isChecked() {
        // Rows without a switch always report unchecked.
        return switchView != null && switchView.isChecked();
    }

    /** Fires the checked-change listener when the state changes. */
    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the row, the title and the switch are disabled; summary, icon and arrow keep their
        // look.
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        // A null or empty summary removes the line, leaving the title alone in the text column.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setIconView(Drawable icon) {
        iconView.setImageDrawable(icon);
        // A null icon is GONE, so its 8dp margin disappears with it.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setRightArrowColor(int color) {
        // Tints the arrow image; it has no filter until this or setNightMode runs.
        arrowView.setColorFilter(color);
    }

    public void setNewTagVisible(boolean visible) {
        newTagView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHotPointVibility(int visibility) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), unlike the boolean of
        // setNewTagVisible.
        hotPointView.setVisibility(visibility);
    }

    /** Brings the row's colours in line with the current night-mode setting (screens call it on resume). */
    public void refresh() {
        setNightMode(BrowserSettings.getInstance().nightMode);
    }

    /** Night rows: dim title and arrow on the dark background. */
    public void setNightMode(boolean night) {
        // Only title and arrow change; summary, background and switch keep their colours. The day
        // title colour is the same one the constructor sets.
        setTitleColor(night ? 0xff656972 : 0xff222222);
        setRightArrowColor(night ? 0xff656972 : 0xff999999);
    }
}
