/*
 * Inflates a row with an icon and a hot-word text view into this LinearLayout, returns the
 * displayed text, and recolors the text and dims the icon for night mode or the current theme.
 * Each constructor runs init, so both child views are looked up once, right after inflation, and
 * stay set for later calls.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.ThemeHelper;
import unnamed.ViewAlphaHelper;

public class HomeSearchHotWordsLayout extends LinearLayout {
    TextView hotWordView;
    ImageView icon;
    int[] iconResIds = {
            R.drawable.ic_search_hot_words_1,
            R.drawable.ic_search_hot_words_2,
            R.drawable.ic_search_hot_words_3,
            R.drawable.ic_search_hot_words_4,
            R.drawable.ic_search_hot_words_5,
            R.drawable.ic_search_hot_words_6,
            R.drawable.ic_search_hot_words_7,
            R.drawable.ic_search_hot_words_8
    };

    public HomeSearchHotWordsLayout(Context context) {
        super(context);
        init();
    }

    public HomeSearchHotWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeSearchHotWordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children under this view, which
        // the two findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_hot_words_view_layout, this);
        icon = (ImageView) findViewById(R.id.icon);
        hotWordView = (TextView) findViewById(R.id.hot_words_text);
    }

    public String getTextFormSwitcher() {
        CharSequence hotText = this.hotWordView.getText();
        // Null or empty text gives an empty string, so callers never receive null.
        return !TextUtils.isEmpty(hotText) ? hotText.toString() : "";
    }

    public final void applyTheme(boolean isNightMode) {
        // Night mode recolors the text, dims the icon and returns early, so the dim call below
        // only ever receives false.
        if (isNightMode) {
            hotWordView.setTextColor(0xff656972);
            ViewAlphaHelper.getInstance(getContext()).setDimView(this.icon, true);
            return;
        }
        // Outside night mode the text color follows the theme: a non-default full-screen theme
        // gives white; a theme that is not full-screen gives white for a picture theme and the
        // theme_bg_card color otherwise; a missing theme or a default full-screen theme falls
        // through to dark gray.
        final ThemeHelper themeHelper = ThemeHelper.getInstance(getContext());
        TextView view = this.hotWordView;
        if (view != null) {
            if (themeHelper.theme != null && !themeHelper.theme.isDefault && themeHelper.theme.isFullScreenTheme) {
                view.setTextColor(0xffffffff);
            } else if (themeHelper.theme != null && !themeHelper.theme.isFullScreenTheme) {
                view.setTextColor(!themeHelper.theme.isPictureTheme ? ContextCompat.getColor(themeHelper.context, R.color.theme_bg_card) : 0xffffffff);
            } else {
                view.setTextColor(0xff222222);
            }
        }
        ViewAlphaHelper dimViewHelper = ViewAlphaHelper.getInstance(getContext());
        dimViewHelper.setDimView(this.icon, isNightMode);
    }
}
