/*
 * Builds a horizontal pager card for the home page whose first page is a HomeMainBookingView, with
 * native ad cards appended as they report back. The constructors size the card, create the pager
 * with the booking page, and create the first NativeAdCardView with this view as its listener.
 * onCardReady and onCardFailed then append an ad page and auto-scroll to it after a short delay,
 * and onCardClosed prepares the second ad card. The page listener restores normal swipe speed and
 * logs certain backward swipes, comparing against currentPage, which holds the previously selected
 * index.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrowserSettings;
import unnamed.BrowserUiListener;
import unnamed.Analytics;
import unnamed.NativeAdCardView;
import unnamed.BdUtils;
import unnamed.ViewPagerAdapter;

/**
 * 首页->大页面广告
 */
public class HomeBigPageAdView extends FrameLayout implements NativeAdCardView.CardActionListener {
    private Context context;
    public SpeedViewPager viewPager;
    public ViewPagerAdapter adapter;
    public List<View> views;
    // 打底view
    public HomeMainBookingView bookingView;
    // 热插布局
    public NativeAdCardView firstAdView;
    public NativeAdCardView secondAdView;

    // 0-无热插
    // 1-第一个热插
    // 2-第二个热插
    private int stage = 0;
    /**
     * Cleared once the user swipes from page 3 back to page 2.
     */
    private boolean pendingFirst = true;
    /**
     * Set only when onCardReady has appended the first ad card.
     */
    private boolean adAdded = false;

    public boolean isShown = false;
    /**
     * Gates the analytics event for a swipe from page 2 back to page 1.
     */
    private boolean bookingEnabled = false;

    /**
     * Index of the last selected page, compared with the newly selected one to tell which swipe
     * happened.
     */
    private int currentPage = 0;

    /**
     * Neither onCardReady nor onCardFailed appends anything unless this is true.
     */
    public boolean adReady = false;
    /**
     * Read by HomeRecyclerAdapter: whether the pager is in the window, and whether an ad card
     * finished loading (adLoaded) and still waits to be shown (needShowAd).
     */
    public boolean isAttached = false;
    public boolean needShowAd = false;
    public boolean adLoaded = false;
    /**
     * Becomes false once an ad page is appended and scrolled to, and true again when onCardClosed
     * runs while stage is not 2.
     */
    public boolean isIdle = true;
    public boolean isEnabled = true;

    public HomeBigPageAdView(Context context) {
        super(context);
        this.context = context;
        // Order matters: setupPager uses viewPager, which initViews finds only after inflating the
        // layout.
        initViews();
        setupPager();
    }

    public HomeBigPageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupPager();
    }

    private void initViews() {
        inflate(context, R.layout.browser_home_big_card_layout, this);
        resizeLayout();
        viewPager = findViewById(R.id.big_card_view_pager);
    }

    public final void resizeLayout() {
        // The height uses the display width in portrait or the display height in landscape, minus
        // 10 dp on each side, divided by 1.83. The compound += casts the double back to int and
        // truncates it. Example: a width of 1080 px at density 3 gives (1080 - 60) / 1.83 = 557.4,
        // stored as 557.
        int margin = BdUtils.dpToPx(context, 10);
        int width = BdUtils.getDisplayWidth(context);
        int height = BdUtils.getDisplayHeight(context);
        int cardHeight = 0;
        // 高度按宽高比1.83计算
        if (BdUtils.isPortrait(context)) {
            cardHeight += (width - margin * 2) / 1.83;
        } else {
            cardHeight += (height - margin * 2) / 1.83;
        }

        // The width is the full screen width, centred; only the height takes the margin into
        // account.
        LayoutParams params = new LayoutParams(BdUtils.getScreenWidth(context), cardHeight, Gravity.CENTER_HORIZONTAL);

        setLayoutParams(params);
    }

    private void setupPager() {
        stage = 1;
        if (views == null) {
            views = new ArrayList<>();
        }
        if (bookingView == null) {
            bookingView = new HomeMainBookingView(context);
        }
        bookingView.setNativeCallBack(this);
        // The booking page is always index 0 and ad cards are appended after it, so the newest ad
        // is at views.size() - 1.
        views.add(bookingView);

        // The adapter gets the same list object that onCardReady and onCardFailed later append to.
        adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);

        if (stage < 1) {
            return;
        }

        if (firstAdView == null) {
            // Created with 1 and this view as its CardActionListener; onCardClosed creates the
            // second card with 2.
            firstAdView = new NativeAdCardView(context,1, this);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the scroll to 300 ms, undoing the 1000 ms set for the automatic scroll to
                // a new ad page.
                viewPager.setDuration(300);
                if (currentPage == 3 && position == 2) {
                    pendingFirst = false;
                }
                // Logs event 67241077 with the from and to positions, either for a swipe from page
                // 1 to 0 ("h5_game") or, only when bookingEnabled is set, from 2 to 1
                // ("banner_booking").
                if (currentPage == 1 && position == 0) {
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "h5_game");
                    extras.putString("from_position_s", "1");
                    extras.putString("to_position_s", "0");
                    Analytics.getInstance("default").logEvent(67241077, extras);
                } else if (currentPage == 2 && position == 1 && bookingEnabled) {
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "banner_booking");
                    extras.putString("from_position_s", "2");
                    extras.putString("to_position_s", "1");
                    Analytics.getInstance("default").logEvent(67241077, extras);
                }
                // Updated last, because the checks above need the page that was selected before
                // this one.
                currentPage = position;
            }
        });
    }

    public void setIUiControllerListener(BrowserUiListener iBaseUiControllerCallback) {
        if (bookingView != null) {
            bookingView.setIUiControllerListener(iBaseUiControllerCallback);
        }
    }

    @Override
    public final void onCardReady() {
        // Appends the first ad card only when it exists and adReady is set; otherwise the callback
        // does nothing.
        if (firstAdView != null && adReady) {
            views.add(firstAdView);
            // Reassigning the list and calling notifyDataSetChanged lets the pager pick up the new
            // page count.
            adapter.views = views;
            adapter.notifyDataSetChanged();

            firstAdView.setVisibility(View.VISIBLE);
            // The background colour follows the night-mode setting at the moment the card is
            // added.
            if (BrowserSettings.getInstance().nightMode) {
                firstAdView.setBackgroundColor(0xff12171a);
            } else {
                firstAdView.setBackgroundColor(0xffffffff);
            }
            // After 600 ms the pager scrolls to the last page, the card just added, over 1000 ms.
            // For example, with the booking page and this card, views.size() - 1 is 1.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setDuration(1000);
                    viewPager.setCurrentItem(views.size() - 1, true);
                }
            }, 600);
            isIdle = false;
            adAdded = true;
        }
    }

    @Override
    public final void onCardFailed() {
        // Works like onCardReady but appends secondAdView, and it leaves adAdded unchanged.
        if (secondAdView != null && adReady) {
            views.add(secondAdView);
            adapter.views = views;
            adapter.notifyDataSetChanged();

            secondAdView.setVisibility(View.VISIBLE);
            if (BrowserSettings.getInstance().nightMode) {
                secondAdView.setBackgroundColor(0xff12171a);
            } else {
                secondAdView.setBackgroundColor(0xffffffff);
            }
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setDuration(1000);
                    viewPager.setCurrentItem(views.size() - 1, true);
                }
            }, 600);
            isIdle = false;
        }
    }

    @Override
    public final void onCardClosed() {
        // Does nothing once stage is 2. Otherwise it marks the pager idle again and creates the
        // second ad card once, then reuses it on later calls.
        if (stage == 2) {
            return;
        }
        isIdle = true;
        if (secondAdView == null) {
            secondAdView = new NativeAdCardView(context,2, this);
        }
    }



}
