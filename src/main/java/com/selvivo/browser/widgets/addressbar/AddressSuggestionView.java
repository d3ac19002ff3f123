/*
 * Provides the suggestion panel shown under the address bar, with four parts: a list of history
 * and web entries backed by SuggestionAdapter, keyword chips laid out in rows by
 * SearchClassifyView, a NewSearchSuggestionView of fetched suggestions, and an ad view. A query
 * arrives at the nested SuggestionHandler as a message with what 1 and a string. The handler
 * stores the query, configures the SuggestionManager singleton and starts the suggestion and
 * trends requests. The listener re-posts results to the same handler, as what 3 for suggestions
 * and what 2 for keywords, and the handler fills the matching view. Clicks in every part search
 * through uiController and are dropped while setUiController has not been called. Clipboard
 * headers and theme changes are handled separately, by getAndSetClipBoardContent and refreshTheme.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.search.suggestions.NewSearchSuggestionView;
import com.torravex.suggestion.SearchClassifyView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.NetworkUtils;
import unnamed.StatsReporter;
import unnamed.ClipBoardASBean;
import unnamed.BrowserUiListener;
import unnamed.BrowserTab;
import unnamed.StatsTracker;
import unnamed.ThemeHelper;
import unnamed.UrlValidator;
import unnamed.ToastUtils;
import unnamed.UrlUtils;
import unnamed.SuggestionAdapter;
import unnamed.SuggestionItem;
import unnamed.HistoryFilter;
import unnamed.ContentFilter;
import unnamed.HomepageSearchManager;
import unnamed.ISearchTrendsController;
import unnamed.TrendsController;
import unnamed.SearchKeyword;
import unnamed.DisplayUtils;
import unnamed.PrefsReader;
import unnamed.SuggestionRequester;
import unnamed.SuggestionManager;
import unnamed.SuggestionCallback;
import unnamed.SuggestionListener;
import unnamed.SuggestionRequestBuilder;
import unnamed.SuggestionHttpClient;
import unnamed.SuggestionResponse;

public class AddressSuggestionView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Holds the application context rather than the passed one; inflation, singletons and
     * preferences are all looked up with it.
     */
    public Context appContext;
    public ViewStub viewStub;

    /**
     * Holds the SuggestionHandler; listener results are re-posted through it, so they are handled
     * on the thread that created this view.
     */
    public Handler handler;
    /**
     * Read on every what-1 query and copied into SuggestionManager.trendsEnabled.
     */
    public boolean usePictureTheme;

    private ListView suggestionList;
    /**
     * Holds the last query from a what-1 message. It is added to keyword-click stats and serves as
     * the fallback keyword when none load.
     */
    private String pendingQuery = null;
    private TrendsController trendsController;
    public BrowserUiListener uiController;

    private String inputSource;
    private NewSearchSuggestionView searchSuggestionView;
    private SearchClassifyView classifyView;//分类搜索词
    public BrowserAdView adView;
    private SuggestionAdapter suggestionAdapter;//adapter

    public FastIncognitoBar fastIncognitoBar;//无痕模式切换
    /** Set while the incognito bar is shown, so its showing is logged once. */
    public boolean incognitoBarShown;
    public boolean showSuggestions;
    /** Cleared when the screen pauses. */
    public boolean showingClipboard;
    /** Cleared whenever the shortcut bar's visibility is set. */
    public boolean needsRelayout;

    /**
     * Both filters share suggestionAdapter, so whatever they produce shows in suggestionList.
     */
    public HistoryFilter historySuggestions;
    public ContentFilter webSuggestions;

    public AddressSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        handler = new SuggestionHandler(this);
        setOrientation(VERTICAL);
        LayoutInflater.from(appContext)
                .inflate(2130968610, this, true);

        suggestionList = findViewById(R.id.suggestion_list);
        suggestionAdapter = new SuggestionAdapter(appContext);
        historySuggestions = new HistoryFilter(appContext, suggestionAdapter);
        webSuggestions = new ContentFilter(appContext, suggestionAdapter);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this);

        classifyView = findViewById(R.id.classify_list);//关键词展示区域
        // Handles a keyword chip click: it logs stats, records the search outside incognito, then
        // searches.
        classifyView.setISearchTrendsController(new ISearchTrendsController() {//点击关键词搜索
            @Override
            public void onKeywordClick(CharSequence word) {
                if (uiController != null) {
                    uiController.onSuggestionClicked();
                }
                // An empty keyword does nothing beyond the onSuggestionClicked call above.
                if (uiController != null && !TextUtils.isEmpty(word.toString())) {
                    {
                        String hotword = word.toString();
                        Bundle bundle = new Bundle();
                        // The query and the keyword are added only when StatsReporter.isValidUrl
                        // accepts them; the event is sent in any case, possibly with an empty
                        // bundle.
                        if (StatsReporter.isValidUrl(pendingQuery)) {
                            bundle.putString("input_s", pendingQuery);
                        }
                        if (StatsReporter.isValidUrl(hotword)) {
                            bundle.putString("hotword_s", hotword);
                        }
                        StatsReporter.sendEvent(67247221, bundle);
                    }

                    StatsReporter.logSearch(word.toString(), "search_suggestion", "input", inputSource);
                    boolean isIncognito = false;
                    BrowserTab currentTab = uiController.getTabManager().currentTab;
                    // A keyword searched from an incognito tab is not added to the search records.
                    if (currentTab != null && currentTab.incognito) {
                        isIncognito = true;
                    }
                    if (!isIncognito) {
                        UrlValidator.addSearchRecord(word.toString(), false);
                    }
                    //经典搜索 关键词 搜索 统计
                    StatsTracker tracker = StatsTracker.getInstance();
                    String keyword = word.toString();
                    // With network, the tracker reports right away. Without it, the keyword and
                    // fixed source fields are stored on the tracker instead.
                    if (NetworkUtils.isNetworkAvailable(tracker.context)) {
                        tracker.report();
                    } else {
                        tracker.searchText = keyword;
                        tracker.searchEngine = "default";
                        tracker.searchSource = "keyword_suggestion";
                        tracker.searchCategory = "default";
                    }

                    uiController.search(word.toString());
                }
            }
        });
        searchSuggestionView = findViewById(R.id.search_suggesion_view);
        // Clicking and selecting a fetched suggestion both search its title.
        searchSuggestionView.setOnSuggestionItemClickListener(new NewSearchSuggestionView.OnSuggestionItemClickListener() {
            @Override
            public void onSuggestionClick(String title) {
                if (uiController != null) {
                    uiController.search(title);
                }
            }

            @Override
            public void onSuggestionSelect(String title) {
                if (uiController != null) {
                    uiController.search(title);
                }
            }
        });

        adView = findViewById(R.id.adBrowserSearch);
        adView.setAllowSuperTheme(true);
        adView.setBottomDividerVisiable(true);

        // Only looks the stub up; it is not inflated here.
        viewStub = findViewById(R.id.pin_shortcut_vs);
    }

    /**
     * Also gives the adapter the same listener, so the adapter and this view report to one
     * controller.
     */
    public void setUiController(BrowserUiListener listener) {
        uiController = listener;
        if (suggestionAdapter != null) {
            suggestionAdapter.listener = uiController;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (suggestionAdapter == null) {
            return;
        }
        // Ignores positions outside the adapter, such as header or footer rows.
        if (position < 0 || position >= suggestionAdapter.getCount()) {
            return;
        }
        SuggestionItem item = suggestionAdapter.getItemAt(position);
        String url = null;
        if (item != null) {
            // An item's url takes priority over its title; for example, an item with no url and
            // the title "weather" searches "weather".
            if (item.url != null) {
                url = item.url;
            } else {
                url = item.title;
            }
            if (uiController != null) {
                uiController.onSuggestionClicked();
            }
        }
        if (url != null && uiController != null) {
            // Type 1 items are tracked by title as suggestion clicks and type 3 items by url as
            // history clicks. Other types are searched without tracking.
            if (item.type == 1) {
                StatsTracker.getInstance().trackSuggestionClick(item.title);
            } else if (item.type == 3) {
                StatsTracker.getInstance().trackHistoryClick(url);
            }
            uiController.search(url);
        }
        if (item.type == 3) {
            StatsReporter.logSearch(item.title, "search_history", "input_suggestion", inputSource);
        }
    }

    /**
     * The handler and its listener reach the view only through a WeakReference and return early
     * once it is gone. The no-argument Handler constructor binds to the looper of the constructing
     * thread.
     */
    static final class SuggestionHandler extends Handler {
        WeakReference<AddressSuggestionView> viewRef;

        SuggestionHandler(AddressSuggestionView bubView) {
            super();
            viewRef = new WeakReference<>(bubView);
        }

        SuggestionListener listener = new SuggestionListener() {
            @Override
            public void onSuggestionsLoaded(List<SuggestionResponse.Item> suggestions) {
                if (viewRef != null) {
                    AddressSuggestionView mView = viewRef.get();
                    if (mView == null) {
                        return;
                    }
                    // An empty result hides the suggestion view and posts nothing, so its previous
                    // contents stay but are hidden.
                    if (suggestions == null || suggestions.size() == 0) {
                        mView.searchSuggestionView.setVisibility(View.GONE);
                        return;
                    }
                    mView.searchSuggestionView.setVisibility(View.VISIBLE);
                    if (mView.handler != null) {
                        Message message = Message.obtain(mView.handler);
                        message.what = 3;
                        message.obj = suggestions;
                        message.sendToTarget();
                    }
                }
            }

            @Override
            public void onKeywordsLoaded(List<SearchKeyword> keywordLists) {
                if (viewRef != null) {
                    AddressSuggestionView mView = viewRef.get();
                    if (mView == null) {
                        return;
                    }
                    // When no keywords arrive, a single keyword made from pendingQuery is shown;
                    // for example, the query "cats" with no results gives one chip, "cats".
                    if (keywordLists == null || keywordLists.size() == 0) {
                        keywordLists = new ArrayList<>();
                        keywordLists.add(new SearchKeyword(mView.pendingQuery));
                    }
                    if (mView.handler != null) {
                        Message message = Message.obtain(mView.handler);
                        message.what = 2;
                        message.obj = keywordLists;
                        message.sendToTarget();
                    }
                }
            }
        };

        @Override
        public final void handleMessage(Message msg) {
            AddressSuggestionView mView = viewRef.get();
            if (mView == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // Case 1 expects the query string in obj; every later request uses this stored
                    // value.
                    mView.pendingQuery = (String) msg.obj;
                    if (mView.trendsController == null) {
                        mView.trendsController = new TrendsController();
                    }
                    // Reads the selected search engine key; only the trends request uses it.
                    String searchEngine = HomepageSearchManager.getInstance(mView.appContext).getSelectedKey(mView.appContext);
                    //update suggestion manager config
                    SuggestionManager.getInstance(mView.appContext).suggestionEnabled = true;
                    // Suggestions are always requested. Trends are requested only while the
                    // settings' search-suggestion switch is on (set by the browser screen).
                    SuggestionManager.getInstance(mView.appContext).trendsEnabled = mView.usePictureTheme;
                    SuggestionManager manager = SuggestionManager.getInstance(mView.appContext);
                    String query = mView.pendingQuery;
                    manager.query = query;
                    manager.listener = listener;
                    // The suggestion request is sent only when a requester exists and suggestions
                    // are enabled, and it is skipped when the request URL is empty. The response
                    // is handled by a ResponseHandler that keeps the requester, callback and
                    // query.
                    if (manager.suggestionRequester != null && manager.suggestionEnabled) {
                        SuggestionRequester requester = manager.suggestionRequester;
                        SuggestionCallback callback = manager.suggestionCallback;
                        String requestUrl = SuggestionRequester.getRequestUrl(requester.context);
                        if (!TextUtils.isEmpty(requestUrl)) {
                            JSONObject request = SuggestionRequestBuilder.buildRequest(requester.context, query);
                            SuggestionHttpClient.getInstance();
                            SuggestionHttpClient.post(requestUrl, request,
                                    new SuggestionRequester.ResponseHandler(requester, callback, query));
                        }
                    }
                    // The trends request runs only when trendsEnabled, which was copied from
                    // usePictureTheme above, is true.
                    if (manager.trendsRequester != null && manager.trendsEnabled) {
                        manager.trendsRequester.request(manager.context, query, searchEngine, manager.trendsCallback);
                    }

                    break;
                }
                case 3:
                    List<SuggestionResponse.Item> hotListDataList = (List<SuggestionResponse.Item>) msg.obj;
                    if (mView.searchSuggestionView != null) {
                        mView.searchSuggestionView.setSuggestions(hotListDataList);
                    }
                    break;

                // Case 2 wraps keywords into rows of availableWidth. Each keyword costs its text
                // width at 14sp plus 4dp and 32dp. Rows close when the width runs out, and at most
                // three rows are added.
                case 2:
                    List<SearchKeyword> hotListDataLists = (List<SearchKeyword>) msg.obj;
                    if (mView.classifyView != null) {
                        SearchClassifyView hotListContainer = mView.classifyView;//热点分类
                        // lays the keywords out in rows, at most three
                        hotListContainer.remainingRows = 3;
                        hotListContainer.removeAllViews();
                        if (hotListDataLists != null && hotListDataLists.size() != 0 && hotListContainer.remainingRows != 0) {
                            if (hotListContainer.textPaint == null) {
                                hotListContainer.textPaint = new TextPaint();
                            }
                            LinearLayout row = new LinearLayout(hotListContainer.getContext());
                            if (SearchClassifyView.DEBUG) {
                                Log.i(SearchClassifyView.TAG, "mWidth=" + hotListContainer.availableWidth);
                            }
                            // Starting at 0 forces a fresh row on the first keyword, so the row
                            // created above is never used.
                            int remainingWidth = 0;
                            for (int index = 0; index < hotListDataLists.size(); index++) {
                                if (remainingWidth <= 0) {
                                    remainingWidth = hotListContainer.availableWidth;
                                    row = new LinearLayout(hotListContainer.getContext());
                                    // Each row matches the parent's width, is 40dp tall and runs
                                    // horizontally, with 8dp of padding on each side.
                                    row.setLayoutParams(new LinearLayout.LayoutParams(-1,
                                            DisplayUtils.dpToPx(hotListContainer.getContext(), 40.0F)));
                                    row.setOrientation(0);
                                    row.setPadding(DisplayUtils.dpToPx(hotListContainer.getContext(), 8.0F), 0,
                                            DisplayUtils.dpToPx(hotListContainer.getContext(), 8.0F), 0);
                                }
                                if (SearchClassifyView.DEBUG) {
                                    Log.i(SearchClassifyView.TAG, "i=" + index);
                                }
                                // Worked example at density 1 with availableWidth 300: text widths
                                // 100, 120 and 90 cost 136, 156 and 126. The first two leave 164
                                // and then 8. The third goes to -118 and is retried on a second
                                // row, where it leaves 174.
                                remainingWidth = (int) (remainingWidth - SearchClassifyView.measureTextWidth(hotListContainer.textPaint,
                                        hotListDataLists.get(index).word,
                                        (int) (hotListContainer.getContext().getResources().getDisplayMetrics().scaledDensity
                                        * 14.0F + 0.5F))) - DisplayUtils.dpToPx(hotListContainer.getContext(), 4.0F)
                                        - DisplayUtils.dpToPx(hotListContainer.getContext(), 32.0F);
                                if (SearchClassifyView.DEBUG) {
                                    Log.i(SearchClassifyView.TAG, "tmpWidth=" + remainingWidth);
                                }
                                // Only the first keyword can have an icon, and that costs another
                                // 20dp.
                                if (index == 0 && !TextUtils.isEmpty(hotListDataLists.get(index).icon)) {
                                    remainingWidth -= DisplayUtils.dpToPx(hotListContainer.getContext(), 20.0F);
                                }
                                if (remainingWidth > 0) {
                                    hotListContainer.addKeywordView(row, hotListDataLists.get(index).word,
                                            hotListDataLists.get(index).icon);
                                } else {
                                    // A keyword that does not fit in a non-empty row is retried on
                                    // the next row. One too wide for an empty row is still added,
                                    // so it gets a row to itself.
                                    if (row.getChildCount() > 0) {
                                        if (SearchClassifyView.DEBUG) {
                                            Log.i(SearchClassifyView.TAG, "i-- get prev..");
                                        }
                                        // retry this keyword on the next row
                                        index--;
                                    } else {
                                        hotListContainer.addKeywordView(row, hotListDataLists.get(index).word,
                                                hotListDataLists.get(index).icon);
                                    }
                                    if (SearchClassifyView.DEBUG) {
                                        Log.i(SearchClassifyView.TAG, "next line~~~");
                                    }
                                    hotListContainer.addView(row);
                                    hotListContainer.remainingRows--;
                                    // The method returns here after the third row, so any
                                    // remaining keywords are dropped.
                                    if (hotListContainer.remainingRows <= 0) {
                                        mView.classifyView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                            }
                            // When remainingWidth is not above 0 here, the last keyword filled an
                            // empty row that was already added in the else branch, so the row is
                            // not added twice.
                            if (remainingWidth > 0) {
                                hotListContainer.addView(row);
                                hotListContainer.remainingRows--;
                            }
                        } else if (SearchClassifyView.DEBUG) {
                            Log.d(SearchClassifyView.TAG, "repopulate: empty data");
                        }
                        mView.classifyView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Hides only the keyword and fetched-suggestion views; the list and the ad view keep their
     * visibility.
     */
    public final void hideSuggestionViews() {
        if (classifyView != null) {
            classifyView.setVisibility(GONE);
        }
        if (searchSuggestionView != null) {
            searchSuggestionView.setVisibility(GONE);
        }
    }

    /**
     * Shows the ad view when the argument is true and removes it with GONE when it is false.
     */
    public void setSearchAdViewVisiable(boolean force) {
        if (force) {
            adView.setVisibility(VISIBLE);
        } else {
            adView.setVisibility(GONE);
        }
    }

    // Shows the changed clipboard text as the first suggestion, or removes it
    public void getAndSetClipBoardContent() {
        // The clipboard item has type 4 and is kept as the adapter header at index 0. A type-4
        // item already at index 0 is replaced, not duplicated.
        ClipBoardASBean clipBoardASBean = getClipBoardASBean();
        if (clipBoardASBean != null) {
            if (suggestionAdapter != null) {
                SuggestionItem clipItem = new SuggestionItem();
                clipItem.title = clipBoardASBean.text;
                clipItem.type = 4;
                suggestionAdapter.header = clipItem;
                if (suggestionAdapter.items != null && suggestionAdapter.items.size() > 0) {
                    if (suggestionAdapter.items.get(0).type != 4) {
                        suggestionAdapter.items.add(0, suggestionAdapter.header);
                        suggestionAdapter.notifyDataSetChanged();
                    } else {
                        suggestionAdapter.items.remove(0);
                        suggestionAdapter.items.add(0, suggestionAdapter.header);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (suggestionAdapter.items == null) {
                        suggestionAdapter.items = new ArrayList<>();
                    }
                    suggestionAdapter.items.add(0, suggestionAdapter.header);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
            // Clears the changed flag, so the next call finds no clipboard bean and removes this
            // item unless the flag has been set again.
            PrefsReader.putBoolean(appContext, "service_process_sp", "sp_key_is_clipboard_content_changed", false);
        } else {
            // Remove the possible prior existance of clipboard ad
            if (suggestionAdapter != null) {
                // Without changed clipboard text, the header is cleared and a leading type-4 item
                // is removed.
                if (suggestionAdapter.header != null) {
                    suggestionAdapter.header = null;
                }
                if (suggestionAdapter.items != null && suggestionAdapter.items.size() > 0
                        && suggestionAdapter.items.get(0).type == 4) {
                    suggestionAdapter.items.remove(0);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    // Returns the clipboard text if it changed; long text that is no url is ignored
    private ClipBoardASBean getClipBoardASBean() {
        String clipBoardText = ToastUtils.getClipText(ToastUtils.getPrimaryClip(appContext)).trim();
        if (TextUtils.isEmpty(clipBoardText)) {
            return null;
        }
        // Text that is not a URL is kept only up to 10 characters; for example, "hello" is kept
        // and "hello world!" (12 characters) is dropped. URLs are kept at any length.
        if (!UrlUtils.isUrl(clipBoardText) && clipBoardText.length() > 10) {
            clipBoardText = null;
        }
        if (!TextUtils.isEmpty(clipBoardText)) {
            boolean isChangedContent = PrefsReader.getBoolean(appContext, "service_process_sp", "sp_key_is_clipboard_content_changed", false);
            if (isChangedContent) {
                return new ClipBoardASBean(clipBoardText, 2);
            }
        }
        return null;
    }

    /**
     * Night colors paint the list and this view with a fixed color. Otherwise ThemeHelper paints
     * this view, and the list is transparent for a non-default full-screen or picture theme and
     * white for any other.
     */
    public final void refreshTheme(boolean nightColors) {
        if (nightColors) {
            this.suggestionList.setBackgroundColor(0xff12171a);
            this.setBackgroundColor(0xff12171a);
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(this, appContext);
            ThemeHelper listThemeHelper = ThemeHelper.getInstance(appContext);
            ListView listView = this.suggestionList;
            if (listView != null) {
                if (listThemeHelper.theme != null && !listThemeHelper.theme.isDefault
                        && (listThemeHelper.theme.isFullScreenTheme || listThemeHelper.theme.isPictureTheme)) {
                    listView.setBackgroundColor(0);
                } else {
                    listView.setBackgroundColor(0xffffffff);
                }
            }
        }

        // The adapter needs to know the night state and redraw its rows so they pick up the new
        // colors.
        suggestionAdapter.nightMode = nightColors;
        suggestionAdapter.notifyDataSetChanged();

        ThemeHelper themeHelper = ThemeHelper.getInstance(appContext);
        SearchClassifyView searchClassifyView = classifyView;
        if (searchClassifyView != null) {
            // Classify theme types: night gives 2 and no theme gives 1. A theme that is not
            // full-screen gives 3 if it is a picture theme and 4 if not; a full-screen theme gives
            // 1 if it is the default and 3 if not.
            if (nightColors) {
                searchClassifyView.setThemeType(2);
            }else if(themeHelper.theme != null){
                if (!themeHelper.theme.isFullScreenTheme) {
                    if (themeHelper.theme.isPictureTheme) {
                        searchClassifyView.setThemeType(3);
                    } else {
                        searchClassifyView.setThemeType(4);
                    }
                }else {
                    if (themeHelper.theme.isDefault) {
                        searchClassifyView.setThemeType(1);
                    }else {
                        searchClassifyView.setThemeType(3);
                    }
                }

            }else {
                searchClassifyView.setThemeType(1);
            }
        }
        ThemeHelper.getInstance(appContext).applySelector(suggestionList);
        if (adView != null) {
            adView.refreshViewTheme(nightColors);
        }
        if (fastIncognitoBar != null) {
            fastIncognitoBar.applyTheme(nightColors);
        }
        if (adView != null) {
            adView.refreshViewTheme(nightColors);
        }
        if (searchSuggestionView != null) {
            searchSuggestionView.refreshTheme(nightColors);
        }
    }

    /**
     * This source is passed as the input source in the search logs for keyword and history clicks.
     */
    public void setInputNavFromSourch(String source) {
        inputSource = source;
    }

    /**
     * Returning true consumes every touch that reaches this view, so touches on empty areas do not
     * pass to views behind the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
