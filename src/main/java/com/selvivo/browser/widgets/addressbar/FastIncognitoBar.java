/*
 * Shows a dismissible bar with an address line, a title, an icon and a close button, built from an
 * inflated layout. Tapping the bar asks the attached UI listener to load the bar's address text;
 * only if the listener accepts does it show a tip toast and log an event. Tapping the close button
 * hides the bar, stores a preference flag and logs an event. applyTheme sets colors and
 * backgrounds from the night-mode setting and, by day, from the current ThemeHelper theme. No tap
 * loads anything until setUiController supplies a listener.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.Analytics;
import unnamed.BrowserSettings;
import unnamed.BrowserUiListener;
import unnamed.PrefsHelper;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;

public class FastIncognitoBar extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for toasts, preferences and theme lookups after construction.
     */
    private Context context;
    /**
     * Whatever text this view holds when the bar is tapped is passed to loadUrl as the address.
     */
    public TextView addressText;
    private FrameLayout closeButton;
    private View divider;
    private View dividerView;
    /**
     * Stays null until setUiController runs, and bar taps are ignored while it is null.
     */
    private BrowserUiListener uiController;
    private ImageView icon;
    private TextView titleText;
    private ImageView closeIcon;
    private LinearLayout container;

    public FastIncognitoBar(Context context) {
        super(context);
        initView(context);
    }

    public FastIncognitoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastIncognitoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * All three constructors share this method. The layout is inflated into this view itself, so
     * findViewById finds its children directly.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.fast_incognito_bar, this);

        addressText = findViewById(R.id.fast_incognito_bar_address_text);
        closeButton = findViewById(R.id.fast_incognito_bar_close);
        divider = findViewById(R.id.tabs_lv_item_divider);
        dividerView = findViewById(R.id.temp_division_view);
        container = findViewById(R.id.fast_incognito_bar_container);
        icon = findViewById(R.id.fast_incognito_bar_icon);
        titleText = findViewById(R.id.fast_incognito_bar_title);
        closeIcon = findViewById(R.id.fast_incognito_bar_close_icon);
        // The close button goes to this class's onClick, while the bar's own tap uses a separate
        // anonymous listener, so the two actions never share a handler.
        closeButton.setOnClickListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by loadUrl gates the toast and the analytics event. A false
                // result, or a null listener, leaves the tap with no visible effect.
                if (uiController != null && uiController.loadUrl(addressText.getText().toString(), true, false, false)) {
                    ToastUtils.showToast(FastIncognitoBar.this.context, FastIncognitoBar.this.context.getString(R.string.fast_incognito_tab_tip));
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "fast_incognito_bar_clicked");
                    Analytics.getInstance("default").logEvent(67262581, bundle);
                }
            }
        });
        // The theme is read once here. A later switch to or from night mode only takes effect if
        // applyTheme is called again.
        boolean isNightMode = BrowserSettings.getInstance().nightMode;
        applyTheme(isNightMode);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fast_incognito_bar_close) {
            setVisibility(GONE);
            // The view is hidden with GONE, so it also gives up its layout space. The flag is
            // stored in preferences, so it outlasts this view instance.
            PrefsHelper.putBoolean(context, "is_fast_incognito_close_clicked", true);
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "fast_incognito_bar_close_icon_clicked");
            Analytics.getInstance("default").logEvent(67262581, bundle);
        }
    }


    public void setUiController(BrowserUiListener controller) {
        this.uiController = controller;
    }

    /**
     * Night mode uses one grey for all four foregrounds plus a night background. The day branch
     * looks up the ThemeHelper theme again for each element.
     */
    public final void applyTheme(boolean isNightMode) {
        if (isNightMode) {
            addressText.setTextColor(0xff656972);
            titleText.setTextColor(0xff656972);
            closeIcon.setColorFilter(0xff656972);
            icon.setColorFilter(0xff656972);
            container.setBackgroundResource(R.drawable.filter_btn_background_night);
        } else {
            // Non-default picture and full-screen themes use white foregrounds
            ThemeHelper containerTheme = ThemeHelper.getInstance(context);
            View containerView = container;
            if (containerView != null) {
                // The white-foreground case needs a non-null theme that is not the default and is
                // a picture or full-screen theme. For example, a non-default picture theme gets
                // the night background and white text, while a default theme stays dark even if
                // its picture flag is set.
                if (containerTheme.theme != null && !containerTheme.theme.isDefault
                        && (containerTheme.theme.isPictureTheme || containerTheme.theme.isFullScreenTheme)) {
                    containerView.setBackgroundResource(R.drawable.filter_btn_background_night);
                } else {
                    containerView.setBackgroundResource(2130838100);
                }
            }
            ThemeHelper addressTheme = ThemeHelper.getInstance(context);
            if (addressTheme.theme != null && !addressTheme.theme.isDefault
                    && (addressTheme.theme.isPictureTheme || addressTheme.theme.isFullScreenTheme)) {
                addressText.setTextColor(0xffffffff);
            } else {
                addressText.setTextColor(0xff222222);
            }
            ThemeHelper titleTheme = ThemeHelper.getInstance(context);
            if (titleTheme.theme != null && !titleTheme.theme.isDefault
                    && (titleTheme.theme.isFullScreenTheme || titleTheme.theme.isPictureTheme)) {
                titleText.setTextColor(0xffffffff);
            } else {
                titleText.setTextColor(ContextCompat.getColor(titleTheme.context, 2131362130));
            }
            ThemeHelper iconTheme = ThemeHelper.getInstance(context);
            if (iconTheme.theme != null && !iconTheme.theme.isDefault
                    && (iconTheme.theme.isPictureTheme || iconTheme.theme.isFullScreenTheme)) {
                icon.setColorFilter(0xffffffff);
            } else {
                icon.setColorFilter(0x88444444);
            }
            ThemeHelper closeIconTheme = ThemeHelper.getInstance(context);
            if (closeIconTheme.theme != null && !closeIconTheme.theme.isDefault
                    && (closeIconTheme.theme.isFullScreenTheme || closeIconTheme.theme.isPictureTheme)) {
                closeIcon.setColorFilter(0xffffffff);
            } else {
                closeIcon.setColorFilter(ContextCompat.getColor(closeIconTheme.context, 2131362130));
            }
            // Separators are styled only in the day branch, so in night mode they keep whatever
            // appearance they already had.
            ThemeHelper.getInstance(context).showSeparator(dividerView);
            ThemeHelper.getInstance(context).showSeparator(divider);
        }
    }

}
