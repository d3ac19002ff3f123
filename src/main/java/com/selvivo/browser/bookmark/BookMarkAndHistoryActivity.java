/*
 * Hosts a swipeable two-page pager of bookmark and history fragments under a tab strip, and
 * switches the screen between a normal mode and an edit (multi-select) mode. onCreate builds the
 * pages, colors the views for night mode or the current theme, and picks the start page from the
 * intent. It either reads installed-browser flags from the intent or probes them on a background
 * task, then posts message 1 so the handler hands them to the bookmark fragment on the main
 * thread. The BookmarkCallback methods open URLs, remove or save entries, update the selected
 * count and set dataChanged, which finish() turns into an OK result.
 */
package com.selvivo.browser.bookmark;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralia.newscenter.widget.PagerSlidingTabStrip;
import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.widgets.EditListTitleView;
import com.selvivo.browser.widgets.TitleBar;
import com.selvivo.browser.widgets.ViewPagerDisableScroll;

import java.util.ArrayList;

import unnamed.BaseAuthFragment;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.BookmarkAdapter;
import unnamed.BookmarkCallback;
import unnamed.BookmarkFragment;
import unnamed.BookmarkItem;
import unnamed.BookmarkManager;
import unnamed.BrowserInstallChecker;
import unnamed.BrowserSettings;
import unnamed.HistoryAdapter;
import unnamed.HistoryFragment;
import unnamed.TaskExecutor;
import unnamed.ThemeHelper;

public class BookMarkAndHistoryActivity extends ThemeBaseActivity implements View.OnClickListener, BookmarkCallback {
    private boolean androidBrowserInstalled;
    private boolean chromeInstalled;
    /**
     * True when the launching intent already carried both browser flags; in that case no
     * background probe runs and message 1 is sent at once.
     */
    private boolean browserInstalledChecked = false;
    private ViewPagerDisableScroll viewPager;
    private ImageView backButton;
    private ImageView deleteButton;
    private TitleBar titleBar;
    private EditListTitleView editTitleView;
    private LinearLayout editBottomBar;
    private LinearLayout normalBottomBar;
    private BookmarkFragment bookmarkFragment;
    private HistoryFragment historyFragment;
    /**
     * Pages by index (0 bookmarks, 1 history); the pager adapter and every current-page lookup
     * index into this list.
     */
    ArrayList<BaseAuthFragment> pageFragments;
    ArrayList<String> pageTitles;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Set by removeEntry and markDataChanged, never cleared; finish() reports it to the caller as
     * RESULT_OK.
     */
    private boolean dataChanged;
    /**
     * True from the menu button until exitEditMode; the back key checks it to leave edit mode
     * instead of closing the screen.
     */
    private boolean editMode;
    /**
     * Title-view callbacks: the select-all toggle goes to applySelectAll and the exit control to
     * exitEditMode.
     */
    private EditListTitleView.EditListener editListener = new EditListTitleView.EditListener() {
        @Override
        public final void onSelectAll(boolean selectAll) {
            BookMarkAndHistoryActivity.this.applySelectAll(selectAll);
        }

        @Override
        public final void onExitEdit() {
            BookMarkAndHistoryActivity.this.exitEditMode();
        }
    };
    // Message 1 hands the installed-browser flags to the bookmark page
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1 && bookmarkFragment != null) {
                bookmarkFragment.setPermissionState(androidBrowserInstalled, chromeInstalled);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent;
        int initialPage = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark_layout);
        this.viewPager = (ViewPagerDisableScroll) findViewById(R.id.bookmark_view_pager);
        this.titleBar = (TitleBar) findViewById(R.id.bookmark_title_bar);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.bookmark_history_tab);
        this.backButton = (ImageView) findViewById(R.id.back_view);
        this.deleteButton = (ImageView) findViewById(R.id.menu_view);
        this.backButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.editBottomBar = (LinearLayout) findViewById(R.id.edit_bottom_bar);
        editBottomBar.setOnClickListener(this);
        // The delete row's background is one of two packed ARGB ints, chosen by the night-mode
        // setting.
        findViewById(R.id.bookmark_list_delete).setBackgroundColor(BrowserSettings.getInstance().nightMode ? 452984831 : 436207616);
        this.editTitleView = (EditListTitleView) findViewById(R.id.edit_list_view);
        this.editTitleView.setViewClickListener(editListener);
        this.normalBottomBar = (LinearLayout) findViewById(R.id.normal_bottom_bar);
        this.pageFragments = new ArrayList<>(3);
        this.pageTitles = new ArrayList<>(3);
        this.bookmarkFragment = new BookmarkFragment();
        // viewMode 1 is set on both fragments before they are added to the pager.
        bookmarkFragment.viewMode = 1;
        this.bookmarkFragment.applyTheme(BrowserSettings.getInstance().nightMode);
        this.historyFragment = new HistoryFragment();
        HistoryFragment historyFragment = this.historyFragment;
        historyFragment.viewMode = 1;
        // A freshly built HistoryFragment may not have its adapter yet, so the mode is copied into
        // it only when it exists.
        if (historyFragment.adapter != null) {
            historyFragment.adapter.viewMode = 1;
        }
        this.historyFragment.applyTheme(BrowserSettings.getInstance().nightMode);
        // Insertion order fixes the page numbers used elsewhere, e.g. resetDeleteButton treats
        // index 1 as the history page.
        pageFragments.add(0, bookmarkFragment);
        pageFragments.add(1, historyFragment);
        pageTitles.add(0, appContext.getString(R.string.activity_bookmark_title));
        pageTitles.add(1, appContext.getString(R.string.text_history_title));
        pageTitles.add(2, appContext.getString(R.string.action_more_faviconBar));
        // The adapter reads pageFragments and pageTitles live; a position past the end yields a
        // null fragment or an empty title rather than an exception.
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getFragmentManager()) {
            @Override
            public final int getCount() {
                return pageFragments == null ? 0 : pageFragments.size();
            }

            @Override
            public final Fragment getItem(int position) {
                if (pageFragments == null || pageFragments.size() <= position) {
                    return null;
                }
                return (Fragment) pageFragments.get(position);
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                return (pageTitles == null || pageTitles.size() <= position) ? "" : pageTitles.get(position);
            }
        };
        this.viewPager.setAdapter(pagerAdapter);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each tab switch resets the selected count to 0 and calls onFirstVisible on the newly
            // shown page.
            @Override
            public final void onPageSelected(int position) {
                updateSelectedCount(0);
                refreshCurrentPage();
            }
        });
        // Night mode uses fixed colors; otherwise every color comes from ThemeHelper and the
        // active theme.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(2131296732).setBackgroundColor(-15591654);
            ((TextView) findViewById(R.id.edit_bottom_bar_text)).setTextColor(-10131086);
            this.editTitleView.setBackgroundColor(-15591654);
            this.tabStrip.setTextColor(-10131086);
            this.tabStrip.setIndicatorColor(-10131086);
            ((ImageView) findViewById(R.id.menu_view)).setColorFilter(-10131086);
        } else {
            ThemeHelper.getInstance(appContext).applyIconColor((ImageView) findViewById(R.id.menu_view));
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(2131296732), this);
            ThemeHelper.getInstance(appContext).applyLightTextColor((TextView) findViewById(R.id.edit_bottom_bar_text));
            ThemeHelper tabThemeHelper = ThemeHelper.getInstance(appContext);
            PagerSlidingTabStrip tabStrip = this.tabStrip;
            // A non-default full-screen or picture theme gets white (-1) tab text and indicator;
            // any other theme gets a pressed/selected/default state list and a resource color for
            // the indicator.
            if (tabThemeHelper.theme != null && !tabThemeHelper.theme.isDefault
                    && (tabThemeHelper.theme.isFullScreenTheme || tabThemeHelper.theme.isPictureTheme)) {
                tabStrip.setTextColor(-1);
                tabStrip.setIndicatorColor(-1);
            } else {
                // ColorStateList takes the first row whose states match, so the empty state set
                // must be last to act as the default.
                tabStrip.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed},
                        {android.R.attr.state_selected}, new int[0]}, new int[]{2132943394, -10015829, 2132943394}));
                tabStrip.setIndicatorColor(tabThemeHelper.context.getResources().getColor(2131362130));
            }
            ThemeHelper themeHelper = ThemeHelper.getInstance(appContext);
            View view = this.editTitleView;
            // With no theme or the default one, the edit title uses a fixed color; otherwise it
            // takes the theme's startColor.
            if (themeHelper.theme == null || themeHelper.theme.isDefault) {
                view.setBackgroundColor(-8487197);
            } else {
                view.setBackgroundColor(themeHelper.theme.startColor);
            }
        }
        this.tabStrip.setDefaultThemeStyle(ThemeHelper.getInstance(appContext).isDefaultTheme());
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(this.editBottomBar, false);
        // pageIndex defaults to 0 (bookmarks); the installed-browser flags are read only when
        // browser_installed_check is true, so otherwise they keep false until the probe fills
        // them.
        if (getIntent() != null) {
            intent = getIntent();
            int pageIndex = getIntent().getIntExtra("pageIndex", 0);
            this.browserInstalledChecked = intent.getBooleanExtra("browser_installed_check", false);
            if (this.browserInstalledChecked) {
                this.androidBrowserInstalled = intent.getBooleanExtra("android_browser_installed", false);
                this.chromeInstalled = intent.getBooleanExtra("chrome_installed", false);
            }
            initialPage = pageIndex;
        }
        this.viewPager.setCurrentItem(initialPage);
        // The probes run on TaskExecutor off the main thread; they write both fields there, and
        // message 1 makes setPermissionState run on the main thread through the handler.
        if (!this.browserInstalledChecked) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    boolean androidInstalled = BrowserInstallChecker.isAndroidBrowserInstalled(appContext.getContentResolver());
                    boolean chromeAvailable = BrowserInstallChecker.isChromeInstalled(appContext);
                    BookMarkAndHistoryActivity.this.androidBrowserInstalled = androidInstalled;
                    BookMarkAndHistoryActivity.this.chromeInstalled = chromeAvailable;
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
        // Loads the start page right away, since onPageSelected is not relied on for the first
        // page.
        refreshCurrentPage();
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }

    /**
     * Writes the count into the title text, and the delete bar is enabled and clickable only for a
     * positive count; e.g. 3 shows 3 and enables it, while 0 shows 0 and disables it.
     */
    final void updateSelectedCount(int selectedCount) {
        this.editTitleView.setSelectedCountText(String.format(appContext.getString(R.string.selected_items_count), Integer.valueOf(selectedCount)));
        if (selectedCount > 0) {
            this.editBottomBar.setEnabled(true);
            this.editBottomBar.setClickable(true);
            return;
        }
        this.editBottomBar.setEnabled(false);
        this.editBottomBar.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.editTitleView != null) {
            EditListTitleView editListTitleView = this.editTitleView;
            if (BrowserSettings.getInstance().nightMode) {
                editListTitleView.countText.setTextColor(-10131086);
                editListTitleView.leftIcon.setColorFilter(-10131086);
                editListTitleView.rightIcon.setColorFilter(-10131086);
                return;
            }
            editListTitleView.countText.setTextColor(-1);
            editListTitleView.leftIcon.setColorFilter(-1);
            editListTitleView.rightIcon.setColorFilter(-1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes any message 1 still queued when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
    }

    /**
     * Calls onFirstVisible on whichever page the pager shows; nothing happens when the pager is
     * not set.
     */
    final void refreshCurrentPage() {
        if (this.viewPager != null) {
            this.pageFragments.get(getCurrentPageIndex()).onFirstVisible();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK (-1) is set only after a change, and it must come before super.finish() to
        // reach the caller.
        if (this.dataChanged) {
            setResult(-1);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data is handled; request 4098 writes the edited name and
        // URL into the item at the adapter's selectedPosition, stores it and redraws the list.
        if (resultCode != -1 || data == null) {
            return;
        }
        if (requestCode == 4098 && this.bookmarkFragment != null) {
            BookmarkFragment bookmarkFragment = this.bookmarkFragment;
            if (data != null && bookmarkFragment.adapter != null) {
                BookmarkAdapter adapter = bookmarkFragment.adapter;
                String name = data.getStringExtra("com.selvivo.browser.EDIT.name");
                String url = data.getStringExtra("com.selvivo.browser.EDIT.url");
                // The item at selectedPosition is changed in place, so notifyDataSetChanged
                // redraws the edited name and URL without reloading the list.
                BookmarkItem item = adapter.getEntry(adapter.selectedPosition);
                item.url = url;
                item.title = name;
                BookmarkAdapter.sendEntry(item.id, item.title, item.url);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * back_view finishes the screen, menu_view enters edit mode, and the edit bottom bar deletes
     * and leaves edit mode; any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.back_view: {
                finish();
                return;
            }
            case R.id.menu_view: {
                // Entering edit mode clears select-all and the count, swaps title bar and bottom
                // bars (8 is GONE, 0 is VISIBLE), and locks pager swiping so the selection stays
                // on one page.
                this.editTitleView.setIsSelectedAll(false);
                updateSelectedCount(0);
                this.editMode = true;
                this.titleBar.setVisibility(8);
                this.editTitleView.setVisibility(0);
                updateSelectedCount(0);
                this.editBottomBar.setVisibility(0);
                this.normalBottomBar.setVisibility(8);
                this.viewPager.setDisableScroll(true);
                // setVisibleToUser(true) here is undone with false in exitEditMode.
                this.pageFragments.get(getCurrentPageIndex()).setVisibleToUser(true);
                return;
            }
            case R.id.edit_bottom_bar: {
                // The current page's onHidden comes first, then the delete button is re-evaluated,
                // and only after that edit mode is left.
                this.pageFragments.get(getCurrentPageIndex()).onHidden();
                updateDeleteButton();
                exitEditMode();
                return;
            }
        }
    }

    /**
     * Key 4 is KEYCODE_BACK. In edit mode it only leaves edit mode; otherwise an open bookmark
     * popup, then an open history popup, is dismissed first, and the screen finishes only when
     * neither is showing. Back is always consumed; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4: {
                if (this.editMode) {
                    exitEditMode();
                } else {
                    if (this.bookmarkFragment != null) {
                        BookmarkAdapter adapter = this.bookmarkFragment.adapter;
                        if (adapter != null && adapter.popup != null && adapter.popup.isPopupShowing()) {
                            adapter.popup.dismissPopup();
                            return true;
                        }
                    }
                    if (this.historyFragment != null) {
                        HistoryAdapter historyAdapter = this.historyFragment.adapter;
                        if (historyAdapter != null && historyAdapter.popup != null && historyAdapter.popup.isPopupShowing()) {
                            historyAdapter.popup.dismissPopup();
                            return true;
                        }
                    }
                    finish();
                    return true;
                }
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Reverses the steps of entering edit mode, then on the page still shown (swiping was locked)
     * calls setVisibleToUser(false) and setDataLoaded(false).
     */
    private void exitEditMode() {
        this.editMode = false;
        this.titleBar.setVisibility(0);
        this.editTitleView.setVisibility(8);
        this.editBottomBar.setVisibility(8);
        this.editTitleView.setIsSelectedAll(false);
        updateSelectedCount(0);
        this.normalBottomBar.setVisibility(0);
        this.viewPager.setDisableScroll(false);
        int currentPageIndex = getCurrentPageIndex();
        this.pageFragments.get(currentPageIndex).setVisibleToUser(false);
        this.pageFragments.get(currentPageIndex).setDataLoaded(false);
    }

    /**
     * Full opacity and enabled when the current page's getLayoutId() is positive; 0 or below gives
     * alpha 0.2 and disabled.
     */
    private void updateDeleteButton() {
        if (this.pageFragments.get(getCurrentPageIndex()).getLayoutId() > 0) {
            this.deleteButton.setAlpha(1.0f);
            this.deleteButton.setEnabled(true);
            return;
        }
        this.deleteButton.setAlpha(0.2f);
        this.deleteButton.setEnabled(false);
    }

    /**
     * Falls back to 0 without a pager, so page lookups then use the bookmark page.
     */
    private int getCurrentPageIndex() {
        if (this.viewPager != null) {
            return this.viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Opens the URL in SuperBrowserActivity with load_in_current set, then finishes this screen;
     * only on page index 2 is the URL also passed as extra_saved_page_file_name.
     */
    @Override
    public final void openUrl(String url) {
        Intent intent = new Intent(this, SuperBrowserActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.putExtra("load_in_current", true);
        if (getCurrentPageIndex() == 2) {
            intent.putExtra("extra_saved_page_file_name", url);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Removes the entry through BookmarkManager and marks data as changed so finish() returns
     * RESULT_OK.
     */
    @Override
    public final void removeEntry(String url, boolean deleteFile) {
        BookmarkManager.getInstance().remove(url, deleteFile);
        this.dataChanged = true;
    }

    @Override
    public final void selectAll(boolean selectAll) {
        this.editTitleView.setIsSelectedAll(selectAll);
    }

    @Override
    public final void onSelectionChanged() {
        updateDeleteButton();
    }

    @Override
    public final void markDataChanged() {
        this.dataChanged = true;
    }

    @Override
    public final void setSelectedCount(int count) {
        updateSelectedCount(count);
    }

    /**
     * Acts only while the history page (index 1) is shown and the button exists: dims it to 0.2
     * and disables it.
     */
    @Override
    public final void resetDeleteButton() {
        if (getCurrentPageIndex() != 1 || this.deleteButton == null) {
            return;
        }
        this.deleteButton.setAlpha(0.2f);
        this.deleteButton.setEnabled(false);
    }

    @Override
    public final void saveBookmark(String url, String title) {
        BookmarkManager.getInstance().saveBookmark(url, title);
    }

    /**
     * Selecting all sets the count to the current page's getLayoutId() value; clearing sets 0. The
     * page's setDataLoaded receives the same flag.
     */
    private void applySelectAll(boolean selectAll) {
        if (selectAll) {
            updateSelectedCount(this.pageFragments.get(getCurrentPageIndex()).getLayoutId());
        } else {
            updateSelectedCount(0);
        }
        this.pageFragments.get(getCurrentPageIndex()).setDataLoaded(selectAll);
    }
}
