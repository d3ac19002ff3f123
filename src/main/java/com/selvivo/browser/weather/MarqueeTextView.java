/*
 * A TextView that always reports itself focused, so marquee scrolling keeps running without the
 * view holding real input focus; both constructors only pass their arguments to TextView.
 */
package com.selvivo.browser.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() { return true; }
}
