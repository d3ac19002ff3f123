/*
 * Lists every download record in an expandable list with two groups: group 0 holds every row whose
 * status is not 8 and group 1 holds the rows with status 8. The cursor comes from
 * DownloadManagerHelper, and onResume registers two observers on it: a content change calls
 * requeryCursor, and the data-set callback that follows a requery runs reloadCursorData and
 * refreshEmptyState. Tapping a row outside edit mode is routed by status to opening the file,
 * pausing, resuming or a failure dialog, each of which writes to the row through the helper's
 * resolver and uri. Edit mode lets rows be selected for bulk deletion, which runs on TaskExecutor
 * with suppressRefresh set and ends with one requery.
 */
package com.selvivo.browser.download_v2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.EditListTitleView;
import com.selvivo.browser.widgets.TitleBar;

import java.io.File;
import java.util.ArrayList;

import unnamed.AssetReader;
import unnamed.BrowserSettings;
import unnamed.BottomConfirmDialog;
import unnamed.DownloadErrorMessages;
import unnamed.DownloadItemActionListener;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManagerHelper;
import unnamed.DownloadSettings;
import unnamed.NetworkStateHelper;
import unnamed.StatsReporter;
import unnamed.ThemeHelper;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

/**
 * The activity is its own listener: onClick handles the back button, the edit icon and the bottom
 * bar; onChildClick and onItemLongClick handle list rows; and phoneDownloadAction receives actions
 * raised inside the adapter's rows.
 */
public class DownloadListActivity extends ThemeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, DownloadItemActionListener {
    private TitleBar titleBar;
    private EditListTitleView editTitleView;
    private ExpandableListView expandableList;
    private FrameLayout emptyView;
    private ImageView closeButton;
    private ImageView editButton;
    private LinearLayout editBottomBar;
    /**
     * Stays null when the first query yields no cursor, because onCreate builds it only in that
     * branch, which is why most uses check for null first.
     */
    DownloadListAdapter adapter;

    /**
     * Shared singleton; onCreate points its uri at the all-downloads content URI, and every pause,
     * resume, retry and delete in this class writes through that uri and the helper's resolver.
     */
    DownloadManagerHelper downloadManagerHelper;
    /**
     * Result of the query kept in the query field; reloadCursorData walks it from its current
     * position, requeryCursor refreshes it, and onDestroy closes it.
     */
    private Cursor cursor;
    private DownloadManagerHelper.DownloadQuery query;  // 查询结果参数
    private int idColumnIndex;  // 数据库索引的id列的数据

    /**
     * While true, both observers skip reloading, so selected flags set on the items in
     * groupedItems are not replaced by freshly built items.
     */
    private boolean inEditMode; // 是否处于编辑模式
    /**
     * Triggers requeryCursor on content changes; registered with dataSetObserver in onResume and
     * removed in onPause.
     */
    private ContentChangeObserver contentObserver = new ContentChangeObserver();
    /**
     * Receives the callback that follows each requery; it rebuilds the groups and clears the
     * requerying flag.
     */
    private DataChangeObserver dataSetObserver = new DataChangeObserver();

    /**
     * After onCreate it holds exactly two lists, and the adapter is built on these same list
     * objects, so adding, removing or clearing items here shows in the list after
     * notifyDataSetChanged.
     */
    ArrayList<ArrayList<DownloadListAdapter.DownloadItem>> groupedItems = null;

    /**
     * Written to the instance state bundle under isSortedBySize and read back in
     * onRestoreInstanceState.
     */
    private boolean sortedBySize = false;

    // 批量删除期间暂停刷新列表
    boolean suppressRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        editBottomBar = findViewById(R.id.download_cancel_bar);
        editBottomBar.setOnClickListener(this);
        editTitleView = findViewById(R.id.title_edit);
        editTitleView.setViewClickListener(editListener);
        titleBar = findViewById(R.id.main_title);
        titleBar.setTitleText(appContext.getString(R.string.downloadpage));
        closeButton = findViewById(R.id.back_button);
        closeButton.setOnClickListener(this);
        editButton = findViewById(R.id.edit_icon_button);
        editButton.setOnClickListener(this);
        expandableList = findViewById(R.id.download_list);
        expandableList.setOnChildClickListener(this);
        expandableList.setOnItemLongClickListener(this);
        emptyView = findViewById(R.id.emptyview);
        TextView emptyText = findViewById(R.id.empty_text);
        Drawable topDrawable = appContext.getResources().getDrawable(R.drawable.downloadpage_empty_icon);
        // Night mode uses fixed colours for the empty icon, background, empty text, edit title,
        // clear button and edit icon; otherwise ThemeHelper supplies them from the current theme.
        if(BrowserSettings.getInstance().nightMode) {
            topDrawable.setColorFilter(0xFF656972, PorterDuff.Mode.MULTIPLY);
            View root = findViewById(R.id.root);
            root.setBackgroundColor(0xFF12171A);
            emptyText.setTextColor(0x80919EA9);
            editTitleView.setBackgroundColor(0xFF7E7EE3);
            TextView clearButton = findViewById(R.id.cancel_button);
            clearButton.setTextColor(0xFFF83E5E);
            // This local variable shadows the editButton field but finds the same view, so only
            // the colour filter differs from the field's setup.
            ImageView editButton = findViewById(R.id.edit_icon_button);
            editButton.setColorFilter(0xFF656972);
        } else {
            ThemeHelper.getInstance(appContext).applyIconColor(
                    (ImageView) findViewById(R.id.edit_icon_button));
            ThemeHelper themeHelper = ThemeHelper.getInstance(appContext);
            // 非默认的全屏或图片主题使用浅色图标
            if (themeHelper.theme != null && !themeHelper.theme.isDefault
                    && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)) {
                // MULTIPLY with a half-transparent white keeps the icon's shape but lightens it
                // for picture and full-screen themes, while other themes darken it with
                // 0xFF222222.
                topDrawable.setColorFilter(0x80FFFFFF, PorterDuff.Mode.MULTIPLY);
            } else {
                topDrawable.setColorFilter(0xFF222222, PorterDuff.Mode.MULTIPLY);
            }
            ThemeHelper.getInstance(appContext).applyPictureBackground(
                    findViewById(R.id.root), this);
            ThemeHelper.getInstance(appContext).applyAltTextColor(emptyText);
            ThemeHelper.getInstance(appContext).applyStartColor(editTitleView);
            ThemeHelper.getInstance(appContext).applyLightTextColor(
                    (TextView) findViewById(R.id.cancel_button));
        }
        // The tinted drawable is placed above the empty text, so the empty view shows icon and
        // message together.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(editBottomBar, false);

        downloadManagerHelper = DownloadManagerHelper.getInstance();
        // The uri must be set on the shared helper before the query below, and later updates in
        // this class also write to it.
        downloadManagerHelper.uri = DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI;
        DownloadManagerHelper.DownloadQuery query = new DownloadManagerHelper.DownloadQuery();
        query.includeAll = true;
        // Kept in a field so onResume can run the same query again when no cursor exists.
        this.query = query;
        this.cursor = downloadManagerHelper.query(this.query);
        // 初始化分组的显示 数据并设置Adapter
        groupedItems = new ArrayList<>(2);
        groupedItems.add(new ArrayList<DownloadListAdapter.DownloadItem>());
        groupedItems.add(new ArrayList<DownloadListAdapter.DownloadItem>());

        // Without a cursor no adapter is attached, so the list stays empty and refreshEmptyState
        // below shows the empty view.
        if (hasCursor()) {
            reloadCursorData();
            idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            adapter = new DownloadListAdapter(this, groupedItems);
            adapter.itemActionListener = this;
            expandableList.setAdapter(adapter);
            expandableList.setGroupIndicator(null);
            // 默认展开所有分组
            for(int i = 0; i < adapter.getGroupCount(); i++)
                expandableList.expandGroup(i);
        }
        refreshEmptyState();
        if (getIntent().getBooleanExtra("extra_from_download_animation_view", false)) {
            StatsReporter.logClick("button_download_animation");
        }
        // 200: 下载成功
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_download_title"))
                && getIntent().getIntExtra("com.selvivo.browser.download.status", -1)
                == 200) {
            Intent intent = new Intent(appContext, DownloadFinishTipActivity.class);
            intent.putExtra("extra_download_title", getIntent().getStringExtra("extra_download_title"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
        ThemeHelper.getInstance(appContext).applySelector(expandableList);
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(
                editBottomBar, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending thumbnail refresh (what 1) so the handler does not notify the adapter
        // after the activity is destroyed.
        if(handler != null)
            handler.removeMessages(1);
        if(cursor != null)
            cursor.close();
    }

    /**
     * Rebuilds both groups from the rows after the cursor's current position, notifies the
     * adapter, then loads missing thumbnails for finished downloads on a TaskExecutor thread. A
     * freshly queried cursor sits before its first row, so the first call in onCreate reads every
     * row.
     */
    private void reloadCursorData(){
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        // Peeks one row first: the groups are cleared only when at least one row follows, and
        // moveToPrevious steps back so the while loop still reads that row. With no rows the old
        // items stay here, and refreshEmptyState clears them when the count is 0.
        if (cursor.moveToNext()) {
            groupedItems.get(0).clear();
            groupedItems.get(1).clear();
            cursor.moveToPrevious();
        }

        // Each row becomes a new DownloadItem, so selected flags from earlier items are not
        // carried over to the rebuilt groups.
        while (cursor.moveToNext()) {
            DownloadListAdapter.DownloadItem item = new DownloadListAdapter.DownloadItem();
            item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            item.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            item.reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
            item.bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
            item.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
            item.mediaType = cursor.getString(cursor.getColumnIndexOrThrow("media_type"));
            item.lastModifiedTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_timestamp"));
            // Uses getColumnIndex, which yields -1 instead of throwing when the column is absent,
            // while the other columns use getColumnIndexOrThrow.
            item.localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
            // 本地文件路径
            item.localFilename = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"));
            item.allowedNetworkTypes = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network_types"));
            item.mediaproviderUri = cursor.getString(cursor.getColumnIndexOrThrow("mediaprovider_uri"));
            int control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
            // 已被暂停的等待中或下载中任务显示为暂停状态
            if (control == 1 &&
                    (item.status == 1 || item.status == 2)) {
                item.status = 4;
            }
            // 正在下载的放到第一组, 已经下载完成的放到第二组
            if (item.status != 8) {
                groupedItems.get(0).add(item);
            } else {
                groupedItems.get(1).add(item);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Copies each group's list so the worker iterates lists that the main thread cannot clear
        // or change under it; the items themselves are shared.
        final ArrayList<ArrayList<DownloadListAdapter.DownloadItem>> snapshot = new ArrayList<>();
        for (ArrayList<DownloadListAdapter.DownloadItem> group : groupedItems) {
            snapshot.add(new ArrayList<>(group));
        }
        // For each item with a non-null mediaType, status 8 and an existing file per AssetReader,
        // and with no cached thumbnail for its id, loads a thumbnail from localFilename and caches
        // it by id. If any thumbnail was loaded, message 1 makes the handler notify the adapter on
        // the main thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasChange = false;
                if (snapshot != null) {
                    for (int j = 0; j < snapshot.size(); ++j) {
                        ArrayList<DownloadListAdapter.DownloadItem> items = snapshot.get(j);
                        if (items != null) {
                            for (int i = 0; i < items.size(); ++i) {
                                DownloadListAdapter.DownloadItem item = items.get(i);
                                if (item.mediaType == null) {
                                    continue;
                                }
                                if (item == null || item.status != 8
                                        || !AssetReader.exists(AssetReader.toFile(item.mediaType))) {
                                    continue;
                                }
                                if (adapter == null) {
                                    continue;
                                }
                                if (adapter.thumbnailCache != null && adapter.thumbnailCache.containsKey(item.id)) {
                                    continue;
                                }

                                String path = null;
                                if (item.localFilename != null) {
                                    path = item.localFilename;
                                }

                                if (path != null) {
                                    hasChange = true;
                                    Drawable drawable = AssetReader.loadThumbnail(appContext, path);
                                    if (adapter.thumbnailCache != null) {
                                        adapter.thumbnailCache.put(item.id, drawable);
                                    }
                                }

                            }
                        }
                    }

                }
                // hasChange is set only when a thumbnail was loaded, so items that are all cached
                // or skipped cause no extra redraw.
                if (hasChange && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    private boolean hasCursor() {
        return cursor != null;
    }

    @Override
    protected void onResume() {
        // A cursor can still be null here when the query in onCreate returned none, so the query
        // is tried again.
        super.onResume();
        if (!hasCursor()) {
            this.cursor = downloadManagerHelper.query(this.query);
        }
        // 注册观察者模式
        try {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
        } catch (Exception e) {
        }
        // Picks up changes made while the activity was paused; the data-set callback of the
        // requery rebuilds the list.
        requeryCursor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消注册观察者
        try {
            if (hasCursor()) {
                cursor.unregisterContentObserver(contentObserver);
                cursor.unregisterDataSetObserver(dataSetObserver);
            }
        } catch (Exception e){
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can read it back after the activity is recreated.
        outState.putBoolean("isSortedBySize", sortedBySize);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the flag is restored, refreshEmptyState reapplies the visibility of the empty view
        // and the list.
        sortedBySize = savedInstanceState.getBoolean("isSortedBySize");
        refreshEmptyState();
    }

    /**
     * With no cursor or no rows, the empty view is shown and the items of every group are
     * cleared, while the group lists themselves stay.
     */
    private void refreshEmptyState() {
        if (cursor == null || cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
            for (int i = 0; i < groupedItems.size(); i++) {
                groupedItems.get(i).clear();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            expandableList.invalidateViews();
        }
    }

    /**
     * Chooses the action from item.status: 8 opens the file, 4, 32, 64 and 1006 resume subject to
     * the network, 1 shows a toast, 2 pauses, 16 offers retry or delete, and any other status does
     * nothing. item must be non-null, since the switch reads its status before any check.
     */
    private void handleItemClick(final DownloadListAdapter.DownloadItem item) {
        switch (item.status) {
            case 8:
                // A missing local filename or a file no longer on disk gives the failure dialog
                // with isResume false, so its buttons are cancel and delete.
                if (item != null && item.localFilename != null) {
                    if (!new File(item.localFilename).exists()) {
                        showFailureDialog(item, this.getString(R.string.dialog_download_file_lost), false);
                    } else {
                        AssetReader.openFile(DownloadListActivity.this, new File(item.localFilename));
                    }
                } else {
                    showFailureDialog(item, this.getString(R.string.dialog_download_file_lost), false);
                }
                break;
            case 4:
            case 32:
            case 64:
            case 1006:
                NetworkStateHelper networkStateHelper = new NetworkStateHelper(appContext);
                NetworkInfo networkInfo = networkStateHelper.getNetworkInfo();
                // Without network info only a toast is shown and the record is not written.
                if (networkInfo == null) {
                    ToastUtils.showToast(appContext, appContext.getString(R.string.download_no_connect), 0);
                    return;
                }
                // 允许任意网络下载或处于WiFi时直接继续
                if (item.allowedNetworkTypes == -1 || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    resumeItem(item);
                    return;
                }
                // 手机网络下需用户确认后才继续下载
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    final BottomConfirmDialog dialog = new BottomConfirmDialog(this, BrowserSettings.getInstance().nightMode);
                    dialog.setTitle(R.string.downloadpage);
                    if (BrowserSettings.getInstance().nightMode) {
                        dialog.setCancelTextColor(0xFF656972);
                    } else {
                        dialog.setCancelTextColor(0xFF222222);
                    }
                    dialog.setMessageResId(R.string.download_dialog_manage_tip_layout);
                    dialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.dismissDialog(dialog);
                        }
                    });
                    dialog.setConfirmButton(R.string.download_dialog_manage_tip_cont, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming stores allowed_network_types -1 before resuming, so later
                            // taps on this item over mobile data resume without asking again.
                            long[] ids = {item.id};
                            ContentValues values = new ContentValues();
                            values.put("allowed_network_types", -1);
                            downloadManagerHelper.resolver.update(downloadManagerHelper.uri, values,
                                    DownloadManagerHelper.buildIdSelection(ids),
                                    DownloadManagerHelper.buildIdSelectionArgs(ids));
                            resumeItem(item);
                            ToastUtils.dismissDialog(dialog);
                        }
                    });
                    ToastUtils.showDialog(dialog);
                }
                break;
            case 1:
                ToastUtils.showToast(appContext, appContext.getString(R.string.download_is_running), 0);
                break;
            case 2:
                // 正在下载的话则暂停
                try {
                    // Writing control 1 pauses the row; an IllegalArgumentException from the
                    // update is ignored, and the list changes only through the observers.
                    long[] pauseIds = {item.id};
                    ContentValues pauseValues = new ContentValues();
                    pauseValues.put("control", 1);
                    downloadManagerHelper.resolver.update(downloadManagerHelper.uri, pauseValues,
                            DownloadManagerHelper.buildIdSelection(pauseIds),
                            DownloadManagerHelper.buildIdSelectionArgs(pauseIds));
                } catch (IllegalArgumentException e) {
                }
                break;

            case 16:
                // The dialog shows the text DownloadErrorMessages gives for this item, and
                // isResume true turns its cancel-side button into retry.
                showFailureDialog(item, DownloadErrorMessages.getErrorMessage(appContext, item), true);
                break;

            default:
                break;
        }
    }

    /**
     * Re-reads the item's status by id, and writes control 0 in all cases plus status 190 only
     * when every row read has a paused-type status. Example: status 64 gives status 190 and
     * control 0, while status 2 gives control 0 only. With no rows, allPaused stays true and the
     * update matches nothing.
     */
    private void resumeItem(DownloadListAdapter.DownloadItem item) {
        try {
            long id = item.id;
            DownloadManagerHelper.DownloadQuery statusQuery = new DownloadManagerHelper.DownloadQuery();
            statusQuery.ids = new long[]{id};
            Cursor statusCursor = downloadManagerHelper.query(statusQuery);
            // 仅当所有记录都处于暂停类状态时才重置为等待状态
            boolean allPaused;
            try {
                // The result of moveToFirst is not needed, because an empty cursor also reports
                // isAfterLast, so the loop body never runs.
                statusCursor.moveToFirst();
                allPaused = true;
                while (!statusCursor.isAfterLast()) {
                    int status = statusCursor.getInt(statusCursor.getColumnIndex("status"));
                    if (status != 4 && status != 32 && status != 64 && status != 1006) {
                        allPaused = false;
                    }
                    statusCursor.moveToNext();
                }
            } finally {
                // Closes the status cursor even when reading a row throws.
                statusCursor.close();
            }
            ContentValues values = new ContentValues();
            if (allPaused) {
                values.put("status", 190);
            }
            values.put("control", 0);
            // Selects the row with a plain _id=? clause instead of the helper's id selection used
            // elsewhere.
            downloadManagerHelper.resolver.update(downloadManagerHelper.uri, values, "_id=?",
                    new String[]{String.valueOf(id)});
        }catch (IllegalArgumentException e){
        }
    }

    /**
     * Builds a two-button dialog: the cancel-side button either retries (isResume true) by
     * resetting the record or just closes, and the confirm button deletes the download record, its
     * media-provider entry and its local file. Both buttons dismiss the dialog at the end.
     */
    private void showFailureDialog(final DownloadListAdapter.DownloadItem item, String message, final boolean isResume) {
        final BottomConfirmDialog dialog = new BottomConfirmDialog(this, BrowserSettings.getInstance().nightMode);
        dialog.setCancelButton((isResume ? R.string.dialog_download_retry : R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResume) {
                    try {
                        if (item != null) {
                            String filePath = null;
                            // Example: a title of a.pdf gives a hint of the download directory
                            // followed by the separator and a.pdf; an empty title leaves the hint
                            // column unwritten.
                            if (!TextUtils.isEmpty(item.title)) {
                                filePath = AssetReader.getDownloadDir(appContext)
                                        + File.separator + item.title;
                            }
                            // 重置下载记录以重新下载
                            long[] ids = {item.id};
                            // Resets progress, clears _data, allows any network and sets status
                            // 190 so the record starts again; any exception from this block is
                            // ignored and the dialog is still dismissed.
                            ContentValues values = new ContentValues();
                            values.put("current_bytes", 0);
                            values.put("total_bytes", -1);
                            values.put("control", 0);
                            values.put("allowed_network_types", -1);
                            values.put("visibility", 1);
                            values.putNull("_data");
                            if (!TextUtils.isEmpty(filePath)) {
                                values.put("hint", filePath);
                            }
                            values.put("status", 190);
                            downloadManagerHelper.resolver.update(downloadManagerHelper.uri, values,
                                    DownloadManagerHelper.buildIdSelection(ids),
                                    DownloadManagerHelper.buildIdSelectionArgs(ids));
                        }
                    } catch (Exception e) {
                    }
                }
                ToastUtils.dismissDialog(dialog);
            }
        });
        if (BrowserSettings.getInstance().nightMode) {
            dialog.setCancelTextColor(0xFF656972);
        } else {
            dialog.setCancelTextColor(0xFF222222);
        }
        dialog.setConfirmButton(R.string.dialog_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    // The record is deleted first; the media-provider entry and the local file are
                    // then removed, each inside its own try block, so one failing does not stop
                    // the other.
                    downloadManagerHelper.deleteDownloads(new long[]{item.id});
                    if (item != null) {
                        String mediaproviderUri = item.mediaproviderUri;
                        if (!TextUtils.isEmpty(mediaproviderUri)) {
                            try {
                                appContext.getContentResolver().delete(Uri.parse(mediaproviderUri), null, null);
                            } catch (Exception e){
                            }
                        }
                    }
                    try {
                        if (!TextUtils.isEmpty(item.localFilename)) {
                            new File(item.localFilename).delete();
                        }
                    }catch (Exception e){
                    }
                }
                ToastUtils.dismissDialog(dialog);
            }
        });
        dialog.setTitle(R.string.dialog_download_file_title);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view that onCreate registered with this activity as click listener.
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_icon_button:
                enterEditMode();
                break;
            case R.id.download_cancel_bar:
                // Counts selected items and refreshes the header; with zero selected the bottom
                // bar just leaves edit mode.
                int count = updateSelection();
                if (count == 0) {
                    exitEditMode();
                } else {
                    if (!isAllGroupsEmpty()) {
                        // The dialog's checkbox decides whether media-provider entries and local
                        // files are deleted along with the records.
                        final BottomConfirmDialog confirmDialog = new BottomConfirmDialog(this, BrowserSettings.getInstance().nightMode);
                        confirmDialog.setTitle(appContext.getString(R.string.delete_confirm_dialog));
                        confirmDialog.showCheckbox();
                        confirmDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.dismissDialog(confirmDialog);
                            }
                        });
                        confirmDialog.setConfirmButton(R.string.dialog_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collects the selected items and removes them from groupedItems
                                // on the main thread, before the background deletion starts.
                                final ArrayList<DownloadListAdapter.DownloadItem> items = new ArrayList<>();
                                // 倒序操作
                                for (int i = 0; i < groupedItems.size(); i++) {
                                    ArrayList<DownloadListAdapter.DownloadItem> adapterItems = groupedItems.get(i);
                                    // Walking backwards keeps indices valid while removing: with
                                    // items 1 and 2 selected in a list of three, removing index 2
                                    // first leaves index 1 unchanged.
                                    for (int num = adapterItems.size() - 1; num >= 0; num--) {
                                        DownloadListAdapter.DownloadItem downloadItem = adapterItems.get(num);
                                        // 从当前数据集合移除选择状态的数据
                                        if (downloadItem.selected) {
                                            items.add(downloadItem);
                                            groupedItems.get(i).remove(downloadItem);
                                        }
                                    }
                                }
                                // The list shows the removal at once, without waiting for the
                                // database.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                ToastUtils.dismissDialog(confirmDialog);
                                exitEditMode();
                                // Runs the record deletion off the main thread, then schedules one
                                // requery on the main thread and, when the box was checked,
                                // deletes the media-provider entries.
                                TaskExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set around deleteDownloads so both observers skip the
                                        // reloads the deletion triggers midway. The items were already
                                        // removed from groupedItems before this task runs.
                                        suppressRefresh = true;
                                        long[] ids = new long[items.size()];
                                        for (int i = 0; i < ids.length; ++i) {
                                            ids[i] = items.get(i).id;
                                        }
                                        downloadManagerHelper.deleteDownloads(ids);
                                        suppressRefresh = false;
                                        // A change the deletion delivered while the flag was set
                                        // was skipped; the list reloads once it is done.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                requeryCursor();
                                            }
                                        });
                                        // The checkbox state is read here, after the dialog was
                                        // dismissed.
                                        if (confirmDialog.checked) {
                                            for (DownloadListAdapter.DownloadItem item : items) {
                                                if (item != null) {
                                                    String mediaproviderUri = item.mediaproviderUri;
                                                    if (!TextUtils.isEmpty(mediaproviderUri)) {
                                                        try {
                                                            appContext.getContentResolver().delete(Uri.parse(mediaproviderUri), null, null);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                                if (confirmDialog.checked) {
                                    // A separate task deletes the local files of the removed
                                    // items; a failure on one file is ignored and the loop goes on
                                    // to the next.
                                    TaskExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (DownloadListAdapter.DownloadItem item : items) {
                                                try {
                                                    if (!TextUtils.isEmpty(item.localFilename)) {
                                                        new File(item.localFilename).delete();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        ToastUtils.showDialog(confirmDialog);
                    }
                }
                break;
        }
    }

    /**
     * 浏览器请求（重新查询）Cursor
     */
    private boolean requerying = false;
    /**
     * The flag is set only when a requery is issued and is cleared whenever
     * DataChangeObserver.onChanged runs. While it is set,
     * further calls return at once, so a burst of content changes leads to one requery until that
     * reload finishes.
     */
    private void requeryCursor(){
        if (requerying) {
            return;
        }
        // A null or closed cursor leaves the flag unset, so a later call can still try.
        // Cursor.requery notifies the registered DataSetObserver, which is where the flag is
        // cleared.
        if(cursor != null && !cursor.isClosed()) {
            requerying = true;
            cursor.requery();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves edit mode and only finishes the activity when edit mode is
                // already off.
                if (inEditMode) {
                    exitEditMode();
                } else {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created by the no-argument Handler constructor while the activity is constructed, so it runs
     * on that thread's looper; message 1 is sent by the thumbnail task once thumbnails are cached.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Its Handler is created during activity construction, so onChange runs on that thread.
     * Content changes are ignored while in edit mode or during bulk deletion, and otherwise start
     * a requery.
     */
    private class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (inEditMode || suppressRefresh) {
                return;
            }
            requeryCursor();
        }
    }

    /**
     * Runs after each requery: rebuilds the groups, updates the empty view and enables the edit
     * button only when some group has items. In edit mode or during deletion it only clears the
     * flag, so the requeried rows are not read into the groups.
     */
    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (inEditMode) {
                requerying = false;
                return;
            }
            if (suppressRefresh) {
                requerying = false;
                return;
            }
            reloadCursorData();
            refreshEmptyState();
            //总顺序监测是否为空列表
            boolean noneItemInList = false;
            // The flag named noneItemInList becomes true as soon as one group has an item.
            if (groupedItems != null && !groupedItems.isEmpty()) {
                //上部分循环检测是否有值
                for (int i = 0; i < groupedItems.size(); i++) {
                    if(groupedItems.get(i).size() > 0) {
                        noneItemInList = true;
                        break;
                    }
                }
            }
            //如果为空设置编辑按钮为不可用
            if(noneItemInList) {
                editButton.setAlpha(1.0f);
                editButton.setEnabled(true);
            } else {
                // With no items the edit button is dimmed to 0.2 alpha and disabled, so edit mode
                // cannot be entered on an empty list.
                editButton.setAlpha(0.2f);
                editButton.setEnabled(false);
            }
            // Clearing the flag here, after the reload, lets the next content change trigger
            // another requery. The early returns above clear the flag as well.
            requerying = false;
        }
    }

    /**
     * 更新选中item，更新全选按钮。
     */
    private int updateSelection() {
        // Counts selected items across both groups; the select-all state is true only when no
        // unselected item exists, and stays true when there are no items. Example: three items
        // with two selected give count 2 and select-all false. The count is shown in the header
        // and returned for the bottom bar.
        int count = 0;
        boolean isSelectedAll = true;
        for (int i = 0; i < groupedItems.size(); i++) {
            for (int j = 0; j < groupedItems.get(i).size(); j++) {
                DownloadListAdapter.DownloadItem item = groupedItems.get(i).get(j);
                if (item != null && item.selected) {
                    count++;
                } else {
                    isSelectedAll = false;
                }
            }
        }

        if (isSelectedAll) {
            editTitleView.setIsSelectedAll(true);
        } else {
            editTitleView.setIsSelectedAll(false);
        }
        updateSelectedCount(count);
        return count;
    }

    /**
     * onSelectAll does nothing on an empty list; otherwise it sets every item's flag, recounts and
     * redraws. onExitEdit leaves edit mode.
     */
    private EditListTitleView.EditListener editListener = new EditListTitleView.EditListener(){
        @Override
        public void onSelectAll(boolean isSelectedAll) {
            if (isAllGroupsEmpty()) {
                return;
            }
            setAllItemsChecked(isSelectedAll);
            // 更新Selector选择状态
            updateSelection();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        @Override
        public void onExitEdit() {
            exitEditMode();
        }
    };

    /**
     * 编辑模式API
     */
    private void enterEditMode() {
        // Edit mode starts with select-all off and a count of 0; callers that preselect an item
        // call updateSelection afterwards to show the real count.
        editTitleView.setIsSelectedAll(false);
        inEditMode = true;
        editTitleView.setVisibility(View.VISIBLE);
        editBottomBar.setVisibility(View.VISIBLE);
        updateSelectedCount(0);
        titleBar.setVisibility(View.GONE);
        if(adapter != null) {
            adapter.editMode = inEditMode;
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectedCount(int count){
        // The edit_select_num string is used as the format pattern, with the count as its only
        // argument.
        String selectedCountText = String.format(appContext.getString(R.string.edit_select_num), count);
        editTitleView.setSelectedCountText(selectedCountText);
    }

    final void exitEditMode() {
        // Runs reloadCursorData while inEditMode is still true. No requery happens here, so
        // content changes skipped during edit mode show only at the next observer callback or
        // onResume.
        reloadCursorData();
        inEditMode = false;
        editTitleView.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        // Clears selected flags on the items left in the groups, so the next edit session starts
        // with nothing selected.
        setAllItemsChecked(false);
        updateSelectedCount(0);
        if(adapter != null) {
            adapter.editMode = inEditMode;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置所有分组item的选中状态，用于多选删除
     */
    private void setAllItemsChecked(boolean isChecked) {
        ArrayList<DownloadListAdapter.DownloadItem> groupItems;
        for (int i = 0; i < groupedItems.size(); i++) {
            groupItems = groupedItems.get(i);
            for(DownloadListAdapter.DownloadItem item : groupItems) {
                item.selected = isChecked;
            }
        }
    }

    // 检查所有分组是否有数据
    private boolean isAllGroupsEmpty(){
        // A null or empty outer list counts as empty, like two empty groups.
        if (groupedItems == null || groupedItems.isEmpty()) {
            return true;
        }
        for (int i = 0; i < groupedItems.size(); i++) {
            if (groupedItems.get(i).size() > 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void phoneDownloadAction(DownloadListAdapter.DownloadItem item) {
        // Actions raised inside the adapter's rows take the same path as tapping a row outside
        // edit mode.
        handleItemClick(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // In edit mode the tap toggles the item's flag and redraws only that row's icon, without
        // notifying the adapter, then recounts. The positions index groupedItems directly because
        // the adapter is built on the same lists.
        if (inEditMode) {
            boolean selected = groupedItems.get(groupPosition).get(childPosition).selected;
            groupedItems.get(groupPosition).get(childPosition).selected = !selected;
            View imageView = v.findViewById(R.id.group_select_icon);
            if (imageView instanceof ImageView) {
               // 跟新View的数据 - 选中状态
               if (!selected) {
                   ((ImageView) imageView).setImageResource(R.drawable.selected_selected);
                   if (BrowserSettings.getInstance().nightMode) {
                       ((ImageView) imageView).setColorFilter(appContext.getResources().getColor(R.color.night_tint_color), PorterDuff.Mode.MULTIPLY);
                   } else {
                       ThemeHelper.getInstance(appContext).applyDimIconColor(((ImageView) imageView));
                   }
               } else {
                   ((ImageView) imageView).setImageResource(R.drawable.selected_unselected);
                   ThemeHelper.getInstance(appContext).applyAltIconColor(((ImageView) imageView));
               }
           }
           updateSelection();
        } else {
            // Outside edit mode the tapped item goes to handleItemClick; returning true marks the
            // click as handled.
            handleItemClick(groupedItems.get(groupPosition).get(childPosition));
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 经典写法 - 通过包装得到一组的位置和子项的位置
        long pos = expandableList.getExpandableListPosition(position);
        int itemType = ExpandableListView.getPackedPositionType(pos);
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
        int childPosition = ExpandableListView.getPackedPositionChild(pos);
        // Only child rows start edit mode; a long press on a group header is consumed with no
        // effect. Example: a long press on the second finished download selects
        // groupedItems.get(1).get(1), and updateSelection, called after enterEditMode reset the
        // count to 0, shows 1.
        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            groupedItems.get(groupPosition).get(childPosition).selected = true;
            adapter.notifyDataSetChanged();
            enterEditMode();
            updateSelection();
        }
        return true;
    }

}
