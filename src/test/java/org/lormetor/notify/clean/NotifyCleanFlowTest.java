/*
 * Runs the notify-clean path end to end. Faked running processes with per-pid memory from
 * ProcessMemoryShadow, plus a white list in the optimizer provider, feed a screen-on event that
 * posts the clean notification. Its intent opens the middle activity, which stops apps and then
 * starts the result feed with the freed bytes. The second test builds the feed directly and checks
 * which cards a CleanListener lets in. Both tests set static state, which tearDown clears after
 * each run.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AggSdkEnv;
import unnamed.CleanConfig;
import unnamed.CleanListener;
import unnamed.FooterItem;
import unnamed.FuncCard;
import unnamed.MemoryItem;
import unnamed.NotifyCanceller;
import unnamed.OptimizerDbHelper;
import com.selvatia.taskmanager.OptimizerProvider;
import com.selvivo.browser.ProcessMemoryShadow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notify-clean result feed: the freed memory first, a card only for a feature the host has
 * not turned on, and a used card goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyCleanFlowTest {

    /**
     * cleanListener and PSS_KB are static and would outlive a test; clearing them keeps one test's
     * listener and memory table from reaching the next.
     */
    @After
    public void tearDown() {
        NotifyCanceller.cleanListener = null;
        ProcessMemoryShadow.PSS_KB.clear();
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void screenOnOffersTheCleanWhoseNotificationCleansAndLeadsToTheResult() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Two other apps with pids 1 and 2; the pid is the key into PSS_KB below.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo("com.other.game", 1, new String[]{"com.other.game"}));
        processes.add(new ActivityManager.RunningAppProcessInfo("com.other.chat", 2, new String[]{"com.other.chat"}));
        shadowOf(am).setProcesses(processes);
        // Values are in KB: 120 MB for the game and 80 MB for the chat app.
        ProcessMemoryShadow.PSS_KB.put(1, 120 * 1024);
        ProcessMemoryShadow.PSS_KB.put(2, 80 * 1024);
        // The chat app is on the task manager's white list.
        ContentValues white = new ContentValues();
        white.put(OptimizerDbHelper.COLUMN_PACKAGE, "com.other.chat");
        white.put(OptimizerDbHelper.COLUMN_TYPE, OptimizerDbHelper.TYPE_WHITE);
        // The insert marks the chat package as white-listed in the provider the clean consults.
        Robolectric.setupContentProvider(OptimizerProvider.class, "com.selvatia.taskmanager.optimizer")
                .insert(OptimizerProvider.CONTENT_URI, white);
        CleanConfig.reportPermissions(app);
        AggSdkEnv env = AggSdkEnv.getInstance(app);
        env.notifyCleanAdsEnabled = true;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The receiver is called directly rather than through a broadcast, so the notification is
        // already posted on the next line.
        env.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // 111001 is the id the clean notification is posted under; the final check reuses it.
        Notification notification = shadowOf(nm).getNotification(111001);
        assertNotNull(notification);
        // The saved intent is what a tap on the notification would launch, and the middle activity
        // is built from it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyCleanMiddleActivity.class.getName(), open.getComponent().getClassName());

        NotifyCleanMiddleActivity middle = Robolectric.buildActivity(NotifyCleanMiddleActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses, so the
        // game was stopped and the white-listed app was not.
        assertEquals("the clean stops the background app, not the white-listed one", "com.other.game", shadowOf(am).getBackgroundPackage());
        // The result feed starts after a delay; advancing the clock six seconds lets it fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent result = shadowOf(middle).getNextStartedActivity();
        assertEquals(NotifyCleanFlowActivity.class.getName(), result.getComponent().getClassName());
        // Worked out: 120 × 1024 KB of PSS is 122,880 KB, and times 1024 that gives 125,829,120
        // bytes. The chat app's 80 MB is left out.
        assertEquals("only the stopped app's memory counts", 120L * 1024 * 1024, result.getLongExtra("total_free_memory", 0));
        NotifyCleanFlowActivity flow = Robolectric.buildActivity(NotifyCleanFlowActivity.class, result).setup().get();
        // The feed's first item carries the same byte total it was started with.
        assertEquals(120L * 1024 * 1024, ((MemoryItem) flow.adapter.items.get(0)).totalFreeMemory);

        // Notifications are cleared first so that a second posting would show; the null below
        // means a screen-on right after a clean posts nothing.
        nm.cancelAll();
        env.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull("not offered again right after a clean", shadowOf(nm).getNotification(111001));
    }

    @Test
    public void cleanFeedOffersOnlyUnhandledFeaturesAndDropsAUsedCard() {
        final List<String> clicks = new ArrayList<>();
        NotifyCanceller.cleanListener = new CleanListener() {
            // Call is reported as not handled and lock as handled, so only the call feature should
            // get a card.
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
        // Passes 3 MB, in bytes, as the freed amount.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanFlowActivity.class)
                .putExtra("total_free_memory", 3L * 1024 * 1024);
        NotifyCleanFlowActivity activity = Robolectric.buildActivity(NotifyCleanFlowActivity.class, start).setup().get();
        shadowOf(getMainLooper()).idle();

        // No ad fills: memory row, the call card, the footer.
        List<Object> items = activity.adapter.items;
        // Three items: the memory row, the call card and the footer. No lock card appears because
        // the listener reports lock as handled.
        assertEquals(3, items.size());
        assertEquals(3L * 1024 * 1024, ((MemoryItem) items.get(0)).totalFreeMemory);
        FuncCard card = (FuncCard) items.get(1);
        assertTrue(items.get(2) instanceof FooterItem);

        // The card's listener is invoked directly, with no view.
        card.clickListener.onClick(null);
        assertEquals(Arrays.asList("call"), clicks);
        // The used card is removed, leaving the memory row and footer.
        assertEquals(2, activity.adapter.items.size());
    }

}
