/*
 * RecyclerView for the homepage that hands scrolling over to an embedded news list. onScrolled
 * switches the current tab into news mode (1) once this list can't scroll further down, and back
 * to 0 otherwise. onInterceptTouchEvent reads that mode and, in news mode, takes only a downward
 * move made while the news list sits at its top, leaving other touches to the children. Both
 * methods need tabController set before any touch or scroll arrives.
 */
package com.selvivo.browser.homepage_v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garralia.newscenter.NewsCenterView;

import unnamed.NewsCenterLayout;
import unnamed.BrowserHomeController;
import unnamed.BrowserTab;
import unnamed.TabManager;
import unnamed.HomeRecyclerAdapter;
import unnamed.CachedView;
import unnamed.ViewCache;

public class HomePageRecyclerView extends RecyclerView {

    private Context context;
    /**
     * Position from the previous DOWN or MOVE event; each MOVE measures against it and then
     * replaces it, so deltas cover one event, not the whole gesture.
     */
    private float lastTouchY;
    private float currentY;
    private float deltaY;
    private float lastTouchX;
    private float currentX;
    private float deltaX;
    private boolean swipeDown;
    private boolean swipeUp;
    private boolean swipeLeft;
    private boolean swipeRight;
    public TabManager tabController;
    public HomeRecyclerAdapter cardController;
    public boolean clipTopInset = false;

    public HomePageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (tabController == null){
            throw new RuntimeException("HomeRecyclerView需要设置TabController");
        }
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = e.getX();
                lastTouchY = e.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = e.getX();
                currentY = e.getY();
                deltaX = currentX - lastTouchX;
                deltaY = currentY - lastTouchY;
                // A move counts as horizontal only when |dx| beats |dy| by more than the touch
                // slop. With slop 8, dx=20 and dy=5 give 15 > 8, a right swipe. dx=10 and dy=-5
                // give only 5, so it counts as an upward swipe.
                if (Math.abs(deltaX) - Math.abs(deltaY) > ViewConfiguration.getTouchSlop()) {
                    if (deltaX > 0) {
                        swipeRight = true;
                    } else {
                        swipeLeft = true;
                    }
                } else {
                    if (deltaY > 0) {
                        swipeDown = true;
                    } else {
                        swipeUp= true;
                    }
                }
                lastTouchX = currentX;
                lastTouchY = currentY;
                break;
            }
        }
        boolean superCall = super.onInterceptTouchEvent(e);
        // ACTION_DOWN sets no flag, so in news mode the down event itself is never intercepted.
        if (tabController.currentTab.newsMode == 1) {
            // In news mode, only a downward swipe while the news list is at its top is intercepted
            superCall = swipeDown && isNewsAtTop();
        }
        // The flags are cleared on every call, so they only describe the event just handled.
        swipeLeft = false;
        swipeRight = false;
        swipeUp = false;
        swipeDown = false;
        return superCall;
    }

    private boolean isNewsAtTop() {
        if (cardController.newsCenterView == null) {
            return false;
        }
        NewsCenterLayout newsLayout = cardController.newsCenterView;
        if (newsLayout.newsCenterView == null) {
            return false;
        }
        NewsCenterView newsView = newsLayout.newsCenterView;
        // A visible error view counts as being at the top, so the swipe is taken even without a
        // list.
        if (newsView.errorView != null && newsView.errorView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (newsView.adapter == null) {
            return false;
        }
        ViewCache cardList = newsView.adapter;
        int index = newsView.currentPosition;
        // The page index must fall inside the cached views: index 2 needs at least 3 entries.
        if (cardList.cachedViews == null || cardList.cachedViews.size() < index + 1) {
            return false;
        }
        CachedView holder = cardList.cachedViews.get(index);
        return holder != null && holder.list != null && !holder.list.canScrollVertically(-1);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        BrowserTab currentTab = tabController.currentTab;
        if (!canScrollVertically(1)) {
            //滚到底了
            currentTab.setNewsMode(1);
        } else if (currentTab.newsMode != 0) {
            // Mode 0 is set only when it differs, while mode 1 is set again on every scroll event
            // that ends at the bottom.
            currentTab.setNewsMode(0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // The clip comes after super.onDraw, so it limits only what is drawn later on this canvas.
        // With clipTopInset, a band the height of that dimension resource is cut from the top.
        if (clipTopInset){
            c.clipRect(0, getResources().getDimensionPixelSize(2131230902),
                    BrowserHomeController.screenWidth, BrowserHomeController.screenHeight);
        } else {
            c.clipRect(0, 0, BrowserHomeController.screenWidth, BrowserHomeController.screenHeight);
        }
    }
}
