/*
 * TextView that claims focus whether or not it has it, so several of these can scroll while
 * another view holds the real input focus.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {
    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always reports focus so that marquee text keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
}
