/*
 * Tab-manager page for regular, non-incognito tabs that puts one native ad into the tab list.
 * loadAd clears any previous ad, builds a placement request from TabManagerAdConfig and hands it
 * to a lazily created CachedNativeAdLoader together with the throttle and the load listener below.
 * The throttle stores the last request time in BrowserSettings and preferences; when a request is
 * skipped and a fresh ad is already held, it puts a null entry back into items as the ad slot. A
 * loaded ad is inserted at once only while the list is idle; otherwise only adPending is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * TabMgr广告tab.
 */
public final class TabAdFragment extends BaseTabFragment {

    private CachedNativeAdLoader adLoader;
    private AdRequestThrottle requestThrottle = new AdRequestThrottle() {
        @Override
        public final long getAdRequestInterval() {
            // Read through getMillis with a default of 1; the same key also sets maxAgeMs in
            // loadAd.
            return TabManagerAdConfig.getInstance(context).getMillis("tabmanager.ad.interval.sec", 1L);
        }

        @Override
        public final long getLastRequestAdTime() {
            return BrowserSettings.getInstance().lastRequestTabMgrAdTime;
        }

        @Override
        public final void setCurrentRequestAdTime(long time) {
            BrowserSettings instance = BrowserSettings.getInstance();
            // Updates the in-memory value read by getLastRequestAdTime and also saves it under
            // "last_request_tab_mgr_ad".
            instance.lastRequestTabMgrAdTime = time;
            PrefsHelper.putLong(instance.appContext, "last_request_tab_mgr_ad", time);
        }

        @Override
        public final void onRequestSkipped() {
            // Reinserts only when a held ad has not expired, items exist and no null slot is
            // present yet, so this path never adds a second slot. The slot goes one past the first
            // fully visible item, or past the switcher's current position when none is fully
            // visible; e.g. first visible 2 puts it at index 3.
            if (nativeAd != null && !nativeAd.isExpired() && items != null && !items.contains(null)) {
                adPending = false;
                int findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (findFirstCompletelyVisibleItemPosition == -1) {
                    findFirstCompletelyVisibleItemPosition = tabSwitcher.getCurrentPosition();
                }
                items.add(findFirstCompletelyVisibleItemPosition + 1, null);
                adapter.notifyDataSetChanged();
                tabSwitcher.updatePosition(findFirstCompletelyVisibleItemPosition, items.size());
            }
        }
    };
    private CachedNativeAdLoader.AdLoadListener adLoadListener = new CachedNativeAdLoader.AdLoadListener() {
        @Override
        public final void onAdLoaded(StarkNativeAd ad) {
            int findFirstCompletelyVisibleItemPosition;
            // Ignored while the switcher is leaving; nativeAd is stored before the orientation
            // check, so an ad received at orientation 2 is kept but not shown.
            if (!tabSwitcher.isLeaving) {
                nativeAd = ad;
                if (tabSwitcher.getOrientation() != 2) {
                    // Scroll state 0 inserts now; any other state only sets adPending.
                    if (recyclerView.getScrollState() == 0) {
                        adPending = false;
                        findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // At the end the ad goes after the last item: e.g. 5 items give 4, then 5
                        // after the increment, which passes the size check, appends the ad and
                        // scrolls to the new last item.
                        if (tabSwitcher.atEnd) {
                            findFirstCompletelyVisibleItemPosition = items.size() - 1;
                        } else if (findFirstCompletelyVisibleItemPosition == -1) {
                            findFirstCompletelyVisibleItemPosition = tabSwitcher.getCurrentPosition();
                        }
                        findFirstCompletelyVisibleItemPosition++;
                        // A position past the list size skips insertion but still returns, leaving
                        // adPending false.
                        if (findFirstCompletelyVisibleItemPosition <= items.size()) {
                            adPosition = findFirstCompletelyVisibleItemPosition;
                            adapter.insertAdAt(adPosition);
                            if (tabSwitcher.atEnd) {
                                recyclerView.scrollToPosition(items.size() - 1);
                            } else {
                                tabSwitcher.updatePosition(layoutManager.findFirstCompletelyVisibleItemPosition(), items.size());
                            }
                        }
                        return;
                    }
                    adPending = true;
                }
            }
        }

        @Override
        public final void onAdFailed() {
        }

        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdClosed() {
        }
    };

    @Override
    public final List<BrowserTab> getTabs() {
        // Without a tab set controller a new empty list is returned, so isTabListEmpty reports
        // true.
        if (tabSetController == null) {
            return new ArrayList<>();
        }
        return tabSetController.tabs;
    }

    @Override
    public final boolean isIncognito() {
        return false;
    }

    @Override
    public final boolean isTabListEmpty() {
        return getTabs().size() == 0;
    }

    @Override
    public final void refreshIndicator() {
        // Needs the fragment active and its layout manager created.
        if (active && layoutManager != null) {
            tabSwitcher.updatePosition(layoutManager.findFirstCompletelyVisibleItemPosition(), items.size());
        }
    }

    @Override
    public final void loadAd() {
        // The old ad is cleared before the orientation check, so it is removed even when no new
        // request follows.
        adPosition = -1;
        adapter.removeAd();
        if (tabSwitcher.getOrientation() != 2) {
            // Enabled by "tabmanager.ad.enable" (default 1); the timings below come from getMillis
            // with defaults of 5 for the wait, 1 for the maximum age and 20 for the timeout.
            CachedNativeAdLoader.PlacementRequest createRequest = new CachedNativeAdLoader.PlacementRequest("MillionBr-Bookmark-TabMgr-Native-0006", TabManagerAdConfig.getInstance(context).getInt("tabmanager.ad.enable", 1) == 1, AdStrategyParser.getStrategy(TabManagerAdConfig.getInstance(context), "tabmanager.ad.strategy", "an:YOUR_FACEBOOK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID"));
            createRequest.waitMs = TabManagerAdConfig.getInstance(context).getMillis("tabmanager.ad.best.wait.sec", 5L);
            createRequest.maxAgeMs = TabManagerAdConfig.getInstance(context).getMillis("tabmanager.ad.interval.sec", 1L);
            createRequest.timeoutMs = TabManagerAdConfig.getInstance(context).getMillis("tabmanager.ad.time.out.sec", 20L);
            createRequest.singleRequest = TabManagerAdConfig.getInstance(context).isRequestTypeEnabled();
            createRequest.expireStrategy = TabManagerAdConfig.getInstance(context).getStringOrDefault("ad.expire.time.strategy", "");
            createRequest.facebookCheck = TabManagerAdConfig.getInstance(context).getInt("tabmanager.ad.fb.check", 1) == 1;
            // The loader is created once and keeps the same throttle; setLeaving(false) before
            // loading lets onAdLoaded accept the result.
            if (adLoader == null) {
                adLoader = new CachedNativeAdLoader(context);
                adLoader.requestThrottle = requestThrottle;
            }
            tabSwitcher.setLeaving(false);
            adLoader.loadAd(createRequest, false, adLoadListener);
        }
    }

    @Override
    public final void cancelAdLoad() {
        // Cancels the inner loader and detaches its listener, so a result arriving later reaches
        // no one.
        if (adLoader != null) {
            if (adLoader.loader != null) {
                adLoader.loader.cancel();
                adLoader.loader.setListener(null);
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping nativeAd stops onRequestSkipped from putting back an ad slot after detach.
        nativeAd = null;
    }
}
