package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The browser's on/off switch: the platform switch, inflated from layouts under this name.
 */
public class Switch extends android.widget.Switch {
    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
