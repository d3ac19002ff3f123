/*
 * LinearLayout wrapper that finds its BrowserPopView child after inflation and recolours both for
 * night or day. applyTheme reads popView and the child's title, message and action views, so it
 * must be called after onFinishInflate has run.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selvivo.browser.R;

public class BrowserPopLayout extends LinearLayout {
    public BrowserPopView popView;
    public BrowserPopLayout(Context context) {
        super(context);
    }

    public BrowserPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        popView = findViewById(R.id.pop_main_view);
    }


    public final void applyTheme(boolean isNightMode) {
        if (isNightMode) {
            // Colours here are packed ARGB ints; each branch sets both this layout's background
            // and the child's item shape.
            setBackgroundColor(-15591654);
            popView.setBackgroundResource(R.drawable.item_dark_shape);
        } else {
            setBackgroundColor(-1);
            popView.setBackgroundResource(R.drawable.item_normal_shape);
        }
        if (isNightMode) {
            popView.titleView.setTextColor(-10131086);
            popView.messageView.setTextColor(-2137940311);
            popView.actionContainer.setBackgroundResource(R.drawable.item_dark_shape);
            // The night branch returns early, so the day text colours below never override it.
            return;
        }
        popView.titleView.setTextColor(-14540254);
        popView.messageView.setTextColor(2132943394);
        popView.actionContainer.setBackgroundResource(R.drawable.item_normal_shape);

    }
}
