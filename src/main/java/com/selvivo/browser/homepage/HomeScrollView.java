/*
 * Hosts the browser home page: it inflates a layout holding the home list, a search bar, a news
 * category tab strip and two background views, then keeps their positions, colors and visibility
 * in step. Scroll callbacks from the list arrive in onDimensionsChanged, which places the search
 * bar and cross-fades the tab strip against the list header. Tapping the search bar plays an
 * expand animation that records scrollBase, scrolls the list by scrollOffset and sets isExpanded.
 * The next setHomeVisible(true) then plays the reverse animation back to scrollBase. applyTheme
 * pushes night-mode or theme colors into each child view, while setHomeVisible, startSession and
 * recordHideTime time each visible session for stats.
 */
package com.selvivo.browser.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.garralia.newscenter.NewsCenterView;
import com.garralia.newscenter.widget.PagerSlidingTabStrip;
import com.selvivo.browser.R;
import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeBigNormalAdView;
import com.selvivo.browser.ad.HomeBigPageAdView;
import com.selvivo.browser.ad.HomeMainBookingView;
import com.selvivo.browser.ad.HomeNarrowAdView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.weather.WeatherView;

import java.util.List;
import java.util.Map;

import unnamed.BrowserHomeController;
import unnamed.BrowserSettings;
import unnamed.BrowserTab;
import unnamed.BrowserUiListener;
import unnamed.BrightnessUtils;
import unnamed.CachedView;
import unnamed.ViewCache;
import unnamed.ConfigManager;
import unnamed.HomeRecyclerAdapter;
import unnamed.HotSizeItem;
import unnamed.NewsCenterLayout;
import unnamed.PageThumbnail;
import unnamed.PositionCallback;
import unnamed.PrefsHelper;
import unnamed.StatsReporter;
import unnamed.TabManager;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.ViewAlphaHelper;

public class HomeScrollView extends FrameLayout implements View.OnTouchListener, PositionCallback {
    /**
     * Distance the expand animation scrolls the list; onDimensionsChanged sets it to the smaller
     * of width and height, or 0 when width is not positive.
     */
    private int scrollOffset;
    /**
     * Bottom bar height read once at construction; getSearchBarPosition adds it to every result,
     * so later changes to the static are not picked up.
     */
    private int topPadding;
    public Context context;
    public HomePageView homePageView;
    public HomeSearchBar searchBar;

    public PagerSlidingTabStrip tabStrip;

    /**
     * ThemeHelper singleton for this context, consulted on every scroll callback to pick default
     * or themed search bar coloring.
     */
    private ThemeHelper themeManager;

    public View topBackgroundView;
    public View bottomBackgroundView;
    /**
     * Stays null until setController; every use in this class checks for null first.
     */
    private BrowserUiListener controller;
    /**
     * Lower edge of the scroll range in which the tab strip is shown, filled by
     * computeTitleOffset.
     */
    private int titleBarOffset;

    /**
     * Both thumbnails are created in onFinishInflate, so the getters return null or 0 before then.
     */
    public PageThumbnail thumbnail;
    public PageThumbnail incognitoThumbnail;

    /**
     * Static, so every new instance overwrites it with 92dp in its own context's pixels.
     */
    public static int headerHeight;

    /**
     * Mirrors the current tab's incognito flag via syncWithController and is copied into the list
     * in applyTheme.
     */
    public boolean isFullScreen = false;
    public boolean nightMode = false;
    public boolean isVisible = true;

    /**
     * applyTheme and resetNewsCenter reach into the list's child views only while this is true.
     */
    public boolean isPageReady = false;

    /**
     * True once the expand animation finishes; cleared when the collapse animation ends or is
     * cancelled, or when the expand is cancelled.
     */
    boolean isExpanded;
    /**
     * List scrollY captured when the search bar is tapped; both the collapse animation and the
     * expand cancel return the list here.
     */
    int scrollBase;


    /**
     * Passed to the stats log in recordHideTime.
     */
    private String screenOrientation;

    /**
     * Set by the first setHomeSearchBarBg call and never cleared here; until then scroll callbacks
     * leave the default-theme search bar color alone.
     */
    private boolean hasSearchBarBg;
    /**
     * Start of the open visible session in milliseconds, or 0 when none is open; startSession and
     * recordHideTime use 0 as the closed state.
     */
    private long homeShowTime;
    /**
     * Gap between the previous hide and this show, clamped to 0 when out of range.
     */
    private long homeShownDuration;

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenOrientation = "portrait";
        isExpanded = false;
        scrollBase = 0;
        scrollOffset = 0;
        isFullScreen = false;
        nightMode = false;
        isVisible = true;
        isPageReady = false;
        hasSearchBarBg = false;
        this.context = context;
        // Read once here, so later changes to the bottom bar height do not move
        // getSearchBarPosition.
        topPadding = BrowserHomeController.bottomBarHeight;
        headerHeight = ToastUtils.dpToPx(this.context, 92.0f);
        // Done before inflating because it needs only resources, and onDimensionsChanged relies on
        // the value from the first scroll callback.
        computeTitleOffset();
        LayoutInflater.from(context).inflate(R.layout.smart_view_browser_home, this, true);
        setVerticalScrollBarEnabled(false);
        homePageView = (HomePageView) findViewById(R.id.home_page);
        // This view's PositionCallback method is onDimensionsChanged, which receives the list's
        // scroll positions from here on.
        homePageView.setHomePageViewScrollListener(this);
        homePageView.setFullScreenView(this);
        searchBar = (HomeSearchBar) findViewById(R.id.home_search_bar);
        searchBar.setSearchBarClickListener(searchBarClickListener);
        themeManager = ThemeHelper.getInstance(this.context);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.news_category_tab);
        topBackgroundView = findViewById(R.id.top_bg_view);
        bottomBackgroundView = findViewById(R.id.bottom_bg_view);
    }

    /**
     * With an empty adapter the target position is -1.
     */
    public final void scrollToLast() {
        homePageView.recyclerView.smoothScrollToPosition(homePageView.adapter.getItemCount() - 1);
    }

    public final void computeTitleOffset() {
        // Example: a half-screen title height of 120px plus a toolbar padding of 30px gives 150px,
        // where the tab strip starts to appear.
        this.titleBarOffset = getResources().getDimensionPixelSize(R.dimen.search_title_top_height_half_screen) + getResources().getDimensionPixelSize(R.dimen.toolbar_top_padding);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor when this view itself is inflated from XML, so homePageView
        // and searchBar are already found. The touch listener is installed last, after both
        // thumbnails exist.
        super.onFinishInflate();
        applyDisplayMode();
        this.thumbnail = new PageThumbnail(this.context, this);
        this.incognitoThumbnail = new PageThumbnail(this.context, this);
        setOnTouchListener(this);
    }

    public final void applyDisplayMode() {
        // Uses the global fullscreen setting from BrowserSettings rather than this view's
        // isFullScreen flag.
        updateLayoutForDisplay(BrowserSettings.getInstance().fullscreenMode);
    }

    public final void updateLayoutForDisplay(boolean fullMode) {
        // Reads the full display size, not this view's own size, so the results do not depend on
        // layout having run.
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        if (this.tabStrip != null) {
            // Stretches the tab strip to the display width. It assumes the strip already has
            // layout params, as any view inflated into this layout does.
            ViewGroup.LayoutParams params = this.tabStrip.getLayoutParams();
            params.width = width;
            this.tabStrip.setLayoutParams(params);
        }
        // The list's minimum height is the display height less 112dp in full mode or 137dp
        // otherwise; at density 3 and height 1920 that is 1584px or 1509px.
        if (fullMode) {
            this.homePageView.setMinimumHeight(height - ToastUtils.dpToPx(this.context, 112.0f));
        } else {
            this.homePageView.setMinimumHeight(height - ToastUtils.dpToPx(this.context, 137.0f));
        }
        // The display counts as tall when height exceeds 1.2 times width: 1080x1920 gives 1920 >
        // 1296, so true; 1920x1080 gives 1080 < 2304, so false. The search box width is set to the
        // display width either way.
        if (((double) height) > ((double) width) * 1.2d) {
            this.homePageView.refreshContent(true);
            this.searchBar.setBoxWidth(width);
            return;
        }
        this.homePageView.refreshContent(false);
        this.searchBar.setBoxWidth(width);
    }

    public void setController(BrowserUiListener uiListener) {
        // Stored first so that onTouch and startSession can use it, then forwarded to whichever
        // children exist.
        this.controller = uiListener;
        if (this.homePageView != null) {
            this.homePageView.setController(uiListener);
        }
        if (this.searchBar != null) {
            this.searchBar.setController(uiListener);
        }
    }

    public final void syncWithController() {
        TabManager tabControl;
        BrowserTab currentTab;
        // Leaves isFullScreen unchanged when the controller, its tab manager or its current tab is
        // null; otherwise it copies the current tab's incognito flag.
        if (!(this.controller == null || (tabControl = this.controller.getTabManager()) == null || (currentTab = tabControl.currentTab) == null)) {
            this.isFullScreen = currentTab.incognito;
        }
        if (this.homePageView != null) {
            this.homePageView.onShow();
        }
    }

    public final void resetNewsCenter() {
        // onShow only runs once the page is ready; startSession below is a no-op if a session is
        // already open.
        if (this.isPageReady && this.isVisible && this.homePageView != null) {
            this.homePageView.onShow();
        }
        if (this.isVisible) {
            startSession();
        }
        if (this.homePageView != null) {
            if (homePageView.adapter != null && homePageView.adapter.newsCenterView != null) {
                NewsCenterLayout newsCenterLayout = homePageView.adapter.newsCenterView;
                // The news center reset runs only while SuperBrowserActivity.instanceFlag is set,
                // and clears that flag at the end, so each time the flag is set yields one reset.
                if (SuperBrowserActivity.instanceFlag && newsCenterLayout.newsCenterView != null) {
                    NewsCenterView newsCenterView = newsCenterLayout.newsCenterView;
                    if (newsCenterView.adapter != null) {
                        ViewCache cardList = newsCenterView.adapter;
                        if (cardList.cachedViews != null && cardList.cachedViews.size() > 0) {
                            // Each category page loads its first page again.
                            for (Map.Entry<Integer, CachedView> next : cardList.cachedViews.entrySet()) {
                                next.getValue().reload();
                            }
                        }
                    }
                    if (newsCenterView.categories != null) {
                        // The category list is emptied in place; the adapter below is given this
                        // same list object before the strip is rebound to the pager.
                        newsCenterView.categories.clear();
                    }
                    if (!(newsCenterView.adapter == null || newsCenterView.tabStrip == null || newsCenterView.viewPager == null)) {
                        newsCenterView.adapter.categories = newsCenterView.categories;
                        newsCenterView.adapter.notifyDataSetChanged();
                        newsCenterView.tabStrip.setViewPager(newsCenterView.viewPager);
                    }
                    // Categories are requested again and the loading view is shown while they
                    // load.
                    newsCenterView.loadCategories(true);
                    newsCenterView.loadingView.setVisibility(View.VISIBLE);
                    SuperBrowserActivity.instanceFlag = false;
                }
            }
        }
    }

    public final void resetScrollFlags() {
        if (this.homePageView != null) {
            // needsRefresh is set only while the list has not loaded yet; once loaded it is
            // cleared.
            if (!homePageView.isLoaded) {
                homePageView.needsRefresh = true;
                return;
            }
            homePageView.needsRefresh = false;
        }
    }

    public final void applyTheme(boolean isNight) {
        // The background is set whether or not the page is ready; only the children below wait for
        // isPageReady.
        if (isNight) {
            setBackgroundColor(-15591654);
            this.topBackgroundView.setBackgroundDrawable(null);
            this.bottomBackgroundView.setBackgroundDrawable(null);
        } else {
            ThemeBaseInfo themeBaseInfo = ThemeHelper.getInstance(this.context).theme;
            // A picture theme shows both background halves and paints them as a pair; any other
            // day theme hides them and paints this view itself.
            if (themeBaseInfo == null || !themeBaseInfo.isPictureTheme) {
                this.topBackgroundView.setVisibility(GONE);
                this.bottomBackgroundView.setVisibility(GONE);
                ThemeHelper.getInstance(this.context).applyPictureBackground(this, this.context);
            } else {
                this.topBackgroundView.setVisibility(VISIBLE);
                this.bottomBackgroundView.setVisibility(VISIBLE);
                ThemeHelper.getInstance(this.context).applyPictureBackgroundPair(this.topBackgroundView, this.bottomBackgroundView, this.context);
            }
        }
        // nightMode is stored before the isPageReady check, so scroll callbacks use the new mode
        // even when the children are not yet themed.
        this.nightMode = isNight;
        if (!this.isPageReady) {
            return;
        }
        homePageView.isFullScreen = this.isFullScreen;
        WeatherView weatherView = homePageView.weatherView;
        weatherView.initialized = isNight;
        BrightnessUtils.setTextViewTheme(weatherView.locationText, isNight);
        // At night the weather view gets a fixed color. By day it gets the theme start color for a
        // plain theme, or transparent for a full-screen theme or no theme, and its text views take
        // theme colors.
        if (isNight) {
            weatherView.setBackgroundColor(-15591654);
        } else {
            ThemeHelper weatherThemeHelper = ThemeHelper.getInstance(weatherView.context);
            if (weatherView != null) {
                if (weatherThemeHelper.theme != null) {
                    if (!weatherThemeHelper.theme.isFullScreenTheme) {
                        weatherView.setBackgroundColor(weatherThemeHelper.theme.startColor);
                    } else {
                        boolean weatherThemeIsDefault = weatherThemeHelper.theme.isDefault;
                        weatherView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    weatherView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            ThemeHelper.getInstance(weatherView.context).applyPrimaryTextColor(weatherView.locationText);
            ThemeHelper.getInstance(weatherView.context).applyPrimaryTextColor(weatherView.priceText);
            ThemeHelper.getInstance(weatherView.context).applyPrimaryTextColor(weatherView.statusText);
            ThemeHelper.getInstance(weatherView.context).applyFadedText(weatherView.titleText);
            ThemeHelper.getInstance(weatherView.context).applyFadedText(weatherView.subtitleText);
        }
        ThemeBaseInfo weatherTheme = ThemeHelper.getInstance(weatherView.context).theme;
        int color = -10131086;
        // The weather info text color is set only for no theme or the default theme. Night uses a
        // fixed value; day reads the "weather_view_weather_info_text_color" config key with an
        // empty default and parses it through WeatherView.parseColor.
        if (weatherTheme == null || weatherTheme.isDefault) {
            if (isNight) {
                weatherView.setWeatherInfoTextColor(-10131086);
            } else {
                weatherView.setWeatherInfoTextColor(WeatherView.parseColor(ConfigManager.getInstance().get("weather_view_weather_info_text_color", "")));
            }
        }
        homePageView.hotSiteView.adapter.setNightMode(isNight);
        HomeMostVisitView homeMostVisitView = homePageView.mostVisitView;
        if (homeMostVisitView.adapter != null) {
            homeMostVisitView.adapter.setNightMode(isNight);
        }
        // The most-visited title switches between its night and day background drawables; by day
        // its text color comes from the theme.
        if (isNight) {
            homeMostVisitView.titleView.setBackgroundResource(R.drawable.dr_most_visit_com_title_night);
            homeMostVisitView.titleView.setTextColor(-10131086);
        } else {
            ThemeHelper.getInstance(homeMostVisitView.appContext).applyTextColor(homeMostVisitView.titleView);
            homeMostVisitView.titleView.setBackgroundResource(R.drawable.dr_most_visit_com_title);
        }
        HomeRecyclerAdapter homeRecyclerAdapter = homePageView.adapter;
        // The adapter flag takes isNight, then notifyDataSetChanged rebinds every row so each one
        // picks up the mode.
        homeRecyclerAdapter.loadFinished = isNight;
        homeRecyclerAdapter.notifyDataSetChanged();
        // Each narrow-ad subview is recolored only if it exists, and the body and icon are dimmed
        // or undimmed according to isNight.
        if (homePageView.narrowAdView != null) {
            HomeNarrowAdView homeNarrowAdView = homePageView.narrowAdView;
            if (isNight) {
                if (homeNarrowAdView.adContainer != null) {
                    homeNarrowAdView.adContainer.setBackgroundColor(-15591654);
                }
                if (homeNarrowAdView.titleView != null) {
                    homeNarrowAdView.titleView.setTextColor(-10131086);
                }
                if (homeNarrowAdView.ctaView != null) {
                    homeNarrowAdView.ctaView.setTextColor(-2137940311);
                }
            } else {
                if (homeNarrowAdView.adContainer != null) {
                    homeNarrowAdView.adContainer.setBackgroundColor(-1);
                }
                if (homeNarrowAdView.titleView != null) {
                    homeNarrowAdView.titleView.setTextColor(-14540254);
                }
                if (homeNarrowAdView.ctaView != null) {
                    homeNarrowAdView.ctaView.setTextColor(2132943394);
                }
            }
            ViewAlphaHelper.getInstance(homeNarrowAdView.context);
            ViewAlphaHelper.setDimView(homeNarrowAdView.bodyView, isNight);
            ViewAlphaHelper.getInstance(homeNarrowAdView.context);
            ViewAlphaHelper.setDimView(homeNarrowAdView.iconView, isNight);
        }
        if (homePageView.bigAdView != null) {
            HomeBigAdView homeBigAdView = homePageView.bigAdView;
            // adType 1 themes the page ad's booking view and two ad views; adType 0 recolors the
            // normal card. Any other value leaves the big ad as it is.
            if (homeBigAdView.adType == 1) {
                if (homeBigAdView.pageAdView != null) {
                    HomeBigPageAdView homeBigPageAdView = homeBigAdView.pageAdView;
                    if (homeBigPageAdView.bookingView != null) {
                        HomeMainBookingView homeMainBookingView = homeBigPageAdView.bookingView;
                        if (homeMainBookingView.bannerImage != null) {
                            homeMainBookingView.setBookingTheme(isNight);
                        }
                    }
                    if (homeBigPageAdView.firstAdView != null) {
                        homeBigPageAdView.firstAdView.setNightMode(isNight);
                    }
                    if (homeBigPageAdView.secondAdView != null) {
                        homeBigPageAdView.secondAdView.setNightMode(isNight);
                    }
                }
            } else if (homeBigAdView.adType == 0 && homeBigAdView.normalAdView != null) {
                HomeBigNormalAdView homeBigNormalAdView = homeBigAdView.normalAdView;
                if (isNight) {
                    homeBigNormalAdView.setCardBackgroundColor(-15591654);
                } else {
                    homeBigNormalAdView.setCardBackgroundColor(-1);
                }
            }
        }
        if (homePageView.mainBookingView != null) {
            // Color resolution: the default resource color, replaced by the night color at night.
            // A non-default theme by day without a picture uses its startColor. A non-default
            // picture theme by day keeps the default color, and any night case keeps the night
            // color.
            NewsCenterLayout newsCenterLayout = homePageView.mainBookingView;
            ThemeBaseInfo newsCenterTheme = ThemeHelper.getInstance(newsCenterLayout.context).theme;
            int newsCenterColor = newsCenterLayout.getResources().getColor(R.color.theme_default_color);
            if (isNight) {
                newsCenterColor = newsCenterLayout.getResources().getColor(R.color.journal_title_night_bg_color);
            }
            boolean isFullScreenTheme;
            boolean isPictureTheme;
            boolean isDefaultTheme;
            if (newsCenterTheme != null && !newsCenterTheme.isDefault) {
                isFullScreenTheme = newsCenterTheme.isFullScreenTheme;
                isPictureTheme = newsCenterTheme.isPictureTheme;
                newsCenterColor = !isNight && !isPictureTheme ? newsCenterTheme.startColor : newsCenterColor;
                isDefaultTheme = false;
            } else {
                isDefaultTheme = true;
                isFullScreenTheme = false;
                isPictureTheme = false;
            }
            newsCenterLayout.newsCenterView.updateState(isDefaultTheme, isFullScreenTheme, isPictureTheme, isNight, newsCenterColor);
        }
        HomeSearchBar homeSearchBar = this.searchBar;
        if (isNight) {
            homeSearchBar.searchBox.setBackgroundResource(R.drawable.dr_search_bar_search_night);
            homeSearchBar.setBackgroundColor(-15591654);
            homeSearchBar.searchIcon.setColorFilter(-10131086, PorterDuff.Mode.MULTIPLY);
            homeSearchBar.searchIcon.setBackgroundResource(R.drawable.dr_white_selector);
            homeSearchBar.voiceButton.setColorFilter(-10131086, PorterDuff.Mode.MULTIPLY);
            homeSearchBar.voiceButton.setBackgroundResource(R.drawable.dr_white_selector);
            homeSearchBar.hotWordsText.setTextColor(-10131086);
        } else {
            ThemeHelper searchBoxThemeHelper = ThemeHelper.getInstance(homeSearchBar.context);
            if (homeSearchBar.searchBox != null) {
                // The plain search box background applies with no theme, the default theme, or a
                // theme that is neither full-screen nor picture; full-screen or picture themes get
                // the white variant.
                if (searchBoxThemeHelper.theme == null || searchBoxThemeHelper.theme.isDefault || (!searchBoxThemeHelper.theme.isFullScreenTheme && !searchBoxThemeHelper.theme.isPictureTheme)) {
                    homeSearchBar.searchBox.setBackgroundResource(R.drawable.home_theme_search_bg);
                } else {
                    homeSearchBar.searchBox.setBackgroundResource(R.drawable.home_theme_white_search_bg);
                }
            }
            ThemeHelper searchBarThemeHelper = ThemeHelper.getInstance(homeSearchBar.context);
            if (homeSearchBar != null) {
                // A plain theme paints the bar with its start color; a full-screen or picture
                // theme, or no theme, leaves it transparent.
                if (searchBarThemeHelper.theme != null) {
                    if (!searchBarThemeHelper.theme.isFullScreenTheme && !searchBarThemeHelper.theme.isPictureTheme) {
                        homeSearchBar.setBackgroundColor(searchBarThemeHelper.theme.startColor);
                    } else {
                        boolean searchBarThemeIsDefault = searchBarThemeHelper.theme.isDefault;
                        homeSearchBar.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    homeSearchBar.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            ThemeHelper.getInstance(homeSearchBar.context).applyHalfScreenIcon(homeSearchBar.searchIcon);
            ThemeHelper.getInstance(homeSearchBar.context).applyHalfScreenIcon(homeSearchBar.voiceButton);
            // Hot-word text uses the half-screen text color for the default theme and the literal
            // -1 for any other theme.
            if (ThemeHelper.getInstance(homeSearchBar.context).isDefaultTheme()) {
                homeSearchBar.hotWordsText.setTextColor(ContextCompat.getColor(homeSearchBar.context, R.color.theme_half_screen_text_color));
            } else {
                homeSearchBar.hotWordsText.setTextColor(-1);
            }
        }
        // Both the shown and the next hot-word layouts are themed, so a switch does not reveal old
        // colors. The casts assume the switcher's children are HomeSearchHotWordsLayout.
        HomeSearchHotWordsLayout homeSearchHotWordsLayout = (HomeSearchHotWordsLayout) homeSearchBar.hotWordsSwitcher.getCurrentView();
        HomeSearchHotWordsLayout nextHotWordsLayout = (HomeSearchHotWordsLayout) homeSearchBar.hotWordsSwitcher.getNextView();
        if (homeSearchHotWordsLayout != null) {
            homeSearchHotWordsLayout.applyTheme(isNight);
        }
        if (nextHotWordsLayout != null) {
            nextHotWordsLayout.applyTheme(isNight);
        }
        if (this.tabStrip != null) {
            // These defaults survive only in some branches: a picture theme keeps the default
            // normal text and underline colors, and night keeps the default selected color held in
            // color.
            int underlineColor = 452984831;
            int normalTextColor = -1996488705;
            int backgroundColor;
            int indicatorColor;
            if (isNight) {
                normalTextColor = -2006619790;
                backgroundColor = getResources().getColor(R.color.theme_dialog_background);
                underlineColor = 442853746;
                indicatorColor = -10131086;
            } else {
                ThemeBaseInfo tabStripTheme = ThemeHelper.getInstance(this.context).theme;
                if (tabStripTheme != null && !tabStripTheme.isDefault) {
                    if (tabStripTheme.isPictureTheme) {
                        indicatorColor = -1;
                        backgroundColor = 0;
                        color = -1;
                    } else if (tabStripTheme.isFullScreenTheme) {
                        color = tabStripTheme.textColor;
                        // ANDing with 0x88ffffff keeps the theme text color's RGB and ANDs its
                        // alpha byte with 0x88, so opaque 0xFF202020 becomes 0x88202020. The
                        // underline mask works the same way with 0x1a.
                        normalTextColor = 0x88ffffff & tabStripTheme.textColor;
                        indicatorColor = tabStripTheme.textColor;
                        underlineColor = 0x1affffff & tabStripTheme.textColor;
                        backgroundColor = tabStripTheme.startColor;
                    } else {
                        color = tabStripTheme.startColor;
                        normalTextColor = getResources().getColor(R.color.pager_sliding_tab_strip_text_color_normal);
                        backgroundColor = getResources().getColor(R.color.pager_sliding_tab_strip_menu_bg_color);
                        indicatorColor = tabStripTheme.startColor;
                        underlineColor = 436207616;
                    }
                } else {
                    color = getResources().getColor(R.color.pager_sliding_tab_strip_text_color_selected);
                    normalTextColor = getResources().getColor(R.color.pager_sliding_tab_strip_text_color_normal);
                    backgroundColor = getResources().getColor(R.color.pager_sliding_tab_strip_menu_bg_color);
                    indicatorColor = getResources().getColor(R.color.pager_sliding_tab_strip_text_color_selected);
                    underlineColor = 436207616;
                }
            }
            // ColorStateList takes the first state spec that matches, so both listed states get
            // the selected color. The empty spec last acts as the fallback for normalTextColor.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842919}, new int[]{16842913}, new int[0]}, new int[]{color, color, normalTextColor});
            this.tabStrip.setTextColor(colorStateList);
            this.tabStrip.setBackgroundColor(backgroundColor);
            this.tabStrip.setIndicatorColor(indicatorColor);
            this.tabStrip.setUnderlineColor(underlineColor);
        }
    }

    public void setIncognitoMode(boolean incognito) {
        // Incognito state goes only to the search bar; the list and isFullScreen are not touched
        // here.
        if (this.searchBar != null) {
            this.searchBar.setIncognitoMode(incognito);
        }
    }

    public void setVoiceSupport(boolean supported) {
        // Each child that exists is told whether voice input is available.
        if (this.homePageView != null) {
            this.homePageView.setVoiceSupport(supported);
        }
        if (this.searchBar != null) {
            this.searchBar.setVoiceSupport(supported);
        }
    }

    public final int getThumbnailHeight(boolean incognito) {
        // Picks the thumbnail for the requested mode; the result is 0 when that thumbnail has not
        // been created.
        if (!incognito && this.thumbnail != null) {
            return this.thumbnail.height;
        }
        if (!incognito || this.incognitoThumbnail == null) {
            return 0;
        }
        return this.incognitoThumbnail.height;
    }

    public Bitmap getThumbnail() {
        // Returns null before onFinishInflate has created the thumbnail.
        if (this.thumbnail != null) {
            return this.thumbnail.getBitmap();
        }
        return null;
    }

    public Bitmap getThumbnailForIncognitoMode() {
        // Same as getThumbnail, but for the incognito thumbnail.
        if (this.incognitoThumbnail != null) {
            return this.incognitoThumbnail.getBitmap();
        }
        return null;
    }

    public final void recordHideTime() {
        // The hide time is written to settings and to preferences on every call, even when no
        // session is open.
        long now = System.currentTimeMillis();
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.homePageLastHideTime = now;
        PrefsHelper.putLong(settings.appContext, "home_page_last_hide_time", now);
        // A session is logged only while one is open and its length lies between 0 and 604800000
        // ms. Example: shown at 1,000,000 and hidden at 1,060,000 logs 60,000 together with
        // homeShownDuration. An out-of-range length is dropped, but the session still closes.
        if (this.homeShowTime > 0) {
            long interval = now - this.homeShowTime;
            if (interval >= 0 && interval <= 604800000) {
                StatsReporter.logDurationInterval("home_page", interval, this.homeShownDuration, this.screenOrientation);
            }
            this.homeShowTime = 0;
        }
    }

    private void startSession() {
        // Opens a session only when none is open, so repeated calls from setHomeVisible and
        // resetNewsCenter count once.
        if (this.homeShowTime == 0) {
            this.homeShowTime = System.currentTimeMillis();
            long lastHideTime = BrowserSettings.getInstance().homePageLastHideTime;
            // Example: last hidden at 5,000 and shown at 65,000 gives 60,000. If the stored hide
            // time is 0, the difference is the whole clock value, which exceeds 604800000 and is
            // clamped to 0.
            this.homeShownDuration = this.homeShowTime - lastHideTime;
            if (this.homeShownDuration < 0 || this.homeShownDuration > 604800000) {
                this.homeShownDuration = 0;
            }
            // The activity's hide time is zeroed and the controller, if set, is told the home page
            // is showing.
            BrowserSettings.getInstance().setMainActivityLastHideTime(0);
            if (this.controller != null) {
                this.controller.onHomePageShown();
            }
        }
    }

    public void setHomeVisible(boolean visible) {
        // Showing makes the view visible, syncs with the controller, plays the collapse animation
        // if the search bar was expanded, then opens a session. Hiding marks it invisible, resets
        // the adapter flag and closes the session.
        if (visible) {
            this.isVisible = true;
            setVisibility(VISIBLE);
            syncWithController();
            if (this.isExpanded) {
                final int scrollY = this.homePageView.getScrollY();
                final int halfTitleHeight = getResources().getDimensionPixelSize(R.dimen.search_title_top_height_half_screen);
                final int fullTitleHeight = getResources().getDimensionPixelSize(R.dimen.search_title_top_height_full_screen);
                final ViewGroup.LayoutParams searchBarParams = this.searchBar.getLayoutParams();
                final int fromTopMargin = ToastUtils.dpToPx(this.context, 6.0f);
                final int toTopMargin = ToastUtils.dpToPx(this.context, 5.0f);
                final int bottomMargin = ToastUtils.dpToPx(this.context, 10.0f);
                final FrameLayout.LayoutParams innerBarParams = (FrameLayout.LayoutParams) this.searchBar.getInsideSearchBar().getLayoutParams();
                // The collapse runs the expand in reverse over 200 ms. The list scrolls from
                // scrollY back to scrollBase, so scrollY 600 and scrollBase 200 at fraction 0.5
                // give 400. The bar height goes from full to half title height, the height ratio
                // from 0.9 to 1.0 and the inner top margin from 6dp to 5dp.
                ValueAnimator collapseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        HomeScrollView.this.homePageView.scrollTo(0, scrollY - ((int) (((float) (scrollY - HomeScrollView.this.scrollBase)) * animatedFraction)));
                        HomeScrollView.this.searchBar.setHeightRatio((animatedFraction / 10.0f) + 0.9f);
                        searchBarParams.height = fullTitleHeight + ((int) (((float) (halfTitleHeight - fullTitleHeight)) * animatedFraction));
                        innerBarParams.setMargins(0, (int) (((float) fromTopMargin) - (((float) (fromTopMargin - toTopMargin)) * animatedFraction)), 0, bottomMargin);
                        // getVisibility() of 0 is VISIBLE; a shown tab strip is kept pinned to the
                        // search bar's moving bottom edge.
                        if (HomeScrollView.this.tabStrip.getVisibility() == 0) {
                            HomeScrollView.this.tabStrip.setY((float) HomeScrollView.this.searchBar.getBottom());
                        }
                    }
                });
                collapseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                        // Cancelling jumps straight to scrollBase, so the list never stops
                        // partway.
                        HomeScrollView.this.homePageView.scrollTo(0, HomeScrollView.this.scrollBase);
                        HomeScrollView.this.isExpanded = false;
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        HomeScrollView.this.isExpanded = false;
                    }
                });
                collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                collapseAnimator.setDuration(200);
                collapseAnimator.start();
                final HomeSearchBar homeSearchBar = this.searchBar;
                // The search-box animation starts only if the bar's own animator set is absent or
                // finished, so a running one is not restarted.
                if (homeSearchBar.animatorSet == null || !homeSearchBar.animatorSet.isRunning()) {
                    final FrameLayout.LayoutParams searchBoxParams = (FrameLayout.LayoutParams) homeSearchBar.searchBox.getLayoutParams();
                    // The box widens from its current width to searchBoxWidth while the hot words
                    // slide 100px right and fade out and the search icon fades in, all in one 200
                    // ms set.
                    ValueAnimator searchBoxWiden = ValueAnimator.ofInt(new int[]{homeSearchBar.searchBox.getWidth(), homeSearchBar.searchBoxWidth});
                    searchBoxWiden.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            searchBoxParams.width = (Integer) animation.getAnimatedValue();
                            homeSearchBar.searchBox.setLayoutParams(searchBoxParams);
                        }
                    });
                    searchBoxWiden.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The hot-word text is removed only when the set completes; a cancel
                            // puts it back to visible.
                            homeSearchBar.hotWordsText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            homeSearchBar.hotWordsText.setVisibility(View.VISIBLE);
                        }
                    });
                    ObjectAnimator hotWordsSlide = ObjectAnimator.ofFloat(homeSearchBar.hotWordsText, "TranslationX", new float[]{0.0f, 100.0f});
                    ObjectAnimator hotWordsFade = ObjectAnimator.ofFloat(homeSearchBar.hotWordsText, "Alpha", new float[]{1.0f, 0.0f});
                    ObjectAnimator searchIconFade = ObjectAnimator.ofFloat(homeSearchBar.searchIcon, "Alpha", new float[]{0.0f, 1.0f});
                    homeSearchBar.animatorSet = new AnimatorSet();
                    homeSearchBar.animatorSet.play(searchBoxWiden).with(searchIconFade).with(hotWordsSlide).with(hotWordsFade);
                    homeSearchBar.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    homeSearchBar.animatorSet.setDuration(200);
                    homeSearchBar.animatorSet.start();
                }
            }
            // Runs after the animations start; it is a no-op if a session is already open.
            startSession();
            return;
        }
        this.isVisible = false;
        setVisibility(GONE);
        if (this.homePageView != null) {
            if (homePageView.adapter != null) {
                // The adapter flag is reset so that it starts over the next time the page is
                // shown.
                homePageView.adapter.initialized = false;
            }
        }
        recordHideTime();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch on this view is reported to the controller. Returning false leaves the event
        // unconsumed, so normal handling continues.
        if (this.controller != null) {
            this.controller.onHomeTouched();
        }
        return false;
    }

    public List<HotSizeItem> getHomeHotSizeListData() {
        // Returns null when there is no list.
        if (this.homePageView != null) {
            return this.homePageView.getHomeHotSizeListData();
        }
        return null;
    }

    @Override
    public final void onDimensionsChanged(int width, int height, int scrollY) {
        // A non-positive width puts the search bar back at the top, makes the next expand scroll
        // 0, and recolors the bar in the state marked by true.
        if (width <= 0) {
            this.searchBar.setY(0.0f);
            this.scrollOffset = 0;
            if (this.themeManager.isDefaultTheme()) {
                this.searchBar.setDefaultDisplayColor(this.nightMode);
            } else {
                this.themeManager.applySearchBarColor(this.searchBar, true, this.nightMode);
            }
        } else {
            if (this.themeManager.isDefaultTheme()) {
                ToastUtils.getScrollRatio(width, height);
                // With the default theme the bar is recolored only after setHomeSearchBarBg has
                // run. Night uses a fixed color and day uses the configured search bar color.
                if (this.hasSearchBarBg) {
                    HomeSearchBar homeSearchBar = this.searchBar;
                    int searchBarColor = ConfigManager.getInstance().getSearchBarColor(this.nightMode);
                    if (this.nightMode) {
                        homeSearchBar.setBackgroundColor(-15591654);
                    } else {
                        homeSearchBar.setBackgroundColor(searchBarColor);
                    }
                }
            } else {
                this.themeManager.applySearchBarColor(this.searchBar, false, this.nightMode);
            }
            // The bar moves to the smaller of the two values, which also becomes the expand
            // distance: width 300 and height 200 give Y 200 and scrollOffset 200.
            if (width > height) {
                this.searchBar.setY((float) height);
                this.scrollOffset = height;
            } else {
                this.searchBar.setY((float) width);
                this.scrollOffset = width;
            }
        }
        // The category tab strip fades in while the list scrolls through the title range.
        int titleShowRange = this.homePageView.getTitleShowRange();
        // The strip is hidden and the header and bottom background made opaque unless the last
        // item is visible and scrollY lies between titleBarOffset and titleBarOffset plus the
        // range. Visibility 8 is GONE.
        if (!this.homePageView.isLastItemVisible() || scrollY > this.titleBarOffset + titleShowRange || scrollY < this.titleBarOffset) {
            if (this.tabStrip.getVisibility() != 8) {
                this.tabStrip.setVisibility(GONE);
            }
            this.homePageView.setHeaderViewAlpha(1.0f);
            this.bottomBackgroundView.setAlpha(1.0f);
            return;
        }
        if (this.tabStrip.getVisibility() != 0) {
            this.tabStrip.setVisibility(VISIBLE);
        }
        this.tabStrip.setY((float) this.searchBar.getBottom());
        // Inside the range scrollY is at least titleBarOffset, so fraction stays between 0 and 1.
        // A range of 0 skips the division and shows the strip fully over a transparent header.
        if (titleShowRange != 0) {
            // For example, titleBarOffset 150, range 100 and scrollY 175 give fraction = 0.25:
            // strip alpha 0.75, header and bottom background 0.25. fraction is capped at 1.
            float fraction = ((((float) (scrollY - this.titleBarOffset)) * 1.0f) / ((float) titleShowRange));
            if (fraction > 1.0f) {
                fraction = 1.0f;
            }
            this.tabStrip.setAlpha(1.0f - fraction);
            this.homePageView.setHeaderViewAlpha(fraction);
            this.bottomBackgroundView.setAlpha(fraction);
            return;
        }
        this.tabStrip.setAlpha(1.0f);
        this.homePageView.setHeaderViewAlpha(0.0f);
        this.bottomBackgroundView.setAlpha(0.0f);
    }

    /** The home list jumps back to its top, leaving the news feed. */
    public final void resetScroll() {
        if (this.homePageView != null && this.homePageView.recyclerView != null) {
            this.homePageView.recyclerView.scrollToPosition(0);
            // The list's stored offset is zeroed by hand to match the jump to position 0.
            this.homePageView.scrollOffset = 0;
        }
    }

    public final void nudgeScroll() {
        // Smoothly scrolls the list one pixel up.
        this.homePageView.recyclerView.smoothScrollBy(0, -1);
    }

    public int getSearchBarPosition() {
        // A bar at or above the top reports just topPadding. Otherwise the result is Y plus
        // topPadding plus 12dp: Y 200 and topPadding 150 at density 3 give 386.
        int y = (int) this.searchBar.getY();
        if (y <= 0) {
            return this.topPadding;
        }
        return y + this.topPadding + ToastUtils.dpToPx(this.context, 12.0f);
    }

    /**
     * The expand animation: it saves the list's scrollY in scrollBase, then over 200 ms scrolls by
     * the scrollOffset captured at the tap. The bar goes from half to full title height, the
     * height ratio from 1.0 to 0.9 and the inner top margin from 5dp to 6dp. Example: scrollBase
     * 100, scrollOffset 200, fraction 0.5 scrolls to 200.
     */
    private HomeSearchBar.SearchBarClickListener searchBarClickListener = new HomeSearchBar.SearchBarClickListener() {
        @Override
        public final void onSearchBarClick() {
            HomeScrollView.this.scrollBase = HomeScrollView.this.homePageView.getScrollY();
            final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            final int scrollDistance = HomeScrollView.this.scrollOffset;
            final int halfTitleHeight = HomeScrollView.this.getResources().getDimensionPixelSize(R.dimen.search_title_top_height_half_screen);
            final int fullTitleHeight = HomeScrollView.this.getResources().getDimensionPixelSize(R.dimen.search_title_top_height_full_screen);
            final ViewGroup.LayoutParams searchBarParams = HomeScrollView.this.searchBar.getLayoutParams();
            final int fromTopMargin = ToastUtils.dpToPx(HomeScrollView.this.context, 5.0f);
            final int toTopMargin = ToastUtils.dpToPx(HomeScrollView.this.context, 6.0f);
            final int bottomMargin = ToastUtils.dpToPx(HomeScrollView.this.context, 10.0f);
            final FrameLayout.LayoutParams innerBarParams = (FrameLayout.LayoutParams) HomeScrollView.this.searchBar.getInsideSearchBar().getLayoutParams();
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    HomeScrollView.this.homePageView.scrollTo(0, HomeScrollView.this.scrollBase + ((int) (((float) scrollDistance) * animatedFraction)));
                    HomeScrollView.this.searchBar.setHeightRatio(1.0f - (animatedFraction / 10.0f));
                    searchBarParams.height = ((int) (((float) halfTitleHeight) - (((float) (halfTitleHeight - fullTitleHeight)) * animatedFraction)));
                    innerBarParams.setMargins(0, ((int) (((float) fromTopMargin) - (((float) (fromTopMargin - toTopMargin)) * animatedFraction))), 0, bottomMargin);
                    // A shown tab strip follows the bar's bottom edge and fades out as the bar
                    // expands.
                    if (HomeScrollView.this.tabStrip.getVisibility() == 0) {
                        HomeScrollView.this.tabStrip.setY((float) HomeScrollView.this.searchBar.getBottom());
                        HomeScrollView.this.tabStrip.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
                    }
                }
            });
            expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    HomeScrollView.this.isExpanded = false;
                    // Cancelling restores the saved scroll position and full list opacity and
                    // leaves isExpanded false.
                    HomeScrollView.this.homePageView.scrollTo(0, HomeScrollView.this.scrollBase);
                    HomeScrollView.this.homePageView.setAlpha(1.0f);
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Once this is set, the next setHomeVisible(true) plays the collapse
                    // animation.
                    HomeScrollView.this.isExpanded = true;
                }
            });
            expandAnimator.setDuration(200);
            expandAnimator.start();
        }
    };

    public final void setHotWordsEnabled(boolean enabled) {
        // Forwarded only when the search bar exists.
        if (this.searchBar != null) {
            this.searchBar.setHotWords(enabled);
        }
    }

    public void setHomeSearchBarBg(int bgColor) {
        // The flag is set before any check, so later scroll callbacks recolor the bar even if this
        // call changes nothing.
        this.hasSearchBarBg = true;
        if (this.searchBar != null) {
            int[] location = new int[2];
            this.searchBar.getLocationOnScreen(location);
            // location[1] is the bar's on-screen top; the color is applied only while that top
            // lies below the status bar's height.
            if (location[1] <= ToastUtils.getStatusBarHeight(this.context)) {
                return;
            }
            this.searchBar.setHomeSearchBarBg(bgColor);
        }
    }

    public void setScreenOrientation(String orientation) {
        // Used in the next stats log made by recordHideTime.
        this.screenOrientation = orientation;
    }
}
