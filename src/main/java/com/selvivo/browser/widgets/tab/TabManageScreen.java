/*
 * Runs a tab-management screen with two pager pages, one listing normal tabs and one listing
 * incognito tabs. A header holds the two mode buttons, a sliding title bar, and the back, new-tab
 * and delete-all buttons. onFinishInflate builds both pages, wires the adapter and hands the page
 * list to the TabViewPager. bind must then supply the callback and TabManager before
 * syncWithTabModel, updateTabTitles or a click, since those read tabModel. The shared state is
 * isIncognito: the page-change listener sets it on each selection, and the theme, indicator,
 * new-tab and refresh actions all branch on it.
 */
package com.selvivo.browser.widgets.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.LineIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatsReporter;
import unnamed.BaseTabFragment;
import unnamed.BrowserCallback;
import unnamed.BrowserHomeController;
import unnamed.DisplayUtils;
import unnamed.IncognitoTabPage;
import unnamed.TabManager;
import unnamed.TabAdFragment;
import unnamed.BrowserTab;
import unnamed.TabPagerAdapter;
import unnamed.TextInputDialog;

public class TabManageScreen extends FrameLayout implements View.OnClickListener {
    public boolean isDarkMode = false;
    public Context context;
    private FragmentManager fragmentManager;
    private int itemPadding;
    public LineIndicator lineIndicator;
    public TextView normalTabButton;
    private LinearLayout headerLayout;
    public TextView incognitoTabButton;
    public ImageView backButton;
    public ImageView newTabButton;
    public ImageView deleteButton;
    public TabViewPager viewPager;
    public TabManager tabModel;
    public boolean isIncognito = false;
    private int sideMargin = 0;
    public int indicatorStart;
    public int indicatorEnd;
    private TabPagerAdapter pagerAdapter;
    private int orientation;
    private BrowserCallback tabListener;
    /**
     * Time of the last accepted new-tab tap, in wall-clock milliseconds, used to drop rapid repeat
     * taps.
     */
    long lastClickTime = 0;
    public boolean isLocked = false;
    private List<BaseTabFragment> pages = new ArrayList();
    /**
     * True while a pager move was started by a header-button tap that really changes mode, so the
     * swipe statistics in onPageSelected skip it; onPageSelected always clears it.
     */
    public boolean isSwitchingByClick = false;
    public View tabSlider;
    /**
     * Both are set in initPagerLayout; their difference is how far the slider travels from the
     * normal position to the incognito position.
     */
    private int leftMargin;
    private int maxTranslation;
    public TabAdFragment normalPage;
    public IncognitoTabPage incognitoPage;
    /**
     * Keeps the slider, mode flag, theme and statistics in step with the pager; page 0 is the
     * normal list and page 1 the incognito list, matching the order in pages.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
         public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The slider moves linearly with scroll progress: with a 1080 px wide screen at
            // density 3, the travel is 600 - 60 = 540 px, so halfway from page 0 (position 0,
            // offset 0.5) gives 270 px and fully on page 1 gives 540 px.
            TabManageScreen.this.tabSlider.setTranslationX((((float) position) + positionOffset) * ((float) (TabManageScreen.this.maxTranslation - TabManageScreen.this.leftMargin)));
        }

         public final void onPageSelected(int position) {
            if (position == 0) {
                // A swipe event is logged only when the mode actually changes and the move did not
                // come from a header tap.
                if (TabManageScreen.this.isIncognito && !TabManageScreen.this.isSwitchingByClick) {
                    StatsReporter.logMoveEvent("switch_tab", "incognito_tab", "normal_tab");
                }
                TabManageScreen.this.isIncognito = false;
                TabManageScreen.this.normalPage.resume();
            } else {
                if (!(TabManageScreen.this.isIncognito || TabManageScreen.this.isSwitchingByClick)) {
                    StatsReporter.logMoveEvent("switch_tab", "normal_tab", "incognito_tab");
                }
                TabManageScreen.this.isIncognito = true;
                TabManageScreen.this.incognitoPage.resume();
            }
            // Runs after isIncognito is updated, because refreshTheme picks the background from
            // it.
            TabManageScreen.this.refreshTheme();
            TabManageScreen.this.isSwitchingByClick = false;
        }

         public final void onPageScrollStateChanged(int state) {
        }
    };
    public TextInputDialog deleteDialog = null;
    public boolean isLeaving = false;
    /** Set by the current page's list: it is scrolled to its last card. */
    public boolean atEnd = false;

    public TabManageScreen(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    public LineIndicator getLineIndicator() {
        return this.lineIndicator;
    }

    /**
     * Stores the range and redraws the indicator with the current dark and incognito flags;
     * lineIndicator must already be inflated.
     */
    public final void setIndicatorRange(int startX, int endX) {
        this.indicatorStart = startX;
        this.indicatorEnd = endX;
        this.lineIndicator.updateIndicator(this.indicatorStart, this.indicatorEnd, this.isDarkMode, this.isIncognito);
    }

    public final void showIndicator(int startX, int endX) {
        // The indicator is hidden (View.GONE) on the incognito page and shown (View.VISIBLE) with
        // the new range otherwise.
        if (this.isIncognito) {
            this.lineIndicator.setVisibility(8);
            return;
        }
        this.lineIndicator.setVisibility(0);
        setIndicatorRange(startX, endX);
    }

    public final void updateIndicatorMargins() {
        // Only a visible indicator is repositioned; a hidden one keeps its old margins until the
        // next call after it becomes visible.
        if (this.lineIndicator != null && this.lineIndicator.getVisibility() == 0) {
            LayoutParams params = (LayoutParams) this.lineIndicator.getLayoutParams();
            // Orientation 1 is portrait, which adds 40 dp: the top margin is 172 dp in portrait
            // and 132 dp otherwise, converted to pixels and then increased by
            // BrowserHomeController.colorMode.
            int topPadding = this.orientation == 1 ? 40 : 0;
            topPadding = DisplayUtils.dpToPx(this.context, ((topPadding + 90) + 32) + 10) + BrowserHomeController.colorMode;
            params.setMargins(this.sideMargin, topPadding, this.sideMargin, 0);
            this.lineIndicator.setLayoutParams(params);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // List order fixes the pager positions: index 0 is the normal page and index 1 the
        // incognito page, and TabViewPager relies on the same indices.
        this.normalPage = new TabAdFragment();
        this.incognitoPage = new IncognitoTabPage();
        this.pages.add(this.normalPage);
        this.pages.add(this.incognitoPage);
        // The context must be an Activity, because the pager adapter needs its fragment manager.
        this.fragmentManager = ((Activity) getContext()).getFragmentManager();
        this.pagerAdapter = new TabPagerAdapter(this.fragmentManager, this.pages);
        initDimensions();
        this.normalTabButton = (TextView) findViewById(R.id.tab_nav_normal);
        this.incognitoTabButton = (TextView) findViewById(R.id.tab_nav_incognit);
        this.normalTabButton.setOnClickListener(this);
        this.incognitoTabButton.setOnClickListener(this);
        this.headerLayout = (LinearLayout) findViewById(R.id.tab_action_layout);
        this.tabSlider = findViewById(R.id.tab_slide_title);
        this.newTabButton = (ImageView) findViewById(R.id.tab_add);
        this.newTabButton.setOnClickListener(this);
        this.deleteButton = (ImageView) findViewById(R.id.tab_delete);
        this.backButton = (ImageView) findViewById(R.id.tab_back);
        this.deleteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.viewPager = (TabViewPager) findViewById(R.id.mymanagetabpager);
        this.lineIndicator = (LineIndicator) findViewById(R.id.tab_indicator);
        initPagerLayout();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // The pager needs this screen and the page list in its touch interception, so both are
        // assigned here during inflation, before any touch can reach it.
        TabViewPager tabViewPager = this.viewPager;
        List<BaseTabFragment> list = pages;
        tabViewPager.manageScreen = this;
        tabViewPager.pages = list;
    }

    public final void updateTabTitles() {
        // Each button shows its label followed by the tab count, for example "label 3", or the
        // bare label when that mode has no tabs.
        int count = this.tabModel.tabCount(false);
        if (count > 0) {
            this.normalTabButton.setText(this.context.getString(R.string.menu_normal_text) + " " + count);
        } else {
            this.normalTabButton.setText(this.context.getString(R.string.menu_normal_text));
        }
        count = this.tabModel.tabCount(true);
        if (count > 0) {
            this.incognitoTabButton.setText(this.context.getString(R.string.menu_incognit) + " " + count);
        } else {
            this.incognitoTabButton.setText(this.context.getString(R.string.menu_incognit));
        }
    }

    private void refreshTheme() {
        updateTabTitles();
        // The background follows the incognito mode, with one fixed color for each mode.
        if (this.isIncognito) {

            setBackgroundColor(-13954744);
        } else {
            setBackgroundColor(-13685706);
        }
    }

    public int getItemPadding() {
        return this.itemPadding;
    }

    public int getOrientation() {
        return this.context.getResources().getConfiguration().orientation;
    }

    /**
     * Reads orientation once; itemPadding is 15 dp in portrait and 30 dp otherwise.
     */
    public final void initDimensions() {
        this.orientation = getOrientation();
        if (this.orientation == 1) {
            this.itemPadding = DisplayUtils.dpToPx(this.context, 15.0f);
        } else {
            this.itemPadding = DisplayUtils.dpToPx(this.context, 30.0f);
        }
        // Half of what remains of the screen width after pageFlingThreshold, so the indicator is
        // inset equally on both sides.
        this.sideMargin = (BrowserHomeController.screenWidth - BrowserHomeController.pageFlingThreshold) / 2;
    }

    public final void initPagerLayout() {
        LayoutParams params;
        this.leftMargin = DisplayUtils.dpToPx(this.context, 20.0f);
        // With a 1080 px screen at density 3, leftMargin is 60 px, maxTranslation is 600 px and
        // the slider is 540 - 120 = 420 px wide, half the screen less 40 dp.
        this.maxTranslation = (DisplayUtils.getScreenWidth(this.context) / 2) + DisplayUtils.dpToPx(this.context, 20.0f);
        params = (LayoutParams) this.tabSlider.getLayoutParams();
        params.width = (DisplayUtils.getScreenWidth(this.context) / 2) - DisplayUtils.dpToPx(this.context, 40.0f);
        params.leftMargin = this.leftMargin;
        this.tabSlider.setLayoutParams(params);
        // Places the slider at the position that onPageScrolled would give for the current page,
        // so it does not jump on the first scroll.
        if (this.isIncognito) {
            this.tabSlider.setTranslationX((float) (this.maxTranslation - this.leftMargin));
        } else {
            this.tabSlider.setTranslationX(0.0f);
        }
    }

    public final void refreshCurrentPage() {
        if (this.isIncognito) {
            this.incognitoPage.reload();
        } else {
            this.normalPage.reload();
        }
    }

    /**
     * Requires bind to have run and tabModel.currentTab to be non-null; the mode comes from the
     * current tab rather than from the pager.
     */
    public final void syncWithTabModel() {
        // isIncognito is set before setCurrentItem, so if the pager fires onPageSelected it sees
        // no mode change and logs no swipe event.
        this.isIncognito = this.tabModel.currentTab.incognito;
        for (BaseTabFragment page : this.pages) {
            // Resets every page before the chosen one is loaded and resumed again.
            page.reset();
        }
        refreshTheme();
        if (this.isIncognito) {
            this.incognitoPage.load();
            this.viewPager.setCurrentItem(1, true);
            this.incognitoPage.resume();
        } else {
            this.normalPage.load();
            this.viewPager.setCurrentItem(0, true);
            this.normalPage.resume();
        }
        // Runs last, after the page and mode are settled, because it only moves a visible
        // indicator.
        updateIndicatorMargins();
    }

    public final void bind(BrowserCallback callback, TabManager controller) {
        this.tabListener = callback;
        this.tabModel = controller;
        for (BaseTabFragment page : this.pages) {
            page.bind(this.tabListener, this.tabModel, this);
        }
    }

    /**
     * Index of the current tab inside the list of the active mode; it is -1 when the current tab
     * belongs to the other mode's list.
     */
    public int getCurrentPosition() {
        BrowserTab tab = this.tabModel.currentTab;
        if (this.isIncognito) {
            return this.tabModel.incognitoTabs.indexOf(tab);
        }
        return this.tabModel.tabs.indexOf(tab);
    }

    /**
     * The flag picks between two fixed tints; applyNightMode passes the night-mode flag as
     * isLight.
     */
    public static void tintImage(ImageView image, boolean isLight) {
        if (isLight) {
            image.setColorFilter(-11512998);
        } else {
            image.setColorFilter(-1);
        }
    }

    public final void tintText(TextView text, boolean isLight) {
        if (isLight) {
            text.setTextColor(-11512998);
        } else {
            text.setTextColor(ContextCompat.getColor(this.context, R.color.color_white_1));
        }
    }

    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.tab_back) {
            // Back reloads the list of the active page.
            refreshCurrentPage();
            StatsReporter.logFromSource("back", "tab");
        } else if (v.getId() == R.id.tab_delete) {
            // A new confirmation dialog is built on every tap, showing only the message, with a
            // confirm button and a neutral button that just closes it.
            this.deleteDialog = new TextInputDialog(this.context, this.isDarkMode);
            this.deleteDialog.setMessage(this.context.getString(R.string.delete_confirm));
            this.deleteDialog.hideInput();
            this.deleteDialog.hideTitle();
            this.deleteDialog.applyHorizontalMargins();
            this.deleteDialog.setConfirmListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Confirming empties both tab lists, returns the pager to the normal page,
                    // tells the callback the mode is normal (false), and closes the dialog.
                    TabManager mTabManager = tabModel;
                    if (mTabManager.tabs != null) {
                        mTabManager.tabs.clear();
                    }
                    if (mTabManager.incognitoTabs != null) {
                        mTabManager.incognitoTabs.clear();
                    }
                    viewPager.setCurrentItem(0, true);
                    if (tabListener != null) {
                        tabListener.onTabModeChanged(false);
                    }
                    deleteDialog.cancel();
                }
            });
            this.deleteDialog.setNeutralListener(new OnClickListener() {
                public final void onClick(View v) {
                    deleteDialog.cancel();
                }
            });
            this.deleteDialog.showNeutralButton();
            this.deleteDialog.hideCancelButton();
            this.deleteDialog.findViewById(R.id.dialog_checkbox_layout).setVisibility(8);
            this.deleteDialog.applyAccentColors();
            DisplayUtils.showDialog(this.deleteDialog);
            StatsReporter.logFromSource("delete", "tab");
        } else if (v.getId() == R.id.tab_add) {
            // Ignore taps that come within 200 ms of the previous one
            if (System.currentTimeMillis() - this.lastClickTime > 200 || System.currentTimeMillis() - this.lastClickTime < 0) {
                // A tap is accepted when more than 200 ms have passed or when the clock went
                // backwards (negative difference); only accepted taps update lastClickTime.
                Bundle params = new Bundle();
                if (this.isIncognito) {
                    params.putString("name_s", "new_inc_tab");
                } else {
                    params.putString("name_s", "new_tab");
                }
                params.putString("from_source_s", "tab_mgr");
                StatsReporter.sendEvent(67262581, params);
                if (this.tabListener != null) {
                    // With the callback set, a new tab in the current mode is opened only if the
                    // TabManager allows another; otherwise a toast reports the limit. Without a
                    // callback, only the statistics are sent.
                    if (this.tabModel.canOpenNewTab()) {
                        this.isLeaving = true;
                        this.tabListener.onTabModeChanged(this.isIncognito);
                    } else {
                        DisplayUtils.showToast(this.context, this.context.getText(R.string.hit_max_tab_size), 0);
                    }
                }
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (v.getId() != R.id.tab_nav_normal) {
            if (v.getId() == R.id.tab_nav_incognit) {
                // Flagged only if the tap moves from normal to incognito; tapping the page that is
                // already shown leaves the flag false.
                this.isSwitchingByClick = !this.isIncognito;
                StatsReporter.logFromSource("incognito_tab", "tab");
                this.viewPager.setCurrentItem(1, true);
            }
        } else {
            // Mirror of the incognito case: flagged only when leaving incognito.
            this.isSwitchingByClick = this.isIncognito;
            StatsReporter.logFromSource("normal_tab", "tab");
            this.viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Lets each page release its resources once the screen leaves the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (BaseTabFragment page : this.pages) {
            page.release();
        }
    }

    /**
     * The list of the current page shows the card at position first of count: the indicator
     * covers that card's share of the screen width.
     */
    public void updatePosition(int first, int count) {
        // A count of 0 or less or a negative first card leaves the indicator unchanged; this also
        // avoids dividing by zero below.
        if (count <= 0 || first < 0) {
            return;
        }
        // With a 1080 px screen and count 3, each card gets 360 px, so first 1 gives the range 360
        // to 720. showIndicator hides it on the incognito page.
        int width = DisplayUtils.getScreenWidth(this.context) / count;
        showIndicator(first * width, (first + 1) * width);
    }

    public void setLeaving(boolean leaving) {
        this.isLeaving = leaving;
    }

    /**
     * Night theme of the header: the icon and tab-title tints and the button backgrounds. The
     * screen background itself follows the incognito mode (refreshTheme).
     */
    public final void applyNightMode(boolean nightMode) {
        // Stored first, because the delete dialog reads isDarkMode when it is built.
        this.isDarkMode = nightMode;
        tintImage(this.backButton, nightMode);
        tintImage(this.newTabButton, nightMode);
        tintImage(this.deleteButton, nightMode);
        tintText(this.normalTabButton, nightMode);
        tintText(this.incognitoTabButton, nightMode);
        int backgroundResource = nightMode ? R.drawable.night_bottom_rect : R.drawable.bottom_rect;
        this.backButton.setBackgroundResource(backgroundResource);
        this.newTabButton.setBackgroundResource(backgroundResource);
        this.deleteButton.setBackgroundResource(backgroundResource);
    }
}
