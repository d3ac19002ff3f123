/*
 * A vertical tile with an icon above a white label. setSwitcherState marks the tile selected and
 * shows the icon at full opacity when on, or half opacity when off; the constructor sets it off.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tile of the control bar: an icon that lights up when its setting is on, and a label. */
public class SwitcherView extends LinearLayout {

    private final ImageView mSwitcherIcon;
    private final TextView label;

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mSwitcherIcon = new ImageView(context);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(mSwitcherIcon);
        addView(label);
        setSwitcherState(false);
    }

    public ImageView getmSwitcherIcon() {
        return mSwitcherIcon;
    }

    public void setSwitcherState(boolean on) {
        // On a ViewGroup, selection passes on to the child views, so selector drawables on the
        // icon and label can follow it.
        setSelected(on);
        mSwitcherIcon.setAlpha(on ? 1f : 0.5f);
    }

    public void setSwitcherLabel(String text) {
        label.setText(text);
    }
}
