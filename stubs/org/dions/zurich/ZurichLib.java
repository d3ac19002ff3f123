package org.dions.zurich;

import android.content.Context;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the own-app offer SDK. There is no offer server, so an update finds nothing and
 * the cached list stays empty.
 */
public final class ZurichLib {
    private static ZurichLib instance;

    private ZurichLib() {
    }

    public static synchronized ZurichLib getInstance(Context context) {
        if (instance == null) {
            instance = new ZurichLib();
        }
        return instance;
    }

    /** The cached offers: always an empty list here. */
    public AdvertisingProfile getCachedOffers(String appId, String secret, String userId) {
        return new AdvertisingProfile();
    }

    /** Asks the offer server for a new list; done at once, with nothing fetched. */
    public Future<Void> updateOfferList(String appId, String secret, String userId) {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        task.run();
        return task;
    }
}
