package com.selvivo.browser.ad;

/**
 * Slides the big-ad pager to its last page, the ad card just added, over 1000 ms.
 */
public final class HomeBigPageAdScroller implements Runnable {
    final HomeBigPageAdView pageAdView;

    public HomeBigPageAdScroller(final HomeBigPageAdView pageAdView) {
        this.pageAdView = pageAdView;
    }

    @Override
    public final void run() {
        pageAdView.viewPager.setDuration(1000);
        pageAdView.viewPager.setCurrentItem(pageAdView.views.size() - 1, true);
    }
}
