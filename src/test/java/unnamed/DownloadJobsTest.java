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
import static org.robolectric.Shadows.shadowOf;

/** A download a page starts, from the browser's name dialog to the download list's actions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private int port;

    @Before
    public void setUp() {
        Singletons.reset();
        DownloadManagerHelper.instance = null;
        port = ReplacementServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        Singletons.reset();
        DownloadManagerHelper.instance = null;
    }

    /** The first finished row (group 1; group 0 holds running downloads). */
    private static View row(DownloadListActivity list) {
        ExpandableListView view = list.findViewById(R.id.download_list);
        return view.getExpandableListAdapter().getChildView(1, 0, true, null, new FrameLayout(list));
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
        DownloadEngineTest.await(() -> list.getString(R.string.download_open).contentEquals(
                ((android.widget.TextView) row(list).findViewById(R.id.download_item_action)).getText()));
        row(list).findViewById(R.id.download_item_action).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        list.findViewById(R.id.edit_icon_button).performClick();
        ExpandableListView rows = list.findViewById(R.id.download_list);
        list.onChildClick(rows, row(list), 1, 0, 0);
        list.findViewById(R.id.download_cancel_bar).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_7f09017e).performClick();
        confirm.findViewById(R.id.id_7f090114).performClick();
        DownloadEngineTest.await(() -> !file.exists() && list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
    }
}
