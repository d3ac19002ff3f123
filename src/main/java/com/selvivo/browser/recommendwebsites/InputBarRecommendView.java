package com.selvivo.browser.recommendwebsites;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.browser.widgets.AssistInputBar;

/**
 * The strip of input shortcuts shown above the keyboard while an address is typed (the browser's
 * address bar and the add-top-site screen). It is the assist input bar under the name its callers
 * use.
 */
public class InputBarRecommendView extends AssistInputBar {

    public InputBarRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputBarRecommendView(Context context) {
        super(context);
    }
}
