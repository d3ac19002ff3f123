/*
 * Builds a download list adapter over two groups of hand-made items and checks the child rows it
 * inflates: the action label each status gets, the progress bar, the status text, and that a click
 * on the action reaches the adapter's itemActionListener. The group header and edit mode, which
 * hides the action and shows a selection mark, are checked on the same adapter.
 */
package unnamed;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Rows of the download list: state, progress, the action offered, and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {

    /**
     * Makes an item whose id and title come from its status, so the four items in the test also
     * differ in id and title.
     */
    private static DownloadListAdapter.DownloadItem item(int status, long done, long total) {
        DownloadListAdapter.DownloadItem item = new DownloadListAdapter.DownloadItem();
        item.id = status;
        item.title = "file" + status;
        item.status = status;
        item.bytesSoFar = done;
        item.totalSize = total;
        return item;
    }

    @Test
    public void rowsOfferTheActionTheirStateAllowsAndEditModeSwapsItForASelectionMark() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ArrayList<DownloadListAdapter.DownloadItem>> groups = new ArrayList<>();
        groups.add(new ArrayList<DownloadListAdapter.DownloadItem>());
        groups.add(new ArrayList<DownloadListAdapter.DownloadItem>());
        groups.get(0).add(item(2, 512, 2048));
        groups.get(0).add(item(4, 1024, 2048));
        // Nothing downloaded and a total of -1, yet the row still renders and offers retry.
        groups.get(0).add(item(16, 0, -1));
        groups.get(1).add(item(8, 2048, 2048));
        DownloadListAdapter adapter = new DownloadListAdapter(app, groups);
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // record the tapped item.
        final DownloadListAdapter.DownloadItem[] tapped = new DownloadListAdapter.DownloadItem[1];
        adapter.itemActionListener = item -> tapped[0] = item;
        FrameLayout parent = new FrameLayout(app);

        View running = adapter.getChildView(0, 0, false, null, parent);
        TextView action = running.findViewById(R.id.download_item_action);
        assertEquals(app.getString(R.string.download_action_pause), action.getText().toString());
        // Progress is the percentage of bytes done: 512 of 2048 gives 25.
        assertEquals(25, ((ProgressBar) running.findViewById(R.id.download_item_progress)).getProgress());
        // 2048 bytes show as 2.0 KB and 512 as plain bytes, followed by two spaces and the running
        // label.
        assertEquals("512 B / 2.0 KB  " + app.getString(R.string.download_status_running),
                ((TextView) running.findViewById(R.id.download_item_status)).getText().toString());
        action.performClick();
        assertSame(groups.get(0).get(0), tapped[0]);

        assertEquals(app.getString(R.string.download_resume), ((TextView) adapter.getChildView(0, 1, false, null, parent)
                .findViewById(R.id.download_item_action)).getText().toString());
        assertEquals(app.getString(R.string.dialog_download_retry), ((TextView) adapter.getChildView(0, 2, false, null, parent)
                .findViewById(R.id.download_item_action)).getText().toString());
        // Built as the last child of its group; the finished row hides its progress bar.
        View done = adapter.getChildView(1, 0, true, null, parent);
        assertEquals(app.getString(R.string.download_open),
                ((TextView) done.findViewById(R.id.download_item_action)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.download_item_progress).getVisibility());
        // The header's format argument is the number of children in group 0, three here.
        assertEquals(app.getString(R.string.download_group_running, 3), ((TextView) adapter.getGroupView(0, true, null, parent)
                .findViewById(R.id.download_group_title)).getText().toString());

        // Edit mode is read when a row is built, so a row inflated after setting it shows the
        // selection icon instead of the action.
        adapter.editMode = true;
        View editing = adapter.getChildView(0, 0, false, null, parent);
        assertEquals(View.GONE, editing.findViewById(R.id.download_item_action).getVisibility());
        assertEquals(View.VISIBLE, editing.findViewById(R.id.group_select_icon).getVisibility());
    }
}
