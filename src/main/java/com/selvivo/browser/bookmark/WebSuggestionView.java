package com.selvivo.browser.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;

import unnamed.BrowserTab;
import unnamed.BrowserTabView;
import unnamed.CachedNativeAdLoader;
import unnamed.DisplayUtils;
import unnamed.MainBrowserController;
import unnamed.StarkNativeAd;
import unnamed.ThemeHelper;

/**
 * Suggestions shown while the address of an open web page is being edited: the page's own address
 * on top (a tap puts it into the input), the typed-text suggestions below it, and a native ad
 * slot under them that the browser screen loads each time the view appears.
 */
public class WebSuggestionView extends LinearLayout implements View.OnClickListener {

    /** Told when the soft keyboard opens or closes while the suggestions are up. */
    public interface ListController {
        void onKeyboardVisibilityChanged(boolean shown);
    }

    /** The current page's address; empty on the home page. */
    public static final class HeaderView extends TextView {
        public HeaderView(Context context) {
            super(context);
        }

        public final boolean isEmpty() {
            return TextUtils.isEmpty(getText());
        }
    }

    public Context context;
    public MainBrowserController uiController;
    public BrowserTabView callback;
    public boolean isShowing;
    public HeaderView headerView;
    public AddressSuggestionView suggestionListView;
    public BrowserAdView suggestionList;
    public CachedNativeAdLoader adLoader;
    public CachedNativeAdLoader.AdLoadListener adListener;
    public ListController listController;

    public WebSuggestionView(Context context) {
        super(context);
        init(context);
    }

    public WebSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        headerView = new HeaderView(context);
        int padding = DisplayUtils.dpToPx(context, 16.0F);
        headerView.setPadding(padding, padding / 2, padding, padding / 2);
        headerView.setSingleLine(true);
        headerView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        headerView.setOnClickListener(this);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        suggestionList = new BrowserAdView(context, 5);
        suggestionList.setVisibility(GONE);
        addView(suggestionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        suggestionListView = new AddressSuggestionView(context, null);
        addView(suggestionListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        adLoader = new CachedNativeAdLoader(context);
        adListener = new CachedNativeAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(StarkNativeAd ad) {
                if (isShowing) {
                    suggestionList.refreshNativeAd(ad, 5);
                    suggestionList.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAdFailed() {
                suggestionList.setVisibility(GONE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                suggestionList.setVisibility(GONE);
            }
        };
        // While the keyboard is up the ad slot steps aside for the suggestions.
        listController = new ListController() {
            @Override
            public void onKeyboardVisibilityChanged(boolean shown) {
                if (shown) {
                    suggestionList.setVisibility(GONE);
                }
            }
        };
    }

    public void setMainController(MainBrowserController controller) {
        this.uiController = controller;
        suggestionListView.setUiController(controller);
    }

    /** Shows the current page's address in the header and clears the ad slot of the last showing. */
    public final void reset() {
        String url = null;
        if (uiController != null && uiController.getTabManager() != null) {
            BrowserTab tab = uiController.getTabManager().currentTab;
            if (tab != null && !tab.isBlankPage()) {
                url = tab.getUrl();
            }
        }
        headerView.setText(url);
        suggestionList.setVisibility(GONE);
    }

    public final void applyTheme(boolean nightMode) {
        if (nightMode) {
            setBackgroundColor(-15591654);
            headerView.setTextColor(-10131086);
        } else {
            ThemeHelper.getInstance(context).applyBackground(this);
            headerView.setTextColor(-13421773);
        }
        suggestionList.setTopDividerVisiable(nightMode);
        if (suggestionList.getVisibility() == VISIBLE) {
            suggestionList.refreshViewTheme(nightMode);
            suggestionList.setEmptyViewColor(nightMode);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headerView && !headerView.isEmpty() && callback != null) {
            callback.setAddressInput(headerView.getText().toString());
        }
    }
}
