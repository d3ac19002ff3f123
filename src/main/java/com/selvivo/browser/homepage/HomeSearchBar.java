/*
 * Home page search bar that rotates hot words through a ViewSwitcher and turns taps into search
 * actions. setHotWords fills the hidden switcher view, flips to it, and schedules itself again
 * through refreshHandler every getHotWordsRefreshTime seconds. That schedule is dropped when the
 * window is hidden or the view is detached, and only a later setHotWords call starts it again.
 * Tapping the box opens the search page, either at once or after a 200 ms animation that narrows
 * the box and fades in hotWordsText. Tapping the search icon can search the shown word directly.
 * The context must be an Activity, since the refresh handler and voice search cast it.
 */
package com.selvivo.browser.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.tercel.searchprotocol.lib.HWInfo;

import unnamed.StatsReporter;
import unnamed.SystemAnimationCheck;
import unnamed.SearchPrefs;
import unnamed.DeviceUtils;
import unnamed.DisplayUtils;
import unnamed.HotWordManager;
import unnamed.ImageLoader;
import unnamed.NavigationListener;
import unnamed.NightModeHelper;
import unnamed.PrefsUtil;
import unnamed.StatsTracker;
import unnamed.BrowserTab;
import unnamed.UrlUtils;

public class HomeSearchBar extends FrameLayout implements View.OnClickListener {

    private static final String TAG = HomeSearchBar.class.getName();

    Context context;

    ImageView voiceButton;

    LinearLayout searchBox;

    TextView hotWordsText;

    ViewSwitcher hotWordsSwitcher;

    ImageView searchIcon;

    NavigationListener controller;

    /**
     * Pixel widths captured when the search animation starts; the animation shrinks searchBoxWidth
     * by textWidth plus 15 dp.
     */
    int textWidth;
    int searchBoxWidth;

    private int width;
    private int fullHeight;
    private int padding;

    /**
     * Twice 10 dp in pixels, for example 60 at 3x density. setBoxWidth subtracts it from the bar
     * width, and the animation uses half of it as the box's left margin.
     */
    float horizontalPadding;
    AnimatorSet animatorSet;

    private boolean voiceSupported;

    /**
     * Rotation pool that setHotWords rebuilds and shuffles; hotWordIndex points at the word last
     * shown and is not reset when the pool is rebuilt.
     */
    private List<HWInfo> hotWords = new ArrayList<>();
    private int hotWordIndex = 0;
    private int hotWordShowMode = 1;

    private SearchBarClickListener clickListener;

    /**
     * Kept so that taps made while the animation is running do not start a second one.
     */
    private AnimatorSet searchAnimator;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick rotates to the next word, and that call schedules the following tick.
                // If the switcher is not on screen, the tick ends without rescheduling, so
                // rotation stops.
                case HOMEPAGE_REFRESH_RECOMMEND:
                    // The cast requires the view's context to be an Activity.
                    if (context != null && !((Activity) context).isFinishing()) {
                        if (!hotWordsSwitcher.isShown()) { return; }
                        setHotWords(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The only message code the handler acts on.
     */
    private static final int HOMEPAGE_REFRESH_RECOMMEND = 1044481;

    public interface SearchBarClickListener {
        void onSearchBarClick();
    }

    public void setSearchBarClickListener(SearchBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HomeSearchBar(Context context) {
        super(context);
        init(context);
    }

    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        padding = DisplayUtils.dip2px(this.context, 10) * 2;
        horizontalPadding = padding;

        LayoutInflater.from(this.context).inflate(R.layout.home_search_bar_layout, this);

        searchBox = (LinearLayout) findViewById(R.id.search_box);
        searchBox.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        voiceButton = (ImageView) findViewById(R.id.voice_button);
        hotWordsText = (TextView) findViewById(R.id.hot_words_text);
        hotWordsSwitcher = (ViewSwitcher) findViewById(R.id.hot_words_switcher);
        hotWordsSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                // Both views of the switcher are HomeSearchHotWordsLayout, which setHotWords and
                // getTextFormSwitcher cast to.
                return new HomeSearchHotWordsLayout(HomeSearchBar.this.context);
            }
        });
        fullHeight = getResources().getDimensionPixelSize(R.dimen.home_search_bar_height);
        // Shows a first word at once, unless the early return applies, and starts the refresh
        // cycle.
        setHotWords(true);
    }

    public void setHotWords(boolean showNext) {
        // Below 2 the method returns before touching the words or scheduling anything, so no
        // rotation starts.
        int hotWordsShowTimes = PrefsUtil.getInt(context, "sp_homepage_showed_num", 0);
        if (hotWordsShowTimes < 2) return;

        // The pool is rebuilt on showNext or when empty: home page words first, then defaults,
        // then shuffled, so the order differs on each rebuild.
        if (showNext || hotWords.size() == 0) {
            hotWords.clear();
            List<HWInfo> homePageInfos = HotWordManager.getInstance(context).getHotWords("homepage");
            List<HWInfo> defaultInfos = HotWordManager.getInstance(context).getDefaultHotWords();

            if (homePageInfos != null) {
                hotWords.addAll(homePageInfos);
            }
            if (defaultInfos != null) {
                hotWords.addAll(defaultInfos);
            }
            Collections.shuffle(hotWords);
        }

        // While hasHotWord reports true for the home page, no word is rotated in, but the next
        // tick is still scheduled.
        boolean showOperationHotWord = HotWordManager.getInstance(context).hasHotWord("homepage");
        if (hotWords != null && hotWords.size() > 0 && !showOperationHotWord) {
            // The index moves before the read and wraps to 0 at the end: with 3 words and index 2,
            // it becomes 3, which wraps to 0.
            hotWordIndex++;
            if (hotWords.size() <= hotWordIndex) {
                hotWordIndex = 0;
            }

            HWInfo hotWordsInfo = hotWords.get(hotWordIndex);
            if (hotWordsInfo != null) {
                String imgSrc = hotWordsInfo.tagImgUrl;
                String tagTxt = hotWordsInfo.comment;
                String txt = hotWordsInfo.txt;

                // A word with empty text leaves the switcher unchanged for this tick.
                if (!TextUtils.isEmpty(txt)) {
                    // Fills the hidden view and then shows it, so the visible word is never
                    // rewritten in place.
                    HomeSearchHotWordsLayout layout = (HomeSearchHotWordsLayout) hotWordsSwitcher.getNextView();
                    if (layout != null) {
                        // A tag image URL wins. Otherwise, a comment equal to hot in any letter
                        // case picks a random icon from the layout. Otherwise, the icon is cleared
                        // and hidden.
                        if (!TextUtils.isEmpty(imgSrc)) {
                            ImageLoader.load(layout.getContext(), imgSrc, R.mipmap.ic_generic_argb, layout
                                    .icon);
                            layout.hotWordView.setText(txt);
                            layout.icon.setVisibility(VISIBLE);
                        } else if (!TextUtils.isEmpty(tagTxt) && tagTxt.toLowerCase().equals("hot")) {
                            int index = new Random().nextInt(layout.iconResIds.length);
                            layout.icon.setImageResource(layout.iconResIds[index]);
                            layout.hotWordView.setText(txt);
                            layout.icon.setVisibility(VISIBLE);
                        } else {
                            layout.icon.setImageResource(0);
                            layout.hotWordView.setText(txt);
                            layout.icon.setVisibility(GONE);
                        }
                        hotWordsSwitcher.showNext();
                    }
                }
            }

        }
        if (refreshHandler != null) {
            // 5 seconds become 5000 ms; removing pending messages first keeps at most one tick
            // queued.
            long durTime = getHotWordsRefreshTime() * 1000;
            refreshHandler.removeMessages(HOMEPAGE_REFRESH_RECOMMEND);
            refreshHandler.sendEmptyMessageDelayed(HOMEPAGE_REFRESH_RECOMMEND, durTime);
        }
    }

    public void setVoiceSupport(boolean voiceSupported) {
        this.voiceSupported = voiceSupported;
        // The search icon is clickable in both cases; only the voice button depends on support.
        if (voiceSupported) {
            voiceButton.setVisibility(VISIBLE);
            voiceButton.setOnClickListener(this);
            searchIcon.setOnClickListener(this);
        } else {
            voiceButton.setVisibility(GONE);
            searchIcon.setOnClickListener(this);
        }
    }

    public void setController(NavigationListener controller) {
        this.controller = controller;
    }

    public final void setBoxWidth(int width) {
        this.width = width;
        // A width of 1080 with 60 px padding gives a 1020 px box.
        searchBoxWidth = (int) (this.width - horizontalPadding);
        LayoutParams layoutParams = (LayoutParams) searchBox.getLayoutParams();
        layoutParams.width = searchBoxWidth;
        searchBox.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int id = v.getId();
        if (id == R.id.search_box) {
            String text = getTextFormSwitcher();
            // Text equal to the search hint counts as no word, so the search page opens empty.
            if (!TextUtils.isEmpty(text) && !text.equals(getResources().getString(R.string.search_hint))) {
                setOnHomeSearchBarClick(text);
            } else {
                setOnHomeSearchBarClick("");
            }
        } else if (id == R.id.voice_button) {
            SearchPrefs.startVoiceSearch((Activity) context);
            StatsReporter.logClick("voice_search");
        } else if (id == R.id.search_icon) {
            if (controller != null) {
                String text = getTextFormSwitcher();
                Bundle data = new Bundle();
                // The query is attached to the stats event only when isValidUrl accepts the text.
                if (StatsReporter.isValidUrl(text)) {
                    data.putString("query_s", text);
                }
                data.putString("trigger_s", "search_bar");
                data.putString("from_source_s", "homepage");
                StatsReporter.sendEvent(67262837, data);
                if (!TextUtils.isEmpty(text) && !text.equals(getResources().getString(R.string.search_hint))) {
                    // Outside incognito tabs the text is added to the search records, flagged by
                    // whether UrlUtils.toUrl turns it into a URL.
                    if (!TextUtils.isEmpty(text) && controller != null) {
                        BrowserTab tab = controller.getTabManager().currentTab;
                        boolean incognito = tab != null && tab.incognito;
                        boolean isValidUrl = UrlUtils.toUrl(text) != null;
                        if (isValidUrl) {
                            // 增加string型指定为url 例如 baidu.com
                            if (!incognito) DeviceUtils.addSearchRecord(text, true);
                        } else {
                            if (!incognito) DeviceUtils.addSearchRecord(text, false);
                        }
                    }

                    StatsTracker.getInstance().recordSearch(text);
                    // A real word is searched directly, and the search page is not opened.
                    controller.search(text);
                    return;
                }
            }
            // Without a controller or a real word, the icon opens the search page empty.
            setOnHomeSearchBarClick("");
        }
    }

    public void setOnHomeSearchBarClick(final String text) {
        StatsReporter.logClick("home_search_bar");
        SuperBrowserActivity.lastCode = 2;
        // When shouldSkipAnimation is true the page opens at once; otherwise it opens from the
        // animation's end callback.
        if (SystemAnimationCheck.shouldSkipAnimation()) {
            if (controller != null) {
                controller.openSearchPage(text, true);
            }
        } else {
            if (clickListener != null) {
                clickListener.onSearchBarClick();
            }
            // A tap while the animation runs starts nothing new, though onSearchBarClicked below
            // still fires.
            if (searchAnimator == null || !searchAnimator.isRunning()) {
                final LayoutParams searchBoxParams = (LayoutParams) searchBox.getLayoutParams();
                textWidth = hotWordsText.getWidth();
                searchBoxWidth = searchBox.getWidth();

                ValueAnimator widthAnimator = ValueAnimator.ofFloat(0, 1.0f);
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float val = (Float) animation.getAnimatedValue();
                        // Width falls linearly from the starting width by textWidth plus 15 dp: a
                        // 1020 px box with 90 px text and 45 px for 15 dp ends at 885 px.
                        searchBoxParams.width = (int) (searchBoxWidth - val * (textWidth + DisplayUtils.dip2px(context, 15)));
                        // The box is pinned to the left, at half the horizontal padding, while it
                        // shrinks.
                        searchBoxParams.leftMargin = (int) horizontalPadding / 2;
                        searchBoxParams.gravity = Gravity.LEFT;
                        searchBox.setLayoutParams(searchBoxParams);
                    }
                });

                widthAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        hotWordsText.setVisibility(VISIBLE);
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (controller != null) {
                            controller.openSearchPage(text, true);
                        }
                    }
                });

                // The text slides in from 100 px to the right and fades in while the search icon
                // fades out, all in step with the width change.
                ObjectAnimator textXAnimator = ObjectAnimator.ofFloat(hotWordsText, "TranslationX", new float[]{100.0f,
                        0.0f});
                ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(hotWordsText, "Alpha",
                        new float[]{0.0f, 1.0f});
                ObjectAnimator logoAlphaAnimator = ObjectAnimator.ofFloat(searchIcon, "Alpha",
                        new float[]{1.0f, 0.0f});

                searchAnimator = new AnimatorSet();
                searchAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                searchAnimator.play(widthAnimator).with(logoAlphaAnimator).with(textXAnimator).with(textAlphaAnimator);
                searchAnimator.setDuration(200);

                searchAnimator.start();
            }
        }
        // Called on every tap, whichever branch ran.
        if (controller != null) {
            controller.onSearchBarClicked();
        }
    }

    public final void setHeightRatio(float progress) {
        LayoutParams layoutParams = (LayoutParams) searchBox.getLayoutParams();
        // progress scales the full height, so 0.5 of 144 px gives 72 px; values outside 0 to 1 are
        // not clamped.
        layoutParams.height = (int) (fullHeight * progress);
        searchBox.setLayoutParams(layoutParams);
    }

    public void setDefaultDisplayColor(boolean isBanner) {
        if (isBanner) {
            setBackgroundColor(0xFF12171A);
        } else {
            setBackgroundColor(0xFFFFFFFF);
        }
    }

    public void setHomeSearchBarBg(int color) {
        // The color is applied only under the default theme; other themes keep their background.
        if (NightModeHelper.getInstance(context).isDefaultTheme()) {
            setBackgroundColor(color);
        }
    }

    public LinearLayout getInsideSearchBar() {
        return searchBox;
    }

    public void setIncognitoMode(boolean incognito) {
        if (incognito) {
            searchIcon.setImageResource(R.mipmap.ic_privatemode_bar_in);
        } else {
            searchIcon.setImageResource(R.mipmap.ic_privatemode_bar_out);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window cancels the pending tick; showing it again does not reschedule, so
        // rotation resumes only on the next setHotWords call.
        if (visibility != View.VISIBLE) {
            if (refreshHandler != null) {
                refreshHandler.removeMessages(HOMEPAGE_REFRESH_RECOMMEND);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(HOMEPAGE_REFRESH_RECOMMEND);
        }
    }

    /**
     * Reads the word in the currently shown switcher view, or returns an empty string when there
     * is none.
     */
    private String getTextFormSwitcher() {
        if (hotWordsSwitcher != null) {
            HomeSearchHotWordsLayout layout = (HomeSearchHotWordsLayout) hotWordsSwitcher.getCurrentView();
            if (layout != null) {
                return layout.getTextFormSwitcher();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Refresh interval in seconds; setHotWords turns it into milliseconds.
     */
    private int getHotWordsRefreshTime() {
        return 5;
    }
}
