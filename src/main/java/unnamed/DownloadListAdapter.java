/*
 * Binds groups of download rows to an expandable list. Group 0 is titled as running and any other
 * group as done. Each child view is filled from one DownloadItem, and the item is put on the
 * action button as a tag, so this adapter's single onClick can pass it to itemActionListener.
 * editMode and thumbnailCache are read only while views are bound, so a change to either shows
 * only once rows are bound again.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The download list in two groups, unfinished then finished. A row shows the name, progress,
 * state and an action (pause, resume, retry or open); in edit mode a selection mark replaces the
 * action.
 */
public class DownloadListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private final Context context;
    /**
     * The caller's lists are kept by reference, not copied, so what they hold at bind time is what
     * the list shows.
     */
    private final ArrayList<ArrayList<DownloadItem>> groups;
    public DownloadItemActionListener itemActionListener;
    public boolean editMode;
    /**
     * Thumbnails of finished files, by row id, filled by the list screen off the main thread; null
     * for a file that has none, so it is not tried again.
     */
    public final Map<Long, Drawable> thumbnailCache = Collections.synchronizedMap(new HashMap<Long, Drawable>());

    /**
     * Outer positions are groups and inner positions are children; every getter indexes both
     * straight from the list view's positions.
     */
    public DownloadListAdapter(Context context, ArrayList<ArrayList<DownloadItem>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the provider row ids, so they stay with an item when the list is
        // re-sorted, as hasStableIds promises.
        return groups.get(groupPosition).get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.download_list_group, parent, false);
        int count = getChildrenCount(groupPosition);
        TextView title = view.findViewById(R.id.download_group_title);
        // Either title is formatted with the number of rows in the group.
        title.setText(context.getString(groupPosition == 0 ? R.string.download_group_running
                : R.string.download_group_done, count));
        // An empty group keeps no header.
        title.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
        DownloadItem item = groups.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.download_item_title)).setText(item.title);
        ImageView icon = view.findViewById(R.id.download_item_icon);
        // A cached thumbnail is used first. A missing or null entry falls back to an icon chosen
        // by status: 8 done, 16 failed, and any other state waiting.
        Drawable thumbnail = thumbnailCache.get(item.id);
        if (thumbnail != null) {
            icon.setImageDrawable(thumbnail);
        } else {
            icon.setImageResource(item.status == 8 ? R.drawable.ic_file_download_complete
                    : item.status == 16 ? R.drawable.ic_file_download_error : R.drawable.ic_file_download_waiting);
        }
        ProgressBar progress = view.findViewById(R.id.download_item_progress);
        progress.setVisibility(item.status == 8 ? View.GONE : View.VISIBLE);
        // The bar spins only while a row is running (2) with unknown size; a pending or paused row
        // of unknown size shows an empty bar instead.
        progress.setIndeterminate(item.totalSize <= 0 && item.status == 2);
        // The percentage multiplies before it divides, in long arithmetic. For example, 1048576 of
        // 4194304 bytes gives 104857600 / 4194304 = 25, where dividing first would give 0.
        progress.setProgress(item.totalSize > 0 ? (int) (item.bytesSoFar * 100 / item.totalSize) : 0);
        ((TextView) view.findViewById(R.id.download_item_status)).setText(statusText(item));

        TextView action = view.findViewById(R.id.download_item_action);
        action.setText(actionText(item.status));
        // A recycled view gets its tag replaced here, so a tap always reports the row now shown.
        action.setTag(item);
        action.setOnClickListener(this);
        // In edit mode the action button and the selection mark swap places.
        action.setVisibility(editMode ? View.GONE : View.VISIBLE);
        ImageView select = view.findViewById(R.id.group_select_icon);
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setImageResource(item.selected ? R.drawable.selected_selected : R.drawable.selected_unselected);
        return view;
    }

    /** "1.0 MB / 4.0 MB · Paused", or the size and date of a finished file. */
    private String statusText(DownloadItem item) {
        // A finished row shows its total size and last-modified date instead of progress.
        if (item.status == 8) {
            return FileSizeFormatter.format(item.totalSize) + "  "
                    + DateFormat.getDateFormat(context).format(item.lastModifiedTimestamp);
        }
        // The total is appended only when it is known (greater than 0). For example, "1.0 MB / 4.0
        // MB" or, with an unknown size, just "1.0 MB".
        String size = FileSizeFormatter.format(item.bytesSoFar)
                + (item.totalSize > 0 ? " / " + FileSizeFormatter.format(item.totalSize) : "");
        int state;
        switch (item.status) {
            case 1:
                state = R.string.download_status_pending;
                break;
            case 2:
                state = R.string.download_status_running;
                break;
            case 16:
                state = R.string.download_status_failed;
                break;
            // Every other status reads as paused, including 4 and the waiting states 32, 64 and
            // 1006.
            default:
                state = R.string.download_status_paused;
                break;
        }
        return size + "  " + context.getString(state);
    }

    /**
     * Returns a string resource id for the button label.
     */
    private static int actionText(int status) {
        switch (status) {
            case 2:
                return R.string.download_action_pause;
            case 8:
                return R.string.download_open;
            case 16:
                return R.string.dialog_download_retry;
            case 1:
                // A pending row shows the pending text on its button.
                return R.string.download_status_pending;
            default:
                // Any status not listed above, such as paused or waiting, gets resume.
                return R.string.download_resume;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored when no listener is set or when the tag is not an item.
        if (itemActionListener != null && v.getTag() instanceof DownloadItem) {
            itemActionListener.phoneDownloadAction((DownloadItem) v.getTag());
        }
    }

    /** One row of the list, read from the download provider. */
    public static class DownloadItem {
        /**
         * id is the provider row id; it is also the key into thumbnailCache and the child id.
         */
        public long id;
        public String title;
        public int status;
        public int reason;
        public long bytesSoFar;
        /**
         * A total of 0 or less means the size is unknown: no percentage is drawn and no total is
         * shown.
         */
        public long totalSize;
        public String mediaType;
        public long lastModifiedTimestamp;
        public String localUri;
        public String localFilename;
        public int allowedNetworkTypes;
        public String mediaproviderUri;
        /**
         * selected is only view state, drawn as the selection mark in edit mode.
         */
        public boolean selected;
    }
}
