/*
 * Checks the marked-ad screen against the store behind AdBlockHosts. Two marks are reported, and
 * reportUrl hands them to a worker handler. syncWorker waits for that handler before the screen is
 * opened, and again after a delete before the store is queried. waitForRows idles the main looper
 * until the list shows the expected count. Selecting a row and pressing delete empties the list at
 * once, shows the no-data area and leaves no rows in the store.
 */
package com.selvivo.browser.adblock;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvivo.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AdBlockHosts;
import unnamed.AppHolder;
import unnamed.HandlerHolder;
import unnamed.MarkedAdQuery;
import unnamed.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marks made on a page show on the marked-ad screen, and deleting one there removes it from the store. */
@RunWith(RobolectricTestRunner.class)
public class MarkedAdManageActivityTest {

    @Before
    public void setUp() {
        // Static singletons persist across tests in one JVM, so they are reset before each test.
        Singletons.reset();
    }

    /** Waits until the ad-block worker has handled what was sent before. */
    public static void syncWorker() throws InterruptedException {
        // A handler runs its messages in the order they were posted, so this no-op only counts
        // down after everything posted earlier has been handled; the assert fails if that takes
        // over five seconds.
        final CountDownLatch done = new CountDownLatch(1);
        HandlerHolder.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Polls at most 50 times, 50 ms apart (about 2.5 s), idling the main looper so results posted
     * to it reach the adapter. It does not assert; the caller checks the count. A last idle
     * flushes anything posted during the final sleep.
     */
    private static ListView waitForRows(MarkedAdManageActivity activity, int rows) throws InterruptedException {
        ListView list = activity.findViewById(R.id.marked_ad_listview);
        for (int i = 0; i < 50 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void marksAreListedAndDeleted() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        AdBlockHosts.reportUrl("http://www.news.example/story", "div.banner");
        AdBlockHosts.reportUrl("http://news.example/other", "#side-ad");
        // Both reports must be stored before the screen queries, or the list could open short.
        syncWorker();

        MarkedAdManageActivity activity = Robolectric.buildActivity(MarkedAdManageActivity.class).setup().get();
        ListView list = waitForRows(activity, 1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The item click selects the row, and the delete button acts on that selection.
        list.performItemClick(row, 0, 0);
        activity.findViewById(R.id.list_delete_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_area).getVisibility());
        // Removing the mark from the store goes through the worker, so it is flushed before the
        // store is read.
        syncWorker();

        Cursor stored = MarkedAdQuery.queryMarkedAds(null);
        assertEquals(0, stored.getCount());
        stored.close();
    }
}
