package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import org.tercel.searchlocker.widget.LockerSearchBar;
import org.tercel.searchlocker.widget.LockerSearchLayout;
import org.tercel.searchprotocol.lib.SearchProtocolInfo;

/**
 * Links the lock-screen search bar to a search layout inflated from a ViewStub on first use.
 * onBackKeyDown() is the back-key callback that layout calls; it is registered in showSearchLayout.
 */
public final class LockSearchHelper implements LockerSearchLayout.OnBackKeyDownListener {
    public RelativeLayout mainLayout;

    public LockerSearchBar searchBar;
    private LockerSearchLayout searchLayout;

    public Context context;

    private RelativeLayout rootView;

    public LockSearchHelper(Context context, RelativeLayout relativeLayout) {
        //初始化 Log.
        Log.i("LockSearchHelper", "LockSearchHelper rootView: " + relativeLayout);

        // With a null layout the constructor stops here, so context, rootView, mainLayout and
        // searchBar all stay null.
        if (relativeLayout == null) {
            return;
        }

        this.context = context;
        rootView = relativeLayout;
        Log.i("LockSearchHelper", "LockSearchHelper initView()");

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.locker_main_layout);

        // 上方搜索 bar.
        searchBar = (LockerSearchBar) rootView.findViewById(R.id.lock_search_bar);
        // The initial bar visibility follows the config. onScreenOff reads the config again each
        // time.
        if (BatteryLockerConfig.isLockerSearchEnabled(this.context)) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }

        //搜索条 点击 显示详细布局.
        searchBar.setOnSearchBarClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showSearchLayout();
            }
        }
        );

        searchBar.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Log.i("LockSearchHelper", "onClick: search button");
                String buttonString = LockSearchHelper.this.context.getResources().getString(android.R.string.search_go);
                // Empty text, or text equal to the platform "search_go" label, opens the inline
                // search layout. Any other text launches the search activity.
                if (TextUtils.isEmpty(searchBar.getText()) || buttonString.equals(searchBar.getText())) {
                    showSearchLayout();
                } else {
                    ActivityLauncher.launchSearchActivity(LockSearchHelper.this.context);
                }
            }
        });
    }


    public final void reportSearchEntry() {
        // 锁屏搜索界面 展示上报.
        SearchProtocolInfo.Builder builder = new SearchProtocolInfo.Builder();
        builder.requestHotWord = true;
        builder.requestEngine = true;
        builder.requestTopSite = false;
        builder.requestTopRank = true;
        SearchProtocolInfo entryInfo = builder.build();
        entryInfo.pos = "locker";
        SearchManager.getInstance(context).onSearchRequest(entryInfo);
    }

    public final void showSearchLayout() {
        Log.i("LockSearchHelper", "showSearchLayout: ");
        // Nothing happens when locker search is disabled in the config.
        if (BatteryLockerConfig.isLockerSearchEnabled(context)) {

            // 首次显示时从 ViewStub 加载搜索布局.
            if (searchLayout == null) {
                // A ViewStub can be inflated only once and is then replaced in the hierarchy, so
                // the stub is looked up only while searchLayout is still null.
                searchLayout = (LockerSearchLayout) ((ViewStub) rootView.findViewById(R.id.lock_search_layout_stub)).inflate();
                searchLayout.setOnBackKeyDownListener(this);
                searchLayout.setOnSearchListener(new LockerSearchLayout.OnSearchListener() {
                    @Override
                    public final void onSearch() {
                        Log.i("LockSearchHelper", "onSearch: ");
                        ActivityLauncher.launchSearchActivity(context);
                    }

                    @Override
                    public final void onShowSearchBar() {
                        // 显示小搜索 bar.
                        showTitleBar();
                    }

                }
                );
            }

            // The bar's text is read before searchBar.clearText() below clears it (see
            // onScreenOff), so the layout can still use it as its hint.
            String content = null;
            if (searchBar != null) {
                //搜索 bar 的文字.
                content = searchBar.getText();
            }

            Log.i("LockSearchHelper", "hideTitleBar: ");
            //隐藏 小搜索 bar.
            if (searchBar != null) {
                searchBar.clearText();
                searchBar.setVisibility(View.GONE);
            }

            if (mainLayout != null) {
                mainLayout.setVisibility(View.GONE);
            }


            LockerSearchLayout searchLayout = this.searchLayout;
            //搜索结果布局 显示前 上报事件.
            Bundle extra = new Bundle();
            extra.putString("name_s", "ter_search_locker_ui");

            // 上报.
            EventReporter.report(67240565, extra);

            searchLayout.searched = false;
            // The hint is set and the field focused only when the bar held text. Otherwise the
            // hint is left as it was.
            if (!TextUtils.isEmpty(content) && searchLayout.searchInput != null) {
                //搜索框的文字.
                searchLayout.searchInput.setHint(content);
                searchLayout.searchInput.requestFocus();
                if (searchLayout.searchIcon != null) {
                    //搜索 icon 显示
                    searchLayout.searchIcon.setVisibility(View.VISIBLE);
                }
            }
            searchLayout.animating = false;
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.getInputMethodManager()
                    .showSoftInput(searchLayout.searchInput, 0);
            searchLayout.focusInput();
        }
    }

    /**
     * Gives the same result as isSearchLayoutVisible, and is false until the layout has been
     * inflated.
     */
    public final boolean isSearchLayoutShown() {
        if (searchLayout != null) {
            return searchLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    private void hideSearchLayout() {
        Log.i("LockSearchHelper", "hideSearchLayout: ");
        // dismiss() is called only on a layout that is inflated and visible.
        if (searchLayout != null && isSearchLayoutShown()) {
            searchLayout.dismiss();
        }
    }

    //锁屏统一事件.
    public final void onScreenOff() {
        // Resets to the idle lock screen: search layout hidden, bar visibility taken from the
        // config with its text cleared, main layout shown.
        Log.i("LockSearchHelper", "screenOff: ");
        //隐藏搜索布局
        hideSearchLayout();

        if (searchBar != null) {
            //显示搜索 bar.
            if (BatteryLockerConfig.isLockerSearchEnabled(context)) {
                //显示
                searchBar.setVisibility(View.VISIBLE);
            } else {
                searchBar.setVisibility(View.GONE);
            }

            //清理 搜索文字.
            searchBar.clearText();
        }

        if (mainLayout != null) {
            if (mainLayout.getVisibility() != View.VISIBLE) {
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order is main layout first, then search layout hidden, then the entry report and bar
     * animation, only when search is enabled and a bar exists. This runs on every back key and
     * every onShowSearchBar() callback from the layout, so each call reports once.
     */
    public final void showTitleBar() {
        Log.i("LockSearchHelper", "showTitleBar: ");
        if (mainLayout != null) {
            if (mainLayout.getVisibility() != View.VISIBLE) {
                mainLayout.setVisibility(View.VISIBLE);
            }
        }

        //隐藏搜索布局.
        hideSearchLayout();

        if (BatteryLockerConfig.isLockerSearchEnabled(context) && searchBar != null) {
            //上报展示
            reportSearchEntry();

            boolean visible;
            visible = searchBar.getVisibility() == View.VISIBLE;
            Log.i("LockSearchHelper", "showTitleBar visiable: " + visible);

            //显示.
            if (visible) {
                searchBar.refresh();
            } else {
                searchBar.show();
            }

        }
    }

    public final boolean isSearchLayoutVisible() {
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false until the search layout has been inflated; after that the layout's
     * dispatchKey(x, y) decides.
     */
    public final boolean dispatchKey(int x, int y) {
        if (searchLayout != null) {
            return searchLayout.dispatchKey(x, y);
        }
        return false;
    }

    @Override
    public final void onBackKeyDown() {
        Log.i("LockSearchHelper", "onBackKeyDown: ");
        showTitleBar();
    }
}
