/*
 * Loads the offer list for this union network. On a background thread it reads the cached
 * AdvertisingProfile; if that is missing, empty or expired, it refreshes and reads the cache
 * again. The result is then passed to onOffersLoaded on the UI thread.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Task;

import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.ZurichLib;

import unnamed.AdNetwork;
import unnamed.OfferCache;
import bolts.Continuation;

public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected final AdNetwork getNetworkType() {
        return AdNetwork.FAMILY_APP_UNION;
    }

    @Override
    protected final void loadOffers() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return loadProfile();
            }

            private AdvertisingProfile loadProfile() throws Exception {
                AdvertisingProfile offerList = null;
                try {
                    ZurichLib lib = ZurichLib.getInstance(context);
                    // get cached list first
                    offerList = lib.getCachedOffers(appId, secret, userId);
                    // The status for this appId is set to 0 as soon as the first cache read
                    // returns, before any refresh.
                    OfferCache.getInstance().setStatus(appId, 0);
                    // The refresh's get() blocks the background thread so that the second cache
                    // read sees the update. Any exception leaves whatever was last read, which may
                    // be null.
                    if (offerList == null || offerList.appList == null
                            || offerList.appList.size() <= 0 || offerList.isExpired()) {
                        // update offer list
                        lib.updateOfferList(appId, secret, userId).get();
                        // get cached list again
                        offerList = lib.getCachedOffers(appId, secret, userId);
                    }
                } catch (Exception ignored) {
                }
                return offerList;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task task) throws Exception {
                // Runs on the UI thread. A null profile is still passed on, but nothing is
                // delivered once listener is null.
                if (task!= null && listener != null) {
                    onOffersLoaded((AdvertisingProfile) task.getResult());
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

}
