/*
 * Drives downloads through the browser's own screens under Robolectric. A page download reaches
 * the tab's WebView download listener, the name dialog's button queues it, and the tests then
 * build DownloadListActivity and tap its rows, dialogs, notifications and the DownloadReceiver as
 * a user would. Each test resets the singleton stores, starts the local server and reports a
 * connected wifi network, which a test may switch to mobile data. Teardown also closes open
 * windows. Waiting reuses DownloadEngineTest.await, which polls while idling the main looper. The
 * list is read through row and action, which give an empty result for an empty group, so polling
 * can go on.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadFinishTipActivity;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A download a page starts, from the browser's name dialog to the download list's actions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Port of the local server, read again for each test; every download URL is built on it.
     */
    private int port;

    @Before
    public void setUp() {
        Singletons.reset();
        DownloadManagerHelper.instance = null;
        port = ReplacementServer.start();
        // Wifi by default, so downloads start without the mobile-data prompt unless a test calls
        // onMobileData.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        Singletons.reset();
        DownloadManagerHelper.instance = null;
        // Closes windows left open by the activities and dialogs this test built.
        Singletons.closeWindows();
    }

    /** The first finished row (group 1; group 0 holds running downloads). */
    private static View row(DownloadListActivity list) {
        return row(list, 1);
    }

    private static View row(DownloadListActivity list, int group) {
        ExpandableListView view = list.findViewById(R.id.download_list);
        // An empty group gives a blank FrameLayout with no action view, so action() returns "" and
        // await keeps polling instead of throwing.
        if (view.getExpandableListAdapter().getChildrenCount(group) == 0) {
            return new FrameLayout(list);
        }
        // A fresh FrameLayout is passed as the parent each time, and no view is recycled, so each
        // call inflates the row's current state.
        return view.getExpandableListAdapter().getChildView(group, 0, true, null, new FrameLayout(list));
    }

    private static String action(View row) {
        View action = row.findViewById(R.id.download_item_action);
        // Returns "" when the row has no action view, so a caller's equals check is false rather
        // than throwing.
        return action == null ? "" : ((android.widget.TextView) action).getText().toString();
    }

    /** Starts a download as the page's renderer hands it over, and taps the name dialog's download button. */
    private SuperBrowserActivity download(String path, String mimeType, long length) {
        SuperBrowserActivity browser = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        // The browser keeps its controller in a private field, which is read by reflection to
        // reach the current tab's WebView.
        MainBrowserController controller = ReflectionHelpers.getField(browser, "controller");
        // Arguments follow WebView's DownloadListener: URL, user agent, content disposition (null
        // here), MIME type and content length.
        shadowOf(controller.tabManager.currentTab.webView).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:" + port + "/download/" + path, "agent", null, mimeType, length);
        // Idles once so the name dialog is shown, and again after the click so the queueing it
        // starts is posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_7f090114).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    /** On the first start the files already in the download folder are kept and listed as finished. */
    @Test
    public void firstStartListsTheFilesAlreadyInTheDownloadFolder() throws Exception {
        // The file is written into the download folder before the browser starts, so it is already
        // there on first start.
        File folder = new File(AssetReader.directory(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        File old = new File(folder, "notes.txt");
        java.nio.file.Files.write(old.toPath(), new byte[]{1, 2, 3});
        SuperBrowserActivity browser = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        // The step that the browser's first window focus sends.
        ((android.os.Handler) ReflectionHelpers.getField(browser, "handler")).sendEmptyMessage(5);
        final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        // The old file appears as a finished row whose action is Open.
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).equals(action(row(list))));
        // Listing the folder does not remove or replace the file.
        assertTrue(old.exists());
    }

    /** The server refuses the download: the list shows it failed, and its Retry saves the file. */
    @Test
    public void failedDownloadIsRetriedFromTheList() throws Exception {
        // The test relies on the busy=1 parameter to make the server refuse the first attempt.
        SuperBrowserActivity browser = download("slides.pdf?size=2000&busy=1", "application/pdf", 2000);
        final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        final String retry = list.getString(R.string.dialog_download_retry);
        // A failed download stays in group 0, and its action reads Retry.
        DownloadEngineTest.await(() -> retry.equals(action(row(list, 0))));
        row(list, 0).findViewById(R.id.download_item_action).performClick();
        Dialog failure = ShadowDialog.getLatestDialog();
        // The failure dialog shows the server error text formatted with the code 503.
        assertEquals(list.getString(R.string.download_error_server, 503),
                ((android.widget.TextView) failure.findViewById(R.id.id_7f090255)).getText().toString());
        failure.findViewById(R.id.id_7f090109).performClick();
        final File file = new File(AssetReader.directory(browser), "slides.pdf");
        // After the retry, the full 2000 bytes are saved and the row moves to the finished group
        // with Open.
        DownloadEngineTest.await(() -> file.length() == 2000 && list.getString(R.string.download_open).equals(action(row(list))));
    }

    /**
     * On mobile data the download button asks first; a file the page gave no type for is probed
     * (HEAD) before it is queued, and runs on mobile data once allowed.
     */
    @Test
    public void onMobileDataTheDownloadAsksFirstAndAnUntypedFileIsProbed() throws Exception {
        // Mobile data is set before the download, so the download button shows the warning dialog
        // instead of queueing.
        DownloadEngineTest.onMobileData();
        // The MIME type is null, which makes the browser probe the file before it is queued.
        SuperBrowserActivity browser = download("clip.mp4?size=1500", null, 1500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.mobile_network_warning),
                ((android.widget.TextView) confirm.findViewById(R.id.id_7f090255)).getText().toString());
        final File file = new File(AssetReader.directory(browser), "clip.mp4");
        confirm.findViewById(R.id.id_7f090114).performClick();
        // Confirming lets the download run on mobile data until all 1500 bytes are saved.
        DownloadEngineTest.await(() -> file.length() == 1500);
        final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).equals(action(row(list))));
    }

    /**
     * The finished download's notification opens the list through the download receiver and the
     * browser; the list shows the finished tip, whose action opens the file and closes the tip.
     */
    @Test
    public void finishedNotificationOpensTheListAndTheFinishedTip() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        download("tip.pdf?size=700", "application/pdf", 700);
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        final android.app.Notification[] finished = new android.app.Notification[1];
        // Scans all notifications each round, because the finished notice for tip.pdf can appear
        // after others and is matched by its title.
        DownloadEngineTest.await(() -> {
            for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
                if ("tip.pdf".equals(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                    finished[0] = shown;
                }
            }
            return finished[0] != null;
        });
        Intent tapped = shadowOf(finished[0].contentIntent).getSavedIntent();
        // The saved intent of the notice is fed to the receiver directly, as a tap would deliver
        // it.
        new com.selvivo.browser.download_v2.DownloadReceiver().onReceive(app, tapped);
        Intent toBrowser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.download.click.notification", toBrowser.getAction());
        // The intent to the browser carries the finished status 200.
        assertEquals(200, toBrowser.getIntExtra("com.selvivo.browser.download.status", 0));

        // The browser handles the intent through newIntent and starts the list, and the list
        // started with that intent then starts the finished tip.
        Robolectric.buildActivity(SuperBrowserActivity.class).setup().newIntent(toBrowser);
        Intent toList = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), toList.getComponent().getClassName());
        Robolectric.buildActivity(DownloadListActivity.class, toList).setup();
        Intent toTip = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadFinishTipActivity.class.getName(), toTip.getComponent().getClassName());
        DownloadFinishTipActivity tip = Robolectric.buildActivity(DownloadFinishTipActivity.class, toTip).setup().get();
        assertEquals("tip.pdf", ((android.widget.TextView) tip.findViewById(R.id.notification_title)).getText().toString());
        tip.findViewById(R.id.notification_action).performClick();
        // The tip's action opens the file with ACTION_VIEW and closes the tip.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(tip.isFinishing());
    }

    /**
     * The tab's download listener (what the renderer calls for a file answer) opens the name
     * dialog; its download button saves the file, which the list shows, opens, and deletes with
     * the file.
     */
    @Test
    public void fileFromAPageIsSavedListedOpenedAndDeletedWithItsFile() throws Exception {
        SuperBrowserActivity browser = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        MainBrowserController controller = ReflectionHelpers.getField(browser, "controller");
        android.webkit.WebView page = controller.tabManager.currentTab.webView;
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:" + port + "/download/notes.pdf?size=3000",
                "agent", null, "application/pdf", 3000);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.id_7f090114).performClick();
        final File file = new File(AssetReader.directory(browser), "notes.pdf");
        DownloadEngineTest.await(() -> file.length() == 3000);

        final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        // contentEquals compares the text with the label whatever CharSequence type the TextView
        // holds.
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).contentEquals(
                ((android.widget.TextView) row(list).findViewById(R.id.download_item_action)).getText()));
        row(list).findViewById(R.id.download_item_action).performClick();
        // Tapping Open on a finished row starts ACTION_VIEW with the file's MIME type.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        list.findViewById(R.id.edit_icon_button).performClick();
        ExpandableListView rows = list.findViewById(R.id.download_list);
        // In edit mode, a click on group 1, child 0 selects the finished row for deletion.
        list.onChildClick(rows, row(list), 1, 0, 0);
        list.findViewById(R.id.download_cancel_bar).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_7f09017e).performClick();
        confirm.findViewById(R.id.id_7f090114).performClick();
        // The file is removed along with the row, and the list falls back to its empty view.
        DownloadEngineTest.await(() -> !file.exists() && list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
    }

    /** The list opened with no downloads shows a download started while it is open. */
    @Test
    public void emptyListShowsADownloadStartedWhileItIsOpen() throws Exception {
        final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        // With no downloads, the list starts on its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());
        download("late.pdf?size=800", "application/pdf", 800);
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).equals(action(row(list))));
        // The new row replaces the empty view once it arrives.
        assertEquals(View.GONE, list.findViewById(R.id.emptyview).getVisibility());
    }

    /**
     * Leaving and coming back to the list while in edit mode, then leaving edit mode: a download
     * started afterwards still shows up in the list.
     */
    @Test
    public void listStillRefreshesAfterResumingInEditMode() throws Exception {
        download("first.pdf?size=600", "application/pdf", 600);
        org.robolectric.android.controller.ActivityController<DownloadListActivity> screen =
                Robolectric.buildActivity(DownloadListActivity.class).setup();
        final DownloadListActivity list = screen.get();
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).equals(action(row(list))));
        list.findViewById(R.id.edit_icon_button).performClick();
        // Pausing and resuming while in edit mode is the step whose aftermath this test checks.
        screen.pause().resume();
        list.findViewById(R.id.download_cancel_bar).performClick(); // nothing selected: leaves edit mode
        download("second.pdf?size=600", "application/pdf", 600);
        final ExpandableListView rows = list.findViewById(R.id.download_list);
        // The second download arrives as a second finished row, which shows that the list still
        // refreshes.
        DownloadEngineTest.await(() -> rows.getExpandableListAdapter().getChildrenCount(1) == 2);
    }

    /**
     * The download receiver starts the engine's service on boot, on a wake-up and when a network
     * connects (not when one is lost), and tracks a page download (not an APK) from start to end.
     */
    @Test
    public void downloadReceiverWakesTheServiceAndTracksDownloads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.selvivo.browser.download_v2.DownloadReceiver receiver = new com.selvivo.browser.download_v2.DownloadReceiver();
        // Drains the services the app started on its own, so each assertion below sees only what
        // the receiver started.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the app started itself
        }
        String service = com.selvivo.browser.service.CoreService.class.getName();
        // Boot, the wake-up action and a connected network each start CoreService.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(app, new Intent("com.selvivo.browser.download.DOWNLOAD_WAKEUP"));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.DISCONNECTED)));
        // A lost network starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedService());
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Start broadcasts are tracked for a page file but not for an .apk title.
        receiver.onReceive(app, new Intent("com.selvivo.action.DOWNLOAD_START")
                .putExtra("extra_download_id", 4242L).putExtra("extra_download_title", "minutes.pdf"));
        receiver.onReceive(app, new Intent("com.selvivo.action.DOWNLOAD_START")
                .putExtra("extra_download_id", 4243L).putExtra("extra_download_title", "tool.apk"));
        // DownloadState is a singleton, so it holds what the receiver recorded.
        DownloadState state = DownloadState.getInstance();
        assertTrue(state.downloadIds.contains(4242L));
        assertTrue(!state.downloadIds.contains(4243L));
        // Completion drops the id from the tracked set and records the title and id of the last
        // finished download.
        receiver.onReceive(app, new Intent("com.selvivo.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", 4242L)
                .putExtra("extra_download_status", 200).putExtra("extra_download_title", "minutes.pdf"));
        assertTrue(!state.downloadIds.contains(4242L));
        assertEquals("minutes.pdf", state.downloadTitle);
        assertEquals(4242L, state.downloadId);
    }
}
