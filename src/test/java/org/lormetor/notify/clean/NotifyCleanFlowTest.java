package org.lormetor.notify.clean;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CleanListener;
import unnamed.FooterItem;
import unnamed.FuncCard;
import unnamed.MemoryItem;
import unnamed.NotifyCanceller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notify-clean result feed: the freed memory first, a card only for a feature the host has
 * not turned on, and a used card goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyCleanFlowTest {

    @After
    public void tearDown() {
        NotifyCanceller.cleanListener = null;
    }

    @Test
    public void cleanFeedOffersOnlyUnhandledFeaturesAndDropsAUsedCard() {
        final List<String> clicks = new ArrayList<>();
        NotifyCanceller.cleanListener = new CleanListener() {
            public boolean isCallHandled() {
                return false;
            }

            public boolean isLockHandled() {
                return true;
            }

            public void onCallClick() {
                clicks.add("call");
            }

            public void onLockClick() {
                clicks.add("lock");
            }

            public Class getResultActivity() {
                return Activity.class;
            }
        };
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanFlowActivity.class)
                .putExtra("total_free_memory", 3L * 1024 * 1024);
        NotifyCleanFlowActivity activity = Robolectric.buildActivity(NotifyCleanFlowActivity.class, start).setup().get();
        shadowOf(getMainLooper()).idle();

        // No ad fills: memory row, the call card, the footer.
        List<Object> items = activity.adapter.items;
        assertEquals(3, items.size());
        assertEquals(3L * 1024 * 1024, ((MemoryItem) items.get(0)).totalFreeMemory);
        FuncCard card = (FuncCard) items.get(1);
        assertTrue(items.get(2) instanceof FooterItem);

        card.clickListener.onClick(null);
        assertEquals(Arrays.asList("call"), clicks);
        assertEquals(2, activity.adapter.items.size());
    }

}
