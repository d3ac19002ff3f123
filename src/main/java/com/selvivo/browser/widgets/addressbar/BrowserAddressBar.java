/*
 * Implements a browser address bar view that switches between an editing layout and a display
 * layout. In the editing layout it shows cancel, clear and search-engine controls; in the display
 * layout it shows the site status icon, the more button and the refresh button. Text typed into
 * the inner EditText goes through a TextWatcher and the key, editor and click listeners, then to
 * submitInput, which hands it to the MainBrowserController held in tabManager. Site checks from
 * SacController, UrlFilter and SearchHistory decide the status icon, the URL text colour and the
 * SiteSecurityPopup; a weakly referenced MessageHandler dismisses that popup after delays. The
 * first typing after the field is emptied loads a native ad, throttled by a last-request time kept
 * in BrowserSettings. Most methods depend on tabManager having a current tab, and
 * refreshFocusState is the shared step that re-lays out the bar after focus, text, theme or submit
 * changes.
 */
package com.selvivo.browser.widgets.addressbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.CopyPasteView;
import com.selvivo.launcher.search.SearchEngineSlipView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.CachedNativeAdLoader;
import unnamed.AdRequestThrottle;
import unnamed.AdStrategyParser;
import unnamed.HomepageSearchManager;
import unnamed.BrightnessUtils;
import unnamed.BrowserSettings;
import unnamed.BrowserTab;
import unnamed.BrowserUiCallback;
import unnamed.BrowserUiListener;
import unnamed.IconDrawableFactory;
import unnamed.ImageLoader;
import unnamed.InputSuggestionAdConfig;
import unnamed.StarkNativeAd;
import unnamed.PrefsHelper;
import unnamed.SearchChannelManager;
import unnamed.SacController;
import unnamed.SearchEngineListener;
import unnamed.SearchHistory;
import unnamed.SearchPrefs;
import unnamed.SiteSecurityPopup;
import unnamed.SiteSecurityState;
import unnamed.StatsReporter;
import unnamed.StatsTracker;
import unnamed.MainBrowserController;
import unnamed.TabManager;
import unnamed.ThemeHelper;
import unnamed.TintedDrawable;
import unnamed.UrlFilter;
import unnamed.UrlUtils;
import unnamed.UrlValidator;
import unnamed.ViewAlphaHelper;

/**
 * Routes the click for every child button, the status icon and the bar itself to onClick. Acts as
 * the ad loader's request throttle and receives popup callbacks (onSafeTransition, onMiningOnly,
 * onRequestSkipped) from SiteSecurityPopup.
 */
public class BrowserAddressBar extends FrameLayout implements View.OnClickListener,
        AdRequestThrottle, SiteSecurityPopup.SecurityActionListener {

    /**
     * Static, so the engine last chosen through SeInfoListener.onEngineSelected is shared by every
     * instance and outlives any single bar; getSelectedSEInfo only reads it.
     */
    private static SEInfo selectedSEInfo;

    /**
     * Notified on focus gain and on every click; onDetachedFromWindow sets it to null, so after
     * detaching nothing is notified until setCallback is called again.
     */
    private AddressBarCallback callback;
    public Context context;
    private Drawable lightClearIcon;
    private Drawable normalIconTint;
    private Drawable normalIconInverseTint;
    private CachedNativeAdLoader.AdLoadListener adLoadListener;
    private AnimationDrawable loadingAnimation;
    /**
     * Passed as the fourth argument to StatsReporter.logSearch in submitInput; it stays null until
     * setInputNavFromSourch is called.
     */
    private String navInputSource;
    private BrowserUiCallback searchCallback;
    /**
     * Cached search channel count, where 0 means not fetched yet. refreshFocusState fetches it
     * only while it is 0, whereas getAndRefreshSE re-reads it every time.
     */
    private int seIndex;
    private boolean showing;
    /**
     * Set by requestInputFocus. The first non-empty text change clears it and triggers an extra
     * refreshFocusState.
     */
    private boolean hintMode;
    /**
     * True at start and while the loading spinner runs (showRefreshIcon); false once
     * setAddressBarTypeFromUrlCheck delivers a result. updateStatusIcon for allowed URLs and the
     * status-icon click both act only when it is false.
     */
    private boolean iconModeIdle;
    /**
     * Set by applyUrlText right after selectAll, cleared by any text change or by the long press
     * that reports it. It tells the long-press handler that the full selection came from code
     * rather than from the user.
     */
    private boolean selectAllActive;
    /**
     * suppressTextWatch is true only inside applyUrlText and makes afterTextChanged skip hint,
     * refresh and controller updates. selectAllPending is true while the focused field holds text,
     * and it makes the cancel button submit instead of cancel.
     */
    private boolean suppressTextWatch, selectAllPending;
    private CopyPasteView copyPasteView;
    private boolean showDefaultSearch;
    /**
     * Mirrors the EditText focus listener. The hasFocus override returns this flag instead of the
     * View focus state.
     */
    private boolean focused;

    /**
     * Cancel-button colour lists, each built once on first use in applyTheme and reused
     * afterwards.
     */
    private ColorStateList themeTextColors;
    private ColorStateList defaultTextColors;
    private ColorStateList lightTextColors;

    private InputMethodManager inputMethodManager;
    /**
     * Refresh-button drawables, created lazily by updateSearchIcon. Each non-night icon comes with
     * an inverse variant, and ThemeHelper picks between the two.
     */
    private Drawable plainIconLight;
    private Drawable plainIconInverse;
    private Drawable plainIcon;
    private Drawable siteIconLight;
    private Drawable siteIconInverse;
    private Drawable siteIcon;
    private Drawable secureIconInverse;
    private Drawable secureIconLight;
    private Drawable secureIcon;
    private Drawable defaultIconLight;
    private Drawable defaultIconInverse;
    private Drawable defaultIcon;

    /**
     * Browser controller. Most paths return early when it is null, but applyTheme and the URL
     * submit path in submitInput use it without checking, so it must be set before they run.
     */
    public MainBrowserController tabManager;
    public SearchChannelManager seInfoProvider;
    public Drawable themeSearchIcon;
    public Drawable themeSearchIconAlt;
    public Drawable lightSearchIcon;
    /**
     * Set in the focused branch of refreshFocusState: true when there is no seInfoProvider, false
     * when there is one.
     */
    public boolean seInfoMissing;
    /**
     * Security popup anchored on statusIcon. It is created lazily by showAdPopup and dismissed by
     * hideAdPopupState and by MessageHandler.
     */
    public SiteSecurityPopup adPopup;
    public BrowserUiListener actionListener;
    public SeInfoListener seInfoListener;
    /**
     * When true, the voice icon shows in the focused empty state and applyTheme assigns a search
     * icon drawable to it.
     */
    public boolean showSearchIcon;
    /**
     * Reassigned from the current tab's isFavorite() on every updateSearchIcon call.
     */
    public boolean showSecureIcon;
    public boolean nightMode;
    private boolean pendingAd;
    /**
     * Marks that the field was emptied by the user or the clear button. The next non-empty text
     * then triggers an ad load, and the flag resets after that load or after an ad closes.
     */
    public boolean clearedByUser;
    /**
     * Starts at 1, becomes 0 while the loading spinner shows, and otherwise holds the last state
     * passed to setAddressBarTypeFromUrlCheck.
     */
    public int addressUrlCheckState;
    /**
     * URL for which the security popup was last shown; a non-forced showAdPopup for the same URL
     * does nothing.
     */
    public String lastUrl;
    public String lastHintText;
    public MessageHandler messageHandler;

    public EditText addressEdit;
    public ImageView voiceIcon;
    private ImageView clearButton;
    private TextView cancelButton;
    private ImageView goButton;
    private ImageView moreButton;
    private SearchEngineSlipView seSlipView;
    private LinearLayout containerLayout;
    public ImageView statusIcon;
    private CachedNativeAdLoader adManager;

    /**
     * When true, afterTextChanged hides the controller's ad area instead of showing it. onAdClosed
     * sets it; onAdLoaded and setCurrentRequestAdTime clear it.
     */
    private boolean adRequestPending;
    private int linkColor;
    private int highlightColor;

    /**
     * Last argument passed to refreshFocusState. The cancel button submits only when this is
     * false, that is, when the last refresh did not come from the focus gain.
     */
    private boolean fromUserInput;

    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showing = true;
        this.hintMode = false;
        this.suppressTextWatch = false;
        this.selectAllPending = false;
        this.showDefaultSearch = false;
        this.focused = false;
        this.showSearchIcon = false;
        this.showSecureIcon = false;
        this.nightMode = false;
        this.pendingAd = false;
        this.clearedByUser = false;
        this.adRequestPending = false;
        this.addressUrlCheckState = 1;
        this.iconModeIdle = true;
        this.lastUrl = "";
        this.lastHintText = "";
        this.seIndex = 0;
        // Ad callbacks: a loaded ad goes to the controller and re-enables showing the ad area. A
        // closed ad hides the area, blocks showing it on the next first input until a request time
        // is recorded, and resets clearedByUser.
        this.adLoadListener = new CachedNativeAdLoader.AdLoadListener() {

            @Override
            public final void onAdFailed() {
            }

            @Override
            public final void onAdLoaded(StarkNativeAd ad) {
                if (tabManager != null) {
                    tabManager.showNativeAd(ad);
                }
                adRequestPending = false;
            }

            @Override
            public final void onAdClicked() {
            }

            @Override
            public final void onAdClosed() {
                adRequestPending = true;
                if (tabManager != null) {
                    tabManager.setAdVisible(false);
                }
                clearedByUser = false;
            }
        };

        this.selectAllActive = false;
        this.fromUserInput = false;
        this.context = context;
        // The search engine provider comes from the HomepageSearchManager singleton;
        // getSEInfoList, getAndRefreshSE and refreshFocusState read from it.
        this.seInfoProvider = HomepageSearchManager.getInstance(context);
        this.inputMethodManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The handler keeps only a weak reference to this view, so delayed popup messages do not
        // hold the bar in memory.
        this.messageHandler = new MessageHandler(this);
        // The layout is inflated into this FrameLayout, and every findViewById below relies on
        // those ids existing in address_bar.
        LayoutInflater.from(this.context).inflate(R.layout.address_bar, this);
        this.addressEdit = (EditText) findViewById(R.id.url_edit);
        this.addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping the field hides the copy/paste panel.
                BrowserAddressBar.this.hideCopyPasteView();
            }
        });
        this.addressEdit.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View v) {
                        // Acts only when the whole text is selected. If that selection came from
                        // applyUrlText, the long press is reported and consumed. Otherwise the
                        // copy/paste panel is hidden and false is returned, so the platform
                        // long-press handling still runs.
                        if (actionListener != null && addressEdit.hasSelection()
                                && addressEdit.getSelectionEnd()
                                - addressEdit.getSelectionStart() == addressEdit
                                .getText().toString().length()) {
                            if (BrowserAddressBar.this.selectAllActive) {
                                actionListener.onLongPressSelectAll();
                                BrowserAddressBar.this.selectAllActive = false;
                                return true;
                            }
                            if (copyPasteView != null) {
                                if (copyPasteView
                                        .getVisibility() == View.VISIBLE) {
                                    copyPasteView.setVisibility(View.GONE);
                                }
                            }
                        }
                        return false;
                    }
                });
        this.addressEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any event carrying KEYCODE_ENTER is consumed, and only the key up submits.
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    submitInput(false);
                }
                return true;
            }
        });
        this.addressEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        if (addressEdit == null) {
                            return;
                        }

                        // On focus gain the spinner is hidden, the cursor moves to the end and the
                        // controller and callback are told. The refresh uses fromUserInput true,
                        // so the cancel button shows the cancel label even when text is present.
                        if (hasFocus) {
                            focused = true;
                            hideRefreshIcon();
                            BrightnessUtils.setTextViewTheme(addressEdit, nightMode);
                            Editable editable = addressEdit.getText();
                            // A null Editable puts the cursor at position 0.
                            addressEdit.setSelection(editable != null ? editable.length() : 0);

                            if (tabManager != null) {
                                tabManager.onAddressBarFocused();
                            }

                            if (callback != null) {
                                callback.onAddressBarActivated();
                            }

                            refreshFocusState(true);
                        } else {
                            // Losing focus only clears the flag and the copy/paste panel. The
                            // layout switch back to display mode happens when callers such as
                            // submitInput or defocusAddressBar call refreshFocusState.
                            focused = false;
                            hideCopyPasteView();
                        }
                    }
                });
        this.addressEdit.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public final boolean onEditorAction(TextView textView,
                                                        int actionId, KeyEvent keyEvent) {
                        // Any of these IME actions records the current text with StatsTracker and
                        // submits it as keyboard input; consuming the action stops the IME's
                        // default handling.
                        if (actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || keyEvent != null
                                && keyEvent.getAction() == KeyEvent.KEYCODE_ENTER) {
                            StatsTracker.getInstance()
                                    .recordInput(textView.getText().toString());
                            submitInput(false);
                            return true;
                        }
                        return false;
                    }
                });

        this.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
                // Any edit cancels the select-all marker, so a later long press is treated as a
                // user selection.
                BrowserAddressBar.this.selectAllActive = false;
            }

            @Override
            public final void afterTextChanged(Editable s) {

                // first input after the field was cleared: request the suggestion ad
                if (clearedByUser && s != null && !TextUtils.isEmpty(s.toString())) {
                    clearedByUser = false;
                    if (adManager != null) {
                        CachedNativeAdLoader adLoader = adManager;
                        Context ctx = BrowserAddressBar.this.context;
                        // Values outside 0..1 count as 1. For example, 5 becomes 1 and enables the
                        // ad, while 0 disables it.
                        int adEnableValue = InputSuggestionAdConfig.getInstance(ctx).getInt("search.ad.enable", 1);
                        boolean adEnabled = (adEnableValue < 0 || adEnableValue > 1 ? 1 : adEnableValue) == 1;
                        // A negative configured wait falls back to 5000 ms; the timeout below
                        // falls back to 20000 ms the same way.
                        long bestWaitMs = InputSuggestionAdConfig.getInstance(ctx).getMillis("search.ad.best.wait.sec", 5L);
                        if (bestWaitMs < 0) {
                            bestWaitMs = 5 * 1000L;
                        }
                        // The request is marked single only when the configured type equals
                        // exactly 1.
                        boolean requestType = InputSuggestionAdConfig.getInstance(ctx).getInt("search.ad.request.type", 0) == 1;
                        long timeOutMs = InputSuggestionAdConfig.getInstance(ctx).getMillis("search.ad.time.out.sec", 20L);
                        if (timeOutMs < 0) {
                            timeOutMs = 20 * 1000L;
                        }
                        boolean fbCheck = InputSuggestionAdConfig.getInstance(ctx).getInt("search.ad.fb.check", 1) == 1;
                        String adStrategy = AdStrategyParser.parse(InputSuggestionAdConfig.getInstance(ctx), "search.ad.strategy", "an:YOUR_FACEBOOK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
                        String expireTimeStrategy = InputSuggestionAdConfig.getInstance(ctx).getStringOrDefault("ad.expire.time.strategy", "");
                        // The request carries the placement name, the enabled flag and the parsed
                        // strategy string. The loader was given this view as requestThrottle, so
                        // getAdRequestInterval and getLastRequestAdTime can hold it back.
                        CachedNativeAdLoader.PlacementRequest adRequest = new CachedNativeAdLoader.PlacementRequest("MillionBr-InputPage-Types-Native-0004", adEnabled, adStrategy);
                        adRequest.waitMs = bestWaitMs;
                        adRequest.expireStrategy = expireTimeStrategy;
                        adRequest.singleRequest = requestType;
                        adRequest.timeoutMs = timeOutMs;
                        adRequest.facebookCheck = fbCheck;
                        adLoader.loadAd(adRequest, false, adLoadListener);
                    }
                    // The ad area is shown unless an ad was closed and no new request time has
                    // been recorded since.
                    if (adRequestPending) {
                        if (tabManager != null) {
                            tabManager.setAdVisible(false);
                        }
                    } else {
                        if (tabManager != null) {
                            tabManager.setAdVisible(true);
                        }
                    }
                }

                // Programmatic text from applyUrlText stops here. The ad block above still runs
                // first, so clearedByUser can be consumed even then.
                if (suppressTextWatch) {
                    return;
                }
                // The hint goes back to the default each time, replacing a URL hint set by
                // requestInputFocus.
                BrowserAddressBar.this.addressEdit.setHint(getResources().getString(R.string.address_bar_hint));
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    // The first real text after requestInputFocus leaves hint mode and refreshes
                    // the layout so the clear button and labels appear.
                    if (hintMode) {
                        hintMode = false;
                        refreshFocusState(false);
                    }
                    // The controller receives trimmed text with every percent sign removed; for
                    // example " 50% off " becomes "50 off".
                    String text = s.toString().trim().replaceAll("%", "");
                    if (tabManager != null) {
                        tabManager.onSearchTextChanged(text);
                    }
                    refreshFocusState(false);
                } else {
                    clearedByUser = true;
                    if (tabManager != null) {
                        tabManager.onSearchTextChanged(null);
                    }
                    refreshFocusState(false);
                }
            }
        });
        this.voiceIcon = (ImageView) findViewById(R.id.se_icon);
        this.clearButton = (ImageView) findViewById(R.id.clear_button);
        this.clearButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.cancel_button);
        this.cancelButton.setOnClickListener(this);
        this.goButton = (ImageView) findViewById(R.id.refresh_button);
        this.goButton.setOnClickListener(this);
        this.moreButton = (ImageView) findViewById(R.id.more_button);
        this.moreButton.setOnClickListener(this);
        this.seSlipView = (SearchEngineSlipView) findViewById(R.id.se_icon_layout);
        this.seSlipView.setOnClickListener(this);
        this.containerLayout = (LinearLayout) findViewById(R.id.url_bar);
        this.statusIcon = (ImageView) findViewById(R.id.bookmark_star);
        this.linkColor = ContextCompat.getColor(this.context,
                R.color.drawer_site_item_title_text_color_temp);
        this.highlightColor = ContextCompat.getColor(this.context,
                R.color.search_bar_highlight);
        // The bar itself also routes to onClick, which falls through to the default case after
        // notifying the callback.
        this.setOnClickListener(this);
        // Each bar owns its ad loader and acts as that loader's throttle, supplying the interval
        // and the persisted last-request time.
        this.adManager = new CachedNativeAdLoader(this.context);
        this.adManager.requestThrottle = this;
        this.statusIcon.setOnClickListener(this);
    }

    public void setCopyPasteView(CopyPasteView view) {
        this.copyPasteView = view;
    }

    public void setCallback(AddressBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Used by focus loss, clicks and dismissInput so the copy/paste panel never stays over a bar
     * that is changing state.
     */
    private void hideCopyPasteView() {
        if (copyPasteView != null && copyPasteView.getVisibility() == View.VISIBLE) {
            copyPasteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callback = null;
    }

    /**
     * Hides the keyboard only when the input manager is active and the field exists, then hides
     * the copy/paste panel; any exception from these calls is ignored.
     */
    public final void dismissInput() {
        try {
            if (inputMethodManager != null && inputMethodManager.isActive() && addressEdit != null) {
                inputMethodManager.hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
            }
            hideCopyPasteView();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // Every click, including one on the bar background, notifies the callback and hides the
        // copy/paste panel before the id is checked.
        if (callback != null) {
            callback.onAddressBarActivated();
        }

        hideCopyPasteView();

        switch (view.getId()) {
            // Ignored on a blank page. If the tab has a search keyword, the keyword is run again
            // through loadInputUrl and logged. Otherwise reloadOrStop receives false while a page
            // is loading and no keyword is set (showDefaultSearch true), and true otherwise.
            case R.id.refresh_button:
                if (tabManager != null) {
                    BrowserTab currentTab = tabManager.getTabManager().currentTab;
                    if (currentTab != null && !currentTab.isBlankPage()) {
                        String text = currentTab.searchKeyword;
                        if (TextUtils.isEmpty(text)) {
                            tabManager.reloadOrStop(!showDefaultSearch);
                        } else {
                            tabManager.loadInputUrl(text);
                            StatsReporter.logSearch(text, "search_bar", "address_bar", "");
                        }
                    }
                }
                return;
            case R.id.se_icon_layout:
                if (tabManager != null) {
                    tabManager.onSearchEngineClicked();
                }
                dismissInput();
                return;
            case R.id.se_icon:
                // The cast requires the bar to be inflated with an Activity context.
                SearchPrefs.startVoiceSearch((Activity) this.context);
                StatsReporter.logClick("voice_search");
                return;
            case R.id.clear_button:
                // The TextWatcher already marks the field cleared when the text becomes empty;
                // setting it again here keeps the flag even if suppressTextWatch or a later change
                // interferes.
                if (addressEdit != null) {
                    addressEdit.setText("");
                    clearedByUser = true;
                }
                return;
            case R.id.cancel_button:
                // When the focused field has text and the last refresh was not the focus gain, the
                // button shows the search or go label, so a tap submits instead of cancelling.
                if (this.selectAllPending && !this.fromUserInput) {
                    submitInput(true);
                    return;
                }

                if (tabManager != null) {
                    tabManager.onCancelInput();
                    refreshFocusState(false);
                }

                // Records the cancel tap through StatsReporter with its name and source.
                Bundle cancelBundle = new Bundle();
                cancelBundle.putString("name_s", "cancel");
                cancelBundle.putString("from_source_s", "search_bar");
                StatsReporter.sendEvent(67262581, cancelBundle);
                return;
            case R.id.more_button:
                if (tabManager != null) {
                    tabManager.onMoreClicked();
                }
                return;

            case R.id.bookmark_star:
                // A pending auto-dismiss is cancelled first, so a repeated tap gets a full new 4
                // second window. The forced popup opens only after a site check has set
                // iconModeIdle to false.
                this.messageHandler.removeMessages(MessageHandler.MSG_DISMISS_SECURITY_POPUP);

                if (!this.iconModeIdle) {
                    this.showAdPopup(true);
                    if (this.messageHandler != null) {
                        this.messageHandler.sendEmptyMessageDelayed(
                                MessageHandler.MSG_DISMISS_SECURITY_POPUP, 4000L);
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Resolves what to load and sends it to the controller. Empty text falls back to the hint
     * unless the hint is the default string, so a URL hint from requestInputFocus can be submitted
     * as is. fromSearchButton is true only for the cancel-button submit.
     */
    private void submitInput(boolean fromSearchButton) {
        if (this.addressEdit != null) {
            String text = this.addressEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = this.addressEdit.getHint().toString();
                if (text.equals(this.context.getResources().getString(R.string.address_bar_hint))) {
                    text = "";
                }
            }

            // Non-empty input hides the keyboard, drops focus and switches to display mode. Text
            // that parseUrl rejects is logged as a search, and history is recorded unless the
            // current tab is incognito.
            if (!TextUtils.isEmpty(text)) {
                this.dismissInput();
                this.addressEdit.clearFocus();
                boolean isUrl = false;
                this.refreshFocusState(false);
                if (UrlUtils.parseUrl(text) == null) {
                    String inputSource = fromSearchButton ? "search_bar" : "keyboard";
                    StatsReporter.logSearch(text, inputSource, "search_bar", this.navInputSource);
                } else {
                    isUrl = true;
                }

                BrowserTab currentTab =
                        this.tabManager.getTabManager().currentTab;
                if (currentTab != null) {
                    if (!currentTab.incognito) {
                        UrlValidator.addSearchRecord(text, isUrl);
                    }
                }
            }

            // loadInputUrl is called even when the resolved text is empty; only the history and
            // stats steps above are skipped.
            if (this.tabManager != null) {
                assert this.addressEdit != null;

                if (fromSearchButton) {
                    StatsTracker.getInstance().recordInput(text);
                }
                this.tabManager.loadInputUrl(text);
            }
        }
    }

    /**
     * skipRefresh true leaves the current layout for the caller to update.
     */
    public final void defocusAddressBar(boolean skipRefresh) {
        if (this.addressEdit == null) {
            return;
        }
        this.dismissInput();
        this.addressEdit.clearFocus();
        if (!skipRefresh) {
            this.refreshFocusState(false);
        }
    }

    /**
     * position must lie between 0 and the current text length, or Editable.insert throws.
     * setTextKeepState keeps the cursor and selection.
     */
    public final void insertText(String textToInsert, int position) {
        Editable editable = this.addressEdit.getText();
        editable.insert(position, textToInsert);
        this.addressEdit.setTextKeepState(editable);
    }

    public void setShowing(boolean flag) {
        this.showing = flag;
    }

    /**
     * Puts a page URL into the field while suppressTextWatch stops controller updates. isPullDown
     * empties the field instead. The second flag selects all the text and marks it so that the
     * next long press is reported instead of editing.
     */
    public final void applyUrlText(String url, boolean showAdPopup, boolean isPullDown) {
        this.suppressTextWatch = true;
        if (this.addressEdit != null) {
            if (isPullDown) {
                this.addressEdit.setText("");
            } else {
                this.addressEdit.setText(url);
                if (showAdPopup) {
                    this.selectAllPending = true;
                    this.addressEdit.selectAll();
                    this.selectAllActive = true;
                }
            }
        }

        this.suppressTextWatch = false;
    }

    /**
     * Returns a new empty list when there is no provider, so callers can iterate without a null
     * check.
     */
    public final List<SEInfo> getSEInfoList() {
        if (this.seInfoProvider != null) {
            return this.seInfoProvider.fetchEngines();
        } else {
            return new ArrayList<SEInfo>();
        }
    }

    /**
     * Stores the fetched engine list only when it is non-empty and then resolves the current
     * engine against the activity. The channel count is re-read and pushed to searchCallback on
     * every call, unlike the one-time fetch in refreshFocusState.
     */
    public void getAndRefreshSE() {

        if (this.seInfoProvider != null) {
            SearchChannelManager provider = this.seInfoProvider;
            Activity activity = (Activity) this.context;
            List<SEInfo> engines = provider.fetchEngines();
            if (engines != null && engines.size() > 0) {
                provider.engines = engines;
                provider.resolveEngine(activity);
            }
            if (this.searchCallback != null) {
                this.seIndex = this.seInfoProvider.getChannelCount();
                this.searchCallback.onChannelsChanged(this.seIndex);
            }
        }
    }

    /**
     * Places the cursor at the end; a null text gives position 0.
     */
    public void setInputText(String text) {
        if (this.addressEdit != null) {
            this.addressEdit.setText(text);
            this.addressEdit
                    .setSelection(text == null ? 0 : text.length());
        }
    }

    /**
     * Returns the flag kept by the focus listener, so callers get the bar's own notion of focus
     * rather than the View's.
     */
    @Override
    public boolean hasFocus() {
        return this.focused;
    }

    /**
     * Does nothing if the field refuses focus. With hasUrl the URL only becomes the hint, so
     * submitInput can still fall back to it; otherwise the URL is written and fully selected.
     */
    public final void requestInputFocus(String callerUrl, boolean hasUrl) {
        if (this.addressEdit == null || !this.addressEdit.requestFocus()) {
            return;
        }

        if (!TextUtils.isEmpty(callerUrl)) {
            if (hasUrl) {
                this.addressEdit.setHint(callerUrl);
                this.hintMode = true;
            } else {
                // The empty setText marks the field cleared, so the following setText of the URL
                // counts as first input: it requests an ad and immediately turns hintMode back off
                // through the watcher.
                this.addressEdit.setText("");
                this.hintMode = true;
                this.addressEdit.setText(callerUrl);
                Selection.setSelection(this.addressEdit.getEditableText(), 0, callerUrl.length());
            }
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(addressEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Re-lays out the bar for the current focus and text; it returns without changes when there is
     * no current tab. Example for a focused field: with "example.com", fromUserInput false and a
     * non-null parseUrl, the go label shows; if parseUrl returns null, the search label shows; an
     * empty field shows the cancel label.
     */
    public final void refreshFocusState(boolean fromUserInput) {
        if (tabManager == null || tabManager.getTabManager() == null) {
            return;
        }

        BrowserTab tab = tabManager.getTabManager().currentTab;
        if (tab == null) {
            return;
        }
        this.fromUserInput = fromUserInput;

        if (this.focused) {
            this.hideRefreshIcon();

            BrightnessUtils.setTextViewTheme(addressEdit, nightMode);
            if (!this.nightMode) {
                ThemeHelper.getInstance(this.context).applyEditTextColors(this.addressEdit);
            }

            this.cancelButton.setVisibility(View.VISIBLE);
            String text = this.addressEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                if (this.showSearchIcon) {
                    this.voiceIcon.setVisibility(View.VISIBLE);
                } else {
                    this.voiceIcon.setVisibility(View.GONE);
                }

                this.clearButton.setVisibility(View.GONE);
                this.cancelButton.setText(R.string.action_cancel_icon);
                this.selectAllPending = false;
            } else {
                this.voiceIcon.setVisibility(View.GONE);
                this.clearButton.setVisibility(View.VISIBLE);
                if (fromUserInput) {
                    this.cancelButton.setText(R.string.action_cancel_icon);
                } else {
                    if (UrlUtils.parseUrl(text) == null) {
                        this.cancelButton.setText(R.string.action_search_icon);
                    } else {
                        this.cancelButton.setText(R.string.action_go_icon);
                    }
                }
                this.selectAllPending = true;
            }

            // Engines are reloaded on every focused refresh, and the current engine is resolved
            // only when the reloaded list is non-empty.
            if (this.seInfoProvider != null) {
                this.seInfoMissing = false;
                SearchChannelManager provider = this.seInfoProvider;
                Activity activity = (Activity) this.context;
                provider.reloadEngines();
                if (provider.engines != null && provider.engines.size() != 0) {
                    provider.resolveEngine(activity);
                }
            } else {
                this.seInfoMissing = true;
            }

            // Editing layout: the engine selector is visible, while the more and refresh buttons
            // and the security popup are hidden.
            this.seSlipView.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.GONE);
            this.goButton.setVisibility(View.GONE);

            hideAdPopupState();
        } else {
            // Display layout: non-blank pages get their status icon from the cached check result;
            // blank pages only lose the spinner. The refresh button icon is updated in both cases.
            if (!this.tabManager.getTabManager().currentTab.isBlankPage()) {
                String currentUrl = this.getTabUrl();
                SiteSecurityState securityState = getUrlCheckResult(currentUrl);
                this.updateStatusIcon(securityState);
                this.voiceIcon.setVisibility(View.GONE);
                this.seSlipView.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.VISIBLE);
                this.clearButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                this.goButton.setVisibility(View.VISIBLE);
            } else {
                this.hideRefreshIcon();
            }

            this.updateSearchIcon(tab);
        }

        // The channel count is fetched and pushed once, while seIndex is still 0.
        if (this.searchCallback != null && this.seInfoProvider != null) {
            if (this.seIndex == 0) {
                this.seIndex = this.seInfoProvider.getChannelCount();
                this.searchCallback.onChannelsChanged(this.seIndex);
            }
        }
    }

    /**
     * For allowed URLs an icon appears only after a check result has arrived, for the safe,
     * malware or phishing flags; with none of them set, the icon stays as it is. URLs caught by
     * UrlFilter or SearchHistory always get an icon and red text: the malware icon when the check
     * is pending, the URL is in SearchHistory and it does not match UrlFilter (isSsl holds the
     * UrlFilter match), and the yellow icon otherwise.
     */
    public final void updateStatusIcon(SiteSecurityState securityState) {
        if (this.isUrlAllowed()) {
            if (!this.iconModeIdle) {
                if (securityState.isSafe) {
                    this.statusIcon.setVisibility(View.VISIBLE);
                    this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_safe_s));
                    this.setInputTextColor(R.color.address_url_safe_color);
                } else if (securityState.isMalicious) {
                    this.statusIcon.setVisibility(View.VISIBLE);
                    this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_malware_s));
                    this.setInputTextColor(R.color.address_url_red);
                } else if (securityState.isPhishing) {
                    this.statusIcon.setVisibility(View.VISIBLE);
                    this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_phising_s));
                    this.setInputTextColor(R.color.address_url_red);
                }
            }
        } else {
            // the URL is on one of the filter lists
            if (securityState.isUrlCheckLoading) {
                if (securityState.isMining && !securityState.isSsl) {
                    this.statusIcon.setVisibility(View.VISIBLE);
                    this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_malware_s));
                    this.setInputTextColor(R.color.address_url_red);
                } else {
                    this.statusIcon.setVisibility(View.VISIBLE);
                    this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_search_unsafe_yellow));
                    this.setInputTextColor(R.color.address_url_red);
                }
            } else {
                this.statusIcon.setVisibility(View.VISIBLE);
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_search_unsafe_yellow));
                this.setInputTextColor(R.color.address_url_red);
            }
        }
    }

    /**
     * In night mode the requested colour is ignored and a fixed night colour is used.
     */
    private void setInputTextColor(int color) {
        if (this.nightMode) {
            this.addressEdit.setTextColor(-10131086);
        } else {
            ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, color);
        }
    }

    /**
     * Applies day or night styling to the background, icons, hint and button colours, then calls
     * updateSearchIcon and refreshFocusState so the current layout uses the new drawables. It
     * expects tabManager and its tab manager to be set.
     */
    public final void applyTheme(boolean isNightMode) {
        this.nightMode = isNightMode;
        BrightnessUtils.setTextViewTheme(addressEdit, nightMode);

        LinearLayout containerView = this.containerLayout;
        if (isNightMode) {
            containerView.setBackgroundResource(
                    R.drawable.search_bar_background_night);
        } else {
            containerView.setBackgroundResource(
                    R.drawable.search_bar_background);
        }
        ImageView searchIcon = this.voiceIcon;

        if (isNightMode) {
            BrightnessUtils.setViewTheme(this, isNightMode);
            // The pressed and selected states share one colour and the default state uses the
            // highlight colour; the list is built on the first night-mode call and reused.
            if (this.lightTextColors == null) {
                int focusedColor = -10131086;
                this.lightTextColors = new ColorStateList(
                        new int[][]{{android.R.attr.state_pressed},
                                {android.R.attr.state_selected},
                                {}},
                        new int[]{focusedColor, focusedColor, this.highlightColor}
                );
            }
            this.cancelButton.setTextColor(this.lightTextColors);
            if (this.showSearchIcon) {
                if (this.lightSearchIcon == null) {
                    this.lightSearchIcon = IconDrawableFactory.createLightIcon(this.context);
                }
                searchIcon.setImageDrawable(this.lightSearchIcon);
            }
            if (this.lightClearIcon == null) {
                Context ctx = this.context;
                this.lightClearIcon = new TintedDrawable(
                        ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                        -10131086,
                        ctx.getResources().getColor(R.color.search_bar_highlight)
                );
            }
            this.clearButton.setImageDrawable(this.lightClearIcon);
            this.addressEdit.setHintTextColor(-10131086);
        } else {
            if (this.showSearchIcon) {
                if (this.themeSearchIcon == null) {
                    this.themeSearchIcon = IconDrawableFactory.createThemeIcon(this.context);
                }
                if (this.themeSearchIconAlt == null) {
                    this.themeSearchIconAlt = IconDrawableFactory.createThemeIconAlt(this.context);
                }
                ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                        searchIcon, this.themeSearchIcon, this.themeSearchIconAlt
                );
            }

            this.addressEdit.setHintTextColor(ContextCompat.getColor(this.context,
                    R.color.address_search_hint_text_color_sel
            ));

            // Reset skin
            ThemeHelper.getInstance(this.context).applyIconWithBackground(this.moreButton);
            ThemeHelper.getInstance(this.context).applyHeaderColor(this);
            ThemeHelper themeHelper = ThemeHelper.getInstance(this.context);
            LinearLayout barLayout = this.containerLayout;
            if (barLayout != null) {
                // Picture or full-screen skins that are not the default theme get the themed bar
                // background; all others get the plain one.
                if (themeHelper.theme != null && !themeHelper.theme.isDefault
                        && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)) {
                    barLayout.setBackgroundResource(R.drawable.search_bar_background_theme);
                } else {
                    barLayout.setBackgroundResource(R.drawable.search_bar_background);
                }
            }
            ThemeHelper.getInstance(this.context).applyEditTextColors(this.addressEdit);
            if (this.normalIconTint == null) {
                Context ctx = this.context;
                this.normalIconTint = new TintedDrawable(
                        ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                        ctx.getResources().getColor(R.color.address_button_color_sel),
                        ctx.getResources().getColor(R.color.search_bar_highlight));
            }
            if (this.normalIconInverseTint == null) {
                Context ctx = this.context;
                this.normalIconInverseTint = new TintedDrawable(
                        ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                        -1,
                        ctx.getResources().getColor(R.color.search_bar_highlight));
            }

            ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                    this.clearButton,
                    this.normalIconTint,
                    this.normalIconInverseTint
            );
            // The default theme puts the highlight colour on the cancel label's default state;
            // other themes use a fixed colour there.
            if (ThemeHelper.getInstance(this.context).isDefaultTheme()) {
                if (this.themeTextColors == null) {
                    this.themeTextColors = new ColorStateList(
                            new int[][]{{android.R.attr.state_pressed},
                                    {android.R.attr.state_selected},
                                    {}
                            },
                            new int[]{this.linkColor, this.linkColor, this.highlightColor}
                    );
                }
                this.cancelButton.setTextColor(this.themeTextColors);
            } else {
                if (this.defaultTextColors == null) {
                    this.defaultTextColors = new ColorStateList(
                            new int[][]{{android.R.attr.state_pressed},
                                    {android.R.attr.state_selected},
                                    {}
                            },
                            new int[]{this.linkColor, this.linkColor, -1}
                    );
                }
                this.cancelButton.setTextColor(this.defaultTextColors);
            }

            if (this.seSlipView != null) {
                SearchEngineSlipView slipView = this.seSlipView;
                // The engine badge follows the global night-mode setting in BrowserSettings rather
                // than the isNightMode argument.
                if (slipView.badgeView != null) {
                    if (BrowserSettings.getInstance().nightMode) {
                        slipView.badgeView.setColorFilter(-10131086);
                    } else {
                        ThemeHelper.getInstance(slipView.context).applyIconColor(slipView.badgeView);
                    }
                }
            }
        }

        ThemeHelper.getInstance(this.context).applyBackgroundState(
                this.cancelButton, true, false);
        ThemeHelper.getInstance(this.context).applyBackgroundState(
                this.clearButton, false, true);
        ThemeHelper.getInstance(this.context).applyBackgroundState(
                this.voiceIcon, false, true);
        ThemeHelper.getInstance(this.context).applyBackgroundState(
                this.goButton, false, true);
        this.updateSearchIcon(this.tabManager.getTabManager().currentTab);
        this.refreshFocusState(false);

        ThemeHelper themeHelper = ThemeHelper.getInstance(this.context);
        EditText edit = this.addressEdit;
        if (edit != null) {
            // The same skin test as the background above chooses the text selection highlight
            // colour.
            if (themeHelper.theme != null
                    && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)
                    && !themeHelper.theme.isDefault) {
                edit.setHighlightColor(ContextCompat.getColor(themeHelper.context, R.color.address_bar_highlight_theme));
            } else {
                edit.setHighlightColor(ContextCompat.getColor(themeHelper.context, R.color.address_bar_highlight));
            }
        }

        // Dims or restores the engine selector, the status icon and the field for night mode.
        ViewAlphaHelper.getInstance(this.context);
        ViewAlphaHelper.setDimView(this.seSlipView, isNightMode);
        ViewAlphaHelper.getInstance(this.context);
        ViewAlphaHelper.setDimView(this.statusIcon, isNightMode);
        ViewAlphaHelper.getInstance(this.context);
        ViewAlphaHelper.setDimView(this.addressEdit, isNightMode);
    }

    /**
     * Chooses the refresh-button icon from the tab state. A page that is loading, not stopped and
     * has no keyword gets the clear-text icon and sets showDefaultSearch. Without a keyword the
     * suggestion icon is used; with a keyword an incognito tab gets the secure icon and other tabs
     * the page icon. showDefaultSearch is then cleared, which changes the argument the refresh
     * click passes to reloadOrStop.
     */
    private void updateSearchIcon(BrowserTab tab) {
        if (tab == null) return;

        if (tab.loadingPage && !tab.stopped &&
                TextUtils.isEmpty(tab.searchKeyword)) {
            if (this.nightMode) {
                if (this.defaultIconLight == null) {
                    Context ctx = this.context;
                    this.defaultIconLight = new TintedDrawable(
                            ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                            -10131086,
                            ctx.getResources().getColor(R.color.search_bar_highlight));
                }
                this.goButton.setImageDrawable(this.defaultIconLight);
            } else {
                if (this.defaultIcon == null) {
                    Context ctx = this.context;
                    this.defaultIcon = new TintedDrawable(
                            ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                            ctx.getResources().getColor(R.color.address_button_color_sel),
                            ctx.getResources().getColor(R.color.search_bar_highlight)
                    );
                }

                if (this.defaultIconInverse == null) {
                    Context ctx = this.context;
                    this.defaultIconInverse = new TintedDrawable(
                            ctx.getResources().getDrawable(R.drawable.ic_clear_text),
                            -1,
                            ctx.getResources().getColor(R.color.search_bar_highlight)
                    );
                }
                ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                        this.goButton, this.defaultIcon, this.defaultIconInverse
                );
            }
            this.showDefaultSearch = true;
        } else {
            if (TextUtils.isEmpty(tab.searchKeyword)) {
                if (this.nightMode) {
                    if (this.plainIconLight == null) {
                        Context ctx = this.context;
                        this.plainIconLight = new TintedDrawable(
                                ctx.getResources().getDrawable(R.drawable.ic_search_suggestion),
                                -10131086,
                                ctx.getResources().getColor(R.color.search_bar_highlight)
                        );
                    }
                    this.goButton.setImageDrawable(this.plainIconLight);
                } else {
                    if (this.plainIcon == null) {
                        Context ctx = this.context;
                        this.plainIcon = new TintedDrawable(
                                ctx.getResources().getDrawable(R.drawable.ic_search_suggestion),
                                ctx.getResources().getColor(R.color.address_button_color_sel),
                                ctx.getResources().getColor(R.color.search_bar_highlight)
                        );
                    }

                    if (this.plainIconInverse == null) {
                        Context ctx = this.context;
                        this.plainIconInverse = new TintedDrawable(
                                ctx.getResources().getDrawable(R.drawable.ic_search_suggestion),
                                -1,
                                ctx.getResources().getColor(R.color.search_bar_highlight)
                        );
                    }
                    ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                            this.goButton, this.plainIcon, this.plainIconInverse
                    );
                }
            } else {
                if (this.nightMode) {
                    if (tab.incognito) {
                        if (this.secureIconLight == null) {
                            Context ctx = this.context;
                            this.secureIconLight = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_secure),
                                    -10131086,
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }
                        this.goButton.setImageDrawable(this.secureIconLight);
                    } else {
                        if (this.siteIconLight == null) {
                            Context ctx = this.context;
                            this.siteIconLight = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_page),
                                    -10131086,
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }
                        this.goButton.setImageDrawable(this.siteIconLight);
                    }
                } else {
                    if (tab.incognito) {
                        if (this.secureIcon == null) {
                            Context ctx = this.context;
                            this.secureIcon = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_secure),
                                    ctx.getResources().getColor(R.color.address_button_color_sel),
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }

                        if (this.secureIconInverse == null) {
                            Context ctx = this.context;
                            this.secureIconInverse = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_secure),
                                    -1,
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }
                        ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                                this.goButton, this.secureIcon, this.secureIconInverse
                        );
                    } else {
                        if (this.siteIcon == null) {
                            Context ctx = this.context;
                            this.siteIcon = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_page),
                                    ctx.getResources().getColor(R.color.address_button_color_sel),
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }

                        if (this.siteIconInverse == null) {
                            Context ctx = this.context;
                            this.siteIconInverse = new TintedDrawable(
                                    ctx.getResources().getDrawable(R.drawable.ic_page),
                                    -1,
                                    ctx.getResources().getColor(R.color.search_bar_highlight)
                            );
                        }
                        ThemeHelper.getInstance(this.context).applyImageDrawableSimple(
                                this.goButton, this.siteIcon, this.siteIconInverse
                        );
                    }
                }
            }
            this.showDefaultSearch = false;
        }

        // The favourite flag is refreshed on each call, whichever icon was chosen.
        this.showSecureIcon = tab.isFavorite();

        if (this.nightMode) {
            this.moreButton.setColorFilter(-10131086, PorterDuff.Mode.MULTIPLY);
        } else {
            ThemeHelper.getInstance(this.context).applyIconWithBackground(this.moreButton);
        }
    }

    /**
     * The interval comes from config in seconds, defaulting to 60, with negatives replaced by 60.
     * For example, 30 gives 30000 ms and -5 gives 60000 ms.
     */
    @Override
    public long getAdRequestInterval() {
        int interval = InputSuggestionAdConfig.getInstance(this.context).getInt("search.ad.request.interval", 60);
        long value = interval < 0 ? 60 : interval;
        return value * 1000L;
    }

    /**
     * Read from the in-memory BrowserSettings value that setCurrentRequestAdTime keeps in step
     * with preferences.
     */
    @Override
    public long getLastRequestAdTime() {
        return BrowserSettings.getInstance().suggestionAdLastRequestTime;
    }

    /**
     * Persists the request time so throttling survives restarts, and clears adRequestPending so
     * the next first input shows the ad area again.
     */
    @Override
    public void setCurrentRequestAdTime(long timeMs) {
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.suggestionAdLastRequestTime = timeMs;
        PrefsHelper.putLong(settings.appContext, "suggestion_ad_last_request_time", timeMs);
        this.adRequestPending = false;
    }

    /**
     * Called while a page loads. When the field is not focused it sets the check state to 0 and
     * runs the loading animation in the status icon; when focused it only hides the icon. The cast
     * requires the loading drawable to be an AnimationDrawable.
     */
    public final void showRefreshIcon() {
        this.iconModeIdle = true;
        if (!this.focused) {
            if (this.nightMode) {
                BrightnessUtils.setTextViewTheme(this.addressEdit, this.nightMode);
            } else {
                ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_edit_hint_text_color_sel);
            }
            if (this.voiceIcon != null) {
                this.voiceIcon.setVisibility(View.GONE);
            }
            this.addressUrlCheckState = 0;
            if (this.statusIcon.getVisibility() == View.GONE) {
                this.statusIcon.setVisibility(View.VISIBLE);
            }
            if (this.statusIcon.getVisibility() == View.GONE) {
                this.statusIcon.setVisibility(View.VISIBLE);
            }
            this.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.tw__animation_loading));
            Drawable drawable = this.statusIcon.getDrawable();
            this.loadingAnimation = (AnimationDrawable) drawable;
            if (this.loadingAnimation != null && !this.loadingAnimation.isRunning()) {
                this.loadingAnimation.start();
            }
        } else {
            BrightnessUtils.setTextViewTheme(this.addressEdit, this.nightMode);
            this.hideRefreshIcon();
        }
    }

    /**
     * Stops any running loading animation and hides the status icon.
     */
    public final void hideRefreshIcon() {
        this.statusIcon.clearAnimation();
        if (this.loadingAnimation != null && this.loadingAnimation.isRunning()) {
            this.loadingAnimation.stop();
        }
        if (this.statusIcon.getVisibility() == View.VISIBLE) {
            this.statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a site-check state to an icon: 1 is safe, 2 and 6 are malware, 3 is phishing, and any
     * other state has no icon. A URL caught by UrlFilter or SearchHistory gets the yellow icon
     * whatever the state. With no icon, or while the field is focused, the status icon stays
     * hidden.
     */
    public void setAddressBarTypeFromUrlCheck(int state) {
        this.iconModeIdle = false;
        this.hideRefreshIcon();

        boolean isAllowed = this.isUrlAllowed();
        if (this.loadingAnimation != null && this.loadingAnimation.isRunning()) {
            this.loadingAnimation.stop();
        }

        Drawable icon = null;
        this.addressUrlCheckState = state;

        switch (state) {
            case 1:
                icon = ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_safe_s);
                break;
            case 2:
                icon = ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_malware_s);
                break;
            case 3:
                icon = ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_phising_s);
                break;
            case 6:
                icon = ContextCompat.getDrawable(this.context, R.drawable.ic_blacklist_malware_s);
                break;
            default:
                break;
        }

        if (!isAllowed) {
            icon = ContextCompat.getDrawable(this.context, R.drawable.ic_search_unsafe_yellow);
        }

        if (icon == null) {
            this.hideRefreshIcon();
            return;
        }

        if (this.hasFocus()) {
            this.hideRefreshIcon();
            return;
        }

        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageDrawable(icon);

        // States 2 and 3 turn the text red, except in night mode. For other states the colour
        // comes from addressUrlCheckState, which now equals state. For example, state 1 on an
        // allowed URL gives the safe colour and on a filtered URL gives red, while state 6 takes
        // the default case and gets the safe colour.
        if (state != 3 && state != 2) {
            if (this.focused) {
                if (this.nightMode) {
                    this.addressEdit.setTextColor(-10131086);
                } else {
                    ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_safe_color);
                }
            } else {
                switch (this.addressUrlCheckState) {
                    case 0:
                        if (this.nightMode) {
                            this.addressEdit.setTextColor(-10131086);
                        } else {
                            BrightnessUtils.setTextViewTheme(this.addressEdit, this.nightMode);
                        }
                        break;
                    case 1:
                        if (this.nightMode) {
                            this.addressEdit.setTextColor(-10131086);
                        } else if (this.isUrlAllowed()) {
                            ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_safe_color);
                        } else {
                            ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_red);
                        }
                        break;
                    default:
                        if (this.nightMode) {
                            this.addressEdit.setTextColor(-10131086);
                        } else {
                            ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_safe_color);
                        }
                }
            }
        } else {
            if (this.focused) {
                if (this.nightMode) {
                    this.addressEdit.setTextColor(-10131086);
                } else {
                    ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_red);
                }
            } else {
                switch (this.addressUrlCheckState) {
                    case 2:
                    case 3:
                        if (this.nightMode) {
                            this.addressEdit.setTextColor(-10131086);
                        } else {
                            ThemeHelper.getInstance(this.context).applyEditTextColor(this.addressEdit, R.color.address_url_red);
                        }
                        break;
                    case 0:
                    default:
                        if (this.nightMode) {
                            this.addressEdit.setTextColor(-10131086);
                        } else {
                            BrightnessUtils.setTextViewTheme(this.addressEdit, this.nightMode);
                        }
                }
            }
        }
    }

    /**
     * A URL is allowed only when it neither matches UrlFilter nor appears in SearchHistory. It
     * uses the current tab URL, which is null when there is no tab.
     */
    private boolean isUrlAllowed() {
        boolean annoyingMatch = UrlFilter.getInstance().matches(this.getTabUrl());
        boolean miningMatch = SearchHistory.getInstance().contains(this.getTabUrl());
        return !annoyingMatch && !miningMatch;
    }

    public void setInputNavFromSourch(String from) {
        this.navInputSource = from;
    }

    /**
     * Builds the security state for a URL. The trimmed URL is compared for exact equality against
     * each key in SacController's map, and a miss or an empty URL leaves the type at 0, meaning
     * the check is still loading. The filter lookups use the untrimmed URL. Example: with a map
     * entry "a.com" mapped to 2, the URL " a.com " trims to a match and comes back malicious.
     */
    public final SiteSecurityState getUrlCheckResult(String url) {
        Context ctx = this.context;
        SacController engineCache = SacController.getInstance(ctx);
        int siteType = 0;
        if (!TextUtils.isEmpty(url)) {
            String trimmedUrl = url.trim();
            if (engineCache.typeByName != null && engineCache.typeByName.size() > 0) {
                Iterator<String> iter = engineCache.typeByName.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (TextUtils.equals(key, trimmedUrl)) {
                        siteType = engineCache.typeByName.get(key).intValue();
                        break;
                    }
                }
            }
        }

        boolean annoyingMatch = UrlFilter.getInstance().matches(url);
        boolean miningMatch = SearchHistory.getInstance().contains(url);
        SiteSecurityState secState = new SiteSecurityState();
        secState.isSsl = annoyingMatch;
        secState.isMining = miningMatch;
        switch (siteType) {
            case 0:
                secState.isUrlCheckLoading = true;
                secState.isPhishing = false;
                secState.isSafe = false;
                secState.isMalicious = false;
                break;
            case 1:
                secState.isSafe = true;
                secState.isUrlCheckLoading = false;
                secState.isMalicious = false;
                secState.isPhishing = false;
                break;
            case 2:
                secState.isMalicious = true;
                secState.isSafe = false;
                secState.isUrlCheckLoading = false;
                secState.isPhishing = false;
                break;
            case 3:
                secState.isPhishing = true;
                secState.isSafe = false;
                secState.isMalicious = false;
                secState.isUrlCheckLoading = false;
                break;
            // Types other than 0 to 3 leave the four result flags at their SiteSecurityState
            // defaults.
            default:
                break;
        }
        return secState;
    }

    public final void hideAdPopupState() {
        if (this.adPopup != null) {
            this.adPopup.dismiss();
        }
    }

    /**
     * Places the cursor after the new text and, when triggerLoad is set, submits it as keyboard
     * input.
     */
    public final void setInputTextSelectEnd(String text, boolean triggerLoad) {
        if (this.addressEdit != null) {
            this.addressEdit.setText(text);
            Editable editable = this.addressEdit.getText();
            if (!TextUtils.isEmpty(editable)) {
                if (editable instanceof Spannable) {
                    Spannable spannable = (Spannable) editable;
                    Selection.setSelection(spannable, text.length());
                }
            }
        }

        if (triggerLoad) {
            this.submitInput(false);
        }
    }

    public String getAddressInputText() {
        if (this.addressEdit != null) {
            return this.addressEdit.getText().toString();
        }
        return "";
    }

    public int getAddressUrlCheckState() {
        return this.addressUrlCheckState;
    }

    /**
     * Shows the security popup for the current tab. Empty URLs, the bundled blank page and a
     * missing tab are skipped, and without force a URL that already got the popup is skipped too.
     * The popup is created once with this view as its listener.
     */
    public final void showAdPopup(boolean force) {
        String url = this.getTabUrl();
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.equals(url, "file:///android_asset/blank.html")) return;

        if (this.tabManager == null
                || this.tabManager.getTabManager() == null
                || this.tabManager.getTabManager().currentTab == null) {
            return;
        }

        String pageUrl = this.tabManager.getTabManager().currentTab.getUrl();
        SiteSecurityState secState = this.getUrlCheckResult(pageUrl);
        boolean sameUrl;
        // Example: lastUrl "a.com" with the tab still on "a.com" skips a non-forced show, while
        // force or a different URL shows it again.
        if (!force && (!TextUtils.isEmpty(this.lastUrl) && TextUtils.equals(this.lastUrl, this.getTabUrl()))) {
            sameUrl = true;
        } else {
            sameUrl = false;
        }

        if (sameUrl) {
            return;
        }

        if (this.adPopup == null) {
            this.adPopup = new SiteSecurityPopup(this.context);
            this.adPopup.listener = this;
        }

        this.adPopup.show(this.statusIcon, secState, this.tabManager, force, pageUrl);
        this.lastUrl = this.getTabUrl();
        this.updateStatusIcon(this.getUrlCheckResult(pageUrl));

        // When the URL is only in SearchHistory and has neither phishing nor malware flags, the
        // popup auto-dismisses after 4 seconds.
        if (secState.isMining && !secState.isPhishing && !secState.isMalicious) {
            if (this.messageHandler != null) {
                this.messageHandler.removeMessages(MessageHandler.MSG_MINING_ONLY);
                this.messageHandler.sendEmptyMessageDelayed(
                        MessageHandler.MSG_MINING_ONLY, 4000L);
            }
        }
    }

    /**
     * Returns null when the controller, its tab manager or the current tab is missing.
     */
    private String getTabUrl() {
        if (this.tabManager == null || this.tabManager.getTabManager() == null ||
                this.tabManager.getTabManager().currentTab == null) {
            return null;
        }

        return this.tabManager.getTabManager().currentTab.getUrl();
    }

    /**
     * Removing any pending message first makes repeated calls restart the 4 second delay instead
     * of stacking dismissals.
     */
    @Override
    public final void onSafeTransition() {
        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(MessageHandler.MSG_SAFE_TRANSITION);
            this.messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_SAFE_TRANSITION, 4000L);
        }
    }

    /**
     * Switches click and enabled state together for the field and the icon buttons; the cancel
     * button and the engine selector are left as they are.
     */
    public void setAddressBarClickable(boolean flag) {
        this.addressEdit.setClickable(flag);
        this.statusIcon.setClickable(flag);
        this.moreButton.setClickable(flag);
        this.clearButton.setClickable(flag);
        this.goButton.setClickable(flag);
        this.voiceIcon.setClickable(flag);
        this.addressEdit.setEnabled(flag);
        this.statusIcon.setEnabled(flag);
        this.moreButton.setEnabled(flag);
        this.clearButton.setEnabled(flag);
        this.goButton.setEnabled(flag);
        this.voiceIcon.setEnabled(flag);
    }

    public void setSearchCallback(BrowserUiCallback callback) {
        this.searchCallback = callback;
    }

    public SEInfo getSelectedSEInfo() {
        return selectedSEInfo;
    }

    @Override
    public final void onMiningOnly() {
        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(MessageHandler.MSG_MINING_ONLY);
            this.messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_MINING_ONLY, 4000L);
        }
    }

    @Override
    public final void onRequestSkipped() {
        // Do nothing
    }

    /**
     * Lets the host learn that the bar was focused or tapped.
     */
    public interface AddressBarCallback {
        void onAddressBarActivated();
    }

    /**
     * Runs delayed popup dismissals on the thread whose looper it was created on. The weak
     * reference lets the bar be collected while messages are still pending, and messages arriving
     * after that are dropped.
     */
    public static final class MessageHandler extends Handler {

        private static final int MSG_DISMISS_DELAY = 1;

        private static final int MSG_DISMISS_SECURITY_POPUP = 2;

        private static final int MSG_SAFE_TRANSITION = 4;
        private static final int MSG_MINING_ONLY = 3;

        private WeakReference<BrowserAddressBar> barRef;

        public MessageHandler(BrowserAddressBar bar) {
            this.barRef = new WeakReference<BrowserAddressBar>(bar);
        }

        @Override
        public final void handleMessage(Message msg) {
            BrowserAddressBar bar = this.barRef.get();
            if (bar == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DISMISS_DELAY:
                    if (bar.adPopup != null) {
                        bar.adPopup.dismiss();
                    }
                    break;
                case MSG_DISMISS_SECURITY_POPUP:
                    if (bar.adPopup != null && bar.adPopup.isShowing()) {
                        bar.adPopup.dismiss();
                    }
                    break;
                case MSG_MINING_ONLY:
                // The check result is re-read when the message fires, and the popup is dismissed
                // only if the current URL is not flagged as malicious or phishing.
                case MSG_SAFE_TRANSITION:
                    SiteSecurityState secState = bar.getUrlCheckResult(bar.getTabUrl());
                    if (secState != null
                            && bar.adPopup != null
                            && bar.adPopup.isShowing()
                            && !secState.isMalicious
                            && !secState.isPhishing) {
                        bar.adPopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives engine selections and updates the bar's engine selector through a weak reference,
     * so the listener does not keep the bar in memory.
     */
    public static final class SeInfoListener implements SearchEngineListener {
        private final WeakReference<BrowserAddressBar> barRef;

        public SeInfoListener(BrowserAddressBar bar, byte marker) {
            this(bar);
        }

        private SeInfoListener(BrowserAddressBar bar) {
            this.barRef = new WeakReference<BrowserAddressBar>(bar);
        }

        @Override
        public final void onEngineSelected(SEInfo seInfo) {
            // The static selection is stored before the reference check, so it is kept even if the
            // bar has already been collected.
            selectedSEInfo = seInfo;
            BrowserAddressBar bar = this.barRef.get();

            if (bar != null && bar.seSlipView != null) {
                SearchEngineSlipView slipView = bar.seSlipView;
                try {
                    // Any failure while loading the engine icon is swallowed; the engine colour
                    // below is still applied.
                    ImageLoader.load(
                            slipView.getContext(),
                            seInfo.iconDownloadUrl,
                            0,
                            slipView.iconView);
                } catch (Exception ignored) {
                }
                int color = SearchPrefs.parseColor(seInfo.color);
                slipView.engineView.setColor(color);
            }
        }
    }
}
