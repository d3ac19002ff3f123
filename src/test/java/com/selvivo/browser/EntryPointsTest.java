package com.selvivo.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.selvivo.browser.dialog.WebViewUnavailableDialogActivity;
import com.selvivo.browser.main.CustomPlayReceiver;
import com.selvivo.widgets.SearchWidgetProvider;
import com.tools.athene.MonitorReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import unnamed.PrefsReader;
import unnamed.SearchNotifyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry points started from outside: install referrer, package monitor, search widget and notification, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void referrer(String value) {
        new CustomPlayReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
    }

    private String shareCode() {
        return PrefsReader.getString(app, "service_process_sp", "sp_key_millionaire_share_icode", null);
    }

    @Test
    public void installReferrerKeepsShareCodesOfTheFirstReferrerOnly() {
        referrer("utm_source=x&icode=zz&iversion=1");
        assertNull("a referrer not starting with id carries no codes", shareCode());
        app.getSharedPreferences("neptune", Context.MODE_PRIVATE).edit().clear().commit();
        referrer("id=7&icode=ab&iversion=3");
        assertEquals("ab", shareCode());
        assertEquals("3", PrefsReader.getString(app, "service_process_sp", "sp_key_millionaire_share_iversion", null));
        referrer("id=8&icode=cd&iversion=4");
        assertEquals("ab", shareCode());
    }

    @Test
    public void installedPackageIsDroppedFromTheWatchList() {
        Set<String> watched = new HashSet<>();
        watched.add("org.example.game");
        watched.add("org.example.other");
        PrefsReader.putStringSet(app, "sp_athena", "app_name", watched);
        PrefsReader.putString(app, "sp_athena", "org.example.game", "card");
        new MonitorReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")));
        Set<String> left = PrefsReader.getStringSet(app, "sp_athena", "app_name");
        assertFalse(left.contains("org.example.game"));
        assertTrue(left.contains("org.example.other"));
        assertEquals("null", PrefsReader.getString(app, "sp_athena", "org.example.game", "null"));
    }

    @Test
    public void searchWidgetTapOpensWebSearchAndNotifyBarStartsItsService() {
        Intent search = new Intent("com.selvivo.browser.action.WEB_SEARCH").setPackage("com.millionaire.aries");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "SearchScreen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(search, info);
        new SearchWidgetProvider().onReceive(app, new Intent().setData(Uri.parse("apus:" + R.id.container)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.action.WEB_SEARCH", started.getAction());
        assertFalse(started.hasExtra("hasClickVoiceBtn"));
        new SearchWidgetProvider().onReceive(app, new Intent().setData(Uri.parse("apus:" + R.id.widget_keyboard_icon)));
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("hasClickVoiceBtn", false));

        shadowOf(app).clearStartedServices();
        SearchNotifyManager.getInstance(app).showSearchNotification();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("org.tercel.searchnotify.show.searchbox.notification", service.getAction());
        assertEquals(new ComponentName(app, "org.tercel.searchnotification.service.SearchNotifyService"), service.getComponent());
    }

    @Test
    public void webViewUnavailableDialogEndsTheScreenWhenConfirmed() {
        Activity activity = Robolectric.setupActivity(WebViewUnavailableDialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifyJobAsksForTheNotificationTextOnce() {
        final int[] received = {0};
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("action_update_notify_text"), Context.RECEIVER_NOT_EXPORTED);
        com.selvivo.browser.service.NotifyJobService job = Robolectric.setupService(com.selvivo.browser.service.NotifyJobService.class);
        assertFalse(job.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
    }
}
