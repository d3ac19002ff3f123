/*
 * Runs the download engine end to end under Robolectric, against a local HTTP server on the port
 * that ReplacementServer.start() returns. Each test enqueues a request through
 * DownloadManagerHelper, polls the provider until the row reaches the state it expects, and then
 * checks the saved bytes. Rows are read two ways: through helper.query, which gives the list's
 * translated columns, and straight from the provider's raw status column. They are changed with
 * provider updates shaped like the ones the download list writes. Singletons are cleared before
 * and after each test, so every test gets a new helper and provider. DownloadJobsTest reuses the
 * static await and onMobileData helpers.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.location.EditDownloadFileNameActivity;
import com.selvivo.browser.download_v2.location.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A download enqueued as a page does it, run by the engine against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Built anew for each test, because setUp clears the cached instance before getInstance()
     * runs.
     */
    private DownloadManagerHelper helper;
    /**
     * Temporary folder used as the destination of every request that enqueue builds, so equal
     * names in different tests never meet on disk.
     */
    private File dir;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Both singleton stores are cleared before the provider is registered, so getInstance
        // builds a helper bound to this test's provider rather than one left over from an earlier
        // test.
        Singletons.reset();
        DownloadManagerHelper.instance = null;
        Robolectric.setupContentProvider(DownloadProvider.class, DownloadSettings.AUTHORITY);
        helper = DownloadManagerHelper.getInstance();
        dir = Files.createTempDirectory("downloads").toFile();
        port = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        // Cleared again so the next test, in this class or another, starts from the same blank
        // singletons.
        Singletons.reset();
        DownloadManagerHelper.instance = null;
    }

    /**
     * Overload with no network limit; -1 is also the value the wifi test writes later to lift its
     * limit.
     */
    private long enqueue(String name, String query) {
        return enqueue(name, query, -1);
    }

    /**
     * The name goes into both the URL path and the destination, so assertServedBytes can check the
     * saved content by that same name.
     */
    private long enqueue(String name, String query, int allowedNetworkTypes) {
        DownloadManagerHelper.Request request = new DownloadManagerHelper.Request(
                Uri.parse("http://127.0.0.1:" + port + "/download/" + name + "?" + query));
        request.allowedNetworkTypes = allowedNetworkTypes;
        request.setDestination(dir.getPath(), name);
        request.fileName = name;
        // Requested so that a finished download leaves a notification, which the first test reads
        // back by the download id.
        request.notifyOnComplete = true;
        return helper.enqueue(request);
    }

    /** A column of the list's view of the row, or null once the row is gone. */
    private String listColumn(long id, String column) {
        DownloadManagerHelper.DownloadQuery query = new DownloadManagerHelper.DownloadQuery();
        query.ids = new long[]{id};
        query.includeAll = true;
        // includeAll asks for the row whatever its state; the method returns null when the cursor
        // is empty, for example after deleteDownloads has removed the row.
        try (Cursor cursor = helper.query(query)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    /**
     * Reads the provider's stored status with no translation, where the list's query translates
     * it: a row held for wifi reads STATUS_QUEUED_FOR_WIFI here but "64" through listColumn.
     * Returns -1 when no row has the id.
     */
    private int rawStatus(long id) {
        try (Cursor cursor = helper.resolver.query(helper.uri, new String[]{"status"}, "_id=?",
                new String[]{String.valueOf(id)}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls every 20 ms for up to 15000 ms, about 750 rounds, and fails with "timed out" once the
     * deadline passes.
     */
    static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper lets callbacks posted to the main thread run, so conditions
            // that depend on them can become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle after the condition holds, so main-thread work queued with the final
        // change has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Byte i must equal the low 8 bits of i * 31 + name.hashCode(); for example, byte 2 is (byte)
     * (62 + hash). Every byte up to size is compared, so a short file, a gap or a shifted range
     * fails at the first wrong byte.
     */
    private static void assertServedBytes(String name, File file, int size) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(size, bytes.length);
        for (int i = 0; i < size; i++) {
            assertEquals("byte " + i, (byte) (i * 31 + name.hashCode()), bytes[i]);
        }
    }

    /**
     * Counts the sticky list of sent broadcasts with the given action; the list can grow from the
     * engine's thread while it is being iterated.
     */
    private int broadcasts(String action) {
        while (true) {
            int count = 0;
            try {
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    count += action.equals(intent.getAction()) ? 1 : 0;
                }
                return count;
            } catch (java.util.ConcurrentModificationException e) {
                // The engine's thread sent another broadcast meanwhile: count again.
            }
        }
    }

    /**
     * Uses the helper's own id selection and arguments, so the where clause matches the form the
     * helper builds for a set of ids.
     */
    private void update(long id, ContentValues values) {
        long[] ids = {id};
        helper.resolver.update(helper.uri, values, DownloadManagerHelper.buildIdSelection(ids),
                DownloadManagerHelper.buildIdSelectionArgs(ids));
    }

    @Test
    public void enqueuedDownloadEndsAsFileAndFinishedRow() throws Exception {
        // One-slot array so the anonymous listener can hand the completed task back to the test
        // thread.
        final com.selvivo.browser.download_v2.DownloadTask[] completed = new com.selvivo.browser.download_v2.DownloadTask[1];
        helper.listeners.add(new DownloadListener() {
            public void onCreated(com.selvivo.browser.download_v2.DownloadTask task) {
            }

            public void onStarted(com.selvivo.browser.download_v2.DownloadTask task) {
            }

            public void onWaiting(com.selvivo.browser.download_v2.DownloadTask task) {
            }

            public void onProgressChanged(com.selvivo.browser.download_v2.DownloadTask task) {
            }

            public void onPaused(com.selvivo.browser.download_v2.DownloadTask task) {
            }

            public void onCompleted(com.selvivo.browser.download_v2.DownloadTask task) {
                completed[0] = task;
            }

            public void onFailed(com.selvivo.browser.download_v2.DownloadTask task) {
            }
        });
        final long id = enqueue("report.pdf", "size=150000");
        // Waits for both, because the list row and the listener callback are updated separately;
        // asserting after only one of them could find the other not yet set.
        await(() -> "8".equals(listColumn(id, "status")) && completed[0] != null);
        assertEquals(id, completed[0].mId);
        assertEquals(200, completed[0].mStatus);
        // Progress on the completed task equals the full 150000 bytes requested.
        assertEquals(150000, completed[0].mCurrentByte);

        File file = new File(dir, "report.pdf");
        assertServedBytes("report.pdf", file, 150000);
        assertEquals(file.getPath(), listColumn(id, "local_filename"));
        assertEquals("150000", listColumn(id, "total_size"));
        assertEquals("application/pdf", listColumn(id, "media_type"));
        // Exactly one completion broadcast is sent for this download.
        assertEquals(1, broadcasts("com.selvivo.action.DOWNLOAD_COMPLETE"));

        // The finished notice opens the list through the download receiver, until marked seen.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the download id narrowed to int.
        Notification notice = shadowOf(notifications).getNotification((int) id);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.selvivo.browser.download.DOWNLOAD_LIST", open.getAction());
        assertEquals(ContentUris.withAppendedId(helper.uri, id), open.getData());
        helper.markViewed(id);
        // After markViewed the notification is gone and the row's visibility column reads 0.
        assertEquals(0, shadowOf(notifications).size());
        try (Cursor row = helper.resolver.query(open.getData(), new String[]{"visibility"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(0));
        }

        // The same name again is saved beside the first file, not over it.
        final long again = enqueue("report.pdf", "size=10");
        await(() -> "8".equals(listColumn(again, "status")));
        assertServedBytes("report.pdf", new File(dir, "report-1.pdf"), 10);
    }

    /** The phone is on mobile data. */
    static void onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileDataUntilAllowed() throws Exception {
        // Mobile data is set before enqueueing, so the engine sees it on its first check of the
        // network.
        onMobileData();
        // The value 2, which the test name ties to wifi only, is stored as the row's allowed
        // network types.
        final long id = enqueue("song.mp3", "size=5000", 2);
        await(() -> rawStatus(id) == DownloadSettings.Impl.STATUS_QUEUED_FOR_WIFI);
        assertEquals("64", listColumn(id, "status"));
        // No file is created while the row is held for wifi.
        assertFalse(new File(dir, "song.mp3").exists());

        // What the list writes once the user accepts mobile data.
        ContentValues allow = new ContentValues();
        allow.put("allowed_network_types", -1);
        // Once -1 is stored, the held row runs on mobile data and finishes.
        update(id, allow);
        await(() -> "8".equals(listColumn(id, "status")));
        assertServedBytes("song.mp3", new File(dir, "song.mp3"), 5000);
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        // The test relies on the rate parameter to catch the transfer partway through.
        final long id = enqueue("movie.mp4", "size=400000&rate=200000");
        // Waits for some bytes before pausing, so that a partial file exists to resume from.
        await(() -> {
            String done = listColumn(id, "bytes_so_far");
            return done != null && Long.parseLong(done) > 0;
        });
        ContentValues pause = new ContentValues();
        // Writing control 1 moves the row to STATUS_PAUSED_BY_APP, which the list shows as "4".
        pause.put("control", 1);
        update(id, pause);
        await(() -> rawStatus(id) == DownloadSettings.Impl.STATUS_PAUSED_BY_APP);
        assertEquals("4", listColumn(id, "status"));
        long kept = new File(dir, "movie.mp4").length();
        // The partial file must hold more than 0 and fewer than 400000 bytes, which proves the
        // pause cut the transfer short.
        assertTrue(kept > 0 && kept < 400000);

        ContentValues resume = new ContentValues();
        // Resuming writes status 190 and control 0 together.
        resume.put("status", 190);
        resume.put("control", 0);
        update(id, resume);
        await(() -> "8".equals(listColumn(id, "status")));
        // The full byte check fails on any gap or repeated range at the point where the transfer
        // resumed.
        assertServedBytes("movie.mp4", new File(dir, "movie.mp4"), 400000);
    }

    @Test
    public void failedDownloadRetriesAndDeletingStopsAndDropsThePartialFile() throws Exception {
        // The query status=404 ends in a failed row, which the list shows as "16".
        final long failed = enqueue("gone.zip", "status=404");
        await(() -> "16".equals(listColumn(failed, "status")));
        DownloadListAdapter.DownloadItem item = new DownloadListAdapter.DownloadItem();
        // The list's reason column is parsed into the item that DownloadErrorMessages maps to the
        // not-found text.
        item.reason = Integer.parseInt(listColumn(failed, "reason"));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.selvivo.browser.R.string.download_error_not_found),
                DownloadErrorMessages.getErrorMessage(RuntimeEnvironment.getApplication(), item));
        assertEquals(1, broadcasts("ace_browser_download_failed"));

        // Retry as the list does it: the row is reset and runs again.
        ContentValues retry = new ContentValues();
        // Resets progress, total size, saved path and status, as the list's retry does; the same
        // query fails again.
        retry.put("current_bytes", 0);
        retry.put("total_bytes", -1);
        retry.putNull("_data");
        retry.put("status", 190);
        update(failed, retry);
        // The second failure broadcast shows that the reset row ran again.
        await(() -> broadcasts("ace_browser_download_failed") == 2);

        // Large and slow, so the download is still running when it is deleted.
        final long running = enqueue("big.bin", "size=2000000&rate=100000");
        final File file = new File(dir, "big.bin");
        // Waits for the partial file to appear, so the delete has a file to remove.
        await(file::exists);
        // deleteDownloads returns the number of rows removed, here 1.
        assertEquals(1, helper.deleteDownloads(new long[]{running}));
        // The row is gone right away.
        assertEquals(null, listColumn(running, "status"));
        // The partial file may outlive the row for a while, so the test polls until it disappears.
        await(() -> !file.exists());
        assertFalse(file.exists());
    }

    /**
     * A page's download opens the name dialog; tapping the name opens the rename screen with it,
     * the new name (its extension kept) comes back to the dialog; tapping the location opens the
     * folder explorer, whose choice comes back too, and the file is saved under both.
     */
    @Test
    public void fileRenamedAndPlacedBeforeSavingIsSavedThere() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set on the page's ConnectivityManager before the controller queues the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        com.selvivo.browser.download_v2.DownloadController controller = new com.selvivo.browser.download_v2.DownloadController(page);
        controller.enqueueDownload(page, true, "http://127.0.0.1:" + port + "/download/report.pdf?size=10",
                "report.pdf", "test-agent", null, "application/pdf", 10, "http://page.example/");
        // The name dialog the controller opened for this request is the first entry of its task
        // list.
        DownloadFileNameDialog dialog = controller.taskList.get(0);
        dialog.nameInput.performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("report.pdf", edit.getStringExtra("param_file_name"));

        EditDownloadFileNameActivity rename = Robolectric.buildActivity(EditDownloadFileNameActivity.class, edit).setup().get();
        EditText input = rename.findViewById(R.id.download_setting_edit_input);
        // The rename screen shows the name without its extension.
        assertEquals("report", input.getText().toString());
        input.setText("bad!name");
        rename.findViewById(R.id.setting_save_button).performClick();
        // A name containing "!" is rejected, and the screen stays open.
        assertFalse(rename.isFinishing());
        input.setText("annual");
        rename.findViewById(R.id.setting_save_button).performClick();
        assertTrue(rename.isFinishing());
        // refreshContent rereads the name that the rename screen saved; the .pdf extension is
        // kept.
        dialog.refreshContent();
        assertEquals("annual.pdf", dialog.getFileName());

        // The folder: the location opens the explorer; the storage root is chosen with OK.
        dialog.findViewById(R.id.id_7f0905e6).performClick();
        Intent explore = shadowOf(page).getNextStartedActivity();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, explore).setup().get();
        java.util.ArrayList<android.view.View> crumbs = new java.util.ArrayList<>();
        // Finds the breadcrumb whose text is the internal storage label, then taps it to move to
        // the storage root.
        explorer.findViewById(R.id.path_indicator).findViewsWithText(crumbs,
                explorer.getString(R.string.internal_storage), android.view.View.FIND_VIEWS_WITH_TEXT);
        crumbs.get(0).performClick();
        explorer.findViewById(R.id.btn_select).performClick();
        assertTrue(explorer.isFinishing());
        dialog.refreshContent();
        // The expected folder is the parent of AssetReader's download path.
        String root = new File(AssetReader.getDownloadPath()).getParent();
        assertEquals(root, ((android.widget.TextView) dialog.findViewById(R.id.id_7f0905e6)).getText().toString());

        dialog.btnConfirm.performClick();
        final File saved = new File(root, "annual.pdf");
        // Polls on length, because the file may exist before all 10 bytes are written.
        await(() -> saved.length() == 10);
        // The content is keyed by the URL's name, report.pdf, not by the saved name.
        assertServedBytes("report.pdf", saved, 10);
    }
}
