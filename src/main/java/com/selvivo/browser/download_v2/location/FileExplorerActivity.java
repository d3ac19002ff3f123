/*
 * Lets the user pick a download folder. The screen switches between a storage chooser and a folder
 * list for one volume. browseTo sets currentPath, rebuilds the breadcrumb through
 * updatePathIndicator and refills dirItems with visible subfolders sorted by name. The select
 * button hands currentPath to saveDownloadPath, which stores the absolute path, an external-volume
 * flag and the part below the volume root in preferences, then closes the screen. A media
 * mount/eject receiver, registered in onCreate and unregistered in onDestroy, reloads the volume
 * roots and returns to the chooser. The back key walks up the tree.
 */
package com.selvivo.browser.download_v2.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.download_v2.widgets.FilePathIndicator;
import com.selvivo.browser.download_v2.widgets.FilePathIndicatorScroller;
import com.selvivo.browser.download_v2.widgets.StorageMainView;
import com.selvivo.browser.widgets.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AssetReader;
import unnamed.BottomConfirmDialog;
import unnamed.BrowserSettings;
import unnamed.FileListAdapter;
import unnamed.PrefsHelper;
import unnamed.StatsReporter;
import unnamed.StorageHelper;
import unnamed.ThemeHelper;

public class FileExplorerActivity extends ThemeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Holds the application context, used for strings, preferences and theme lookups; the dialogs
     * are built with the activity itself instead.
     */
    Context context;

    private TitleBar titleBar;
    private ImageView closeButton;
    private LinearLayout bottomBar;
    private TextView selectButton;
    private TextView cancelButton;

    private StorageMainView storageMainView;
    private LinearLayout fileListLayout;
    private LinearLayout internalStorageEntry;
    private FilePathIndicator pathIndicator;
    private ListView listView;
    private FileListAdapter adapter;
    /**
     * The list the adapter was built with; browseTo clears and refills this same object in place,
     * so the adapter keeps showing it after each notifyDataSetChanged.
     */
    private ArrayList<DirectoryItem> dirItems = new ArrayList<>();
    /**
     * Absolute path of the folder on screen; null until the first browseTo, and read by the select
     * button, the back key and isInDownloadDir.
     */
    private String currentPath;

    /**
     * Filled lazily by getDefaultDownloadPath; when no matching folder is found it stays null, and
     * the lookup runs again on the next call.
     */
    private String cachedDownloadPath = null;
    /**
     * Volume roots come from storageMainView, here and again in storageReceiver, and are mirrored
     * into pathIndicator so both copies agree.
     */
    String internalStoragePath;
    String  externalStoragePath;
    /**
     * Set once in onCreate from the external root; while true, the external root is opened
     * directly and isInDownloadDir always reports false.
     */
    boolean isExternalStorage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_file_explorer);

        titleBar = findViewById(R.id.title_bar);
        closeButton = findViewById(R.id.title_bar_close);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        storageMainView = (StorageMainView) findViewById(R.id.storage_main_view);
        fileListLayout = (LinearLayout) findViewById(R.id.file_list_layout);
        storageMainView.setItemClickListener(new StorageMainView.ItemClickListener() {
            @Override
            public void onStorageClick(boolean isExternal) {
                // On API levels below 19, or when isExternalStorage is set, the external root is
                // opened directly. Otherwise a dialog is shown instead of the folder list.
                if (isExternal) {
                    if (Build.VERSION.SDK_INT < 19 || isExternalStorage) {
                        if (externalStoragePath != null) {
                            browseTo(new File(externalStoragePath));
                        }
                        showStorageView(false);
                    } else {
                        if (StorageHelper.isExternalAvailable(context)) {
                            final BottomConfirmDialog dialog = new BottomConfirmDialog(FileExplorerActivity.this, BrowserSettings.getInstance().nightMode);
                            dialog.setMessage(context.getString(R.string.context_external_storage_hint));
                            dialog.setTitle(null);
                            dialog.setCancelButton(R.string.context_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setConfirmButton(R.string.download_apk_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getDefaultDownloadPath returns null when no app folder on
                                    // the external volume matches; then nothing is saved and the
                                    // dialog just closes. With a path, the folder is created if
                                    // needed and saveDownloadPath stores it and finishes the
                                    // activity.
                                    String path = FileExplorerActivity.this.getDefaultDownloadPath();
                                    if (path != null) {
                                        File dir = new File(path);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        saveDownloadPath(path);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.applyAccentColors();

                            dialog.show();
                        } else {
                            // External storage is unavailable here, so this dialog only informs
                            // and has a single confirm button.
                            final BottomConfirmDialog dialog = new BottomConfirmDialog(FileExplorerActivity.this, BrowserSettings.getInstance().nightMode);
                            dialog.setMessage(context.getString(R.string.sdcard_notes_button_text));
                            dialog.setTitle(null);
                            dialog.hideCancelButton();
                            dialog.setConfirmButton(R.string.download_apk_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    // The internal root is opened only when known, but the list view is shown
                    // either way.
                    if (internalStoragePath != null) {
                        browseTo(new File(internalStoragePath));
                    }
                    showStorageView(false);
                }
            }

            @Override
            public void onTotalClick() {
                // Tapping the summary opens the currently saved download folder, through the same
                // checks as at startup.
                prepareDownloadPath();
            }
        });
        internalStorageEntry = (LinearLayout) findViewById(R.id.internal_storage_entry_layout);
        internalStorageEntry.setOnClickListener(this);

        pathIndicator = (FilePathIndicator) findViewById(R.id.path_indicator);
        pathIndicator.setPathClickListener(new FilePathIndicator.PathClickListener() {
            @Override
            public void onPathClick(String path) {
                // Breadcrumb tags come from updatePathIndicator: the first crumb carries
                // "root_path_tag" and leads back to the chooser, like an empty tag. Every other
                // tag is an absolute folder path.
                if (!TextUtils.isEmpty(path) && !path.equals("root_path_tag")) {
                    browseTo(new File(path));
                } else {
                    showStorageView(true);
                }
            }
        });
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        listView = (ListView) findViewById(R.id.file_list);
        // The adapter reads dirItems directly, so browseTo must keep mutating this list rather
        // than replacing it.
        adapter = new FileListAdapter(context, dirItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        selectButton = (TextView) findViewById(R.id.btn_select);
        selectButton.setOnClickListener(this);

        // The roots are read once here. isExternalStorage is only evaluated when an external root
        // exists, otherwise it keeps its false default.
        internalStoragePath = storageMainView.getInternalStoragePath();
        externalStoragePath = storageMainView.getExternalStoragePath();
        if (!TextUtils.isEmpty(externalStoragePath)) {
            isExternalStorage = AssetReader.isExternalPath(externalStoragePath);
        }
        // updatePathIndicator strips these prefixes from the shown path, so they must be set
        // before the first browseTo.
        pathIndicator.internalStoragePath = internalStoragePath;
        pathIndicator.externalStoragePath = externalStoragePath;
        if (storageMainView != null) {
            storageMainView.setCurrentSelectedPath(context);
        }

        // Mount and eject broadcasts carry file: URIs, so the filter needs the "file" data scheme
        // or it would match none of them.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addDataScheme("file");
        // The receiver must be unregistered in onDestroy; the two calls stay paired.
        registerReceiver(storageReceiver, iFilter);

        // Night mode uses fixed colors, other themes go through ThemeHelper; the calls after this
        // if/else apply in both modes.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.root_layout).setBackgroundColor(0xff12171a);
            findViewById(R.id.root_layout).setBackgroundColor(0xff12171a);
            findViewById(R.id.title_bar_shadow).setBackgroundColor(0x1affffff);
            ((TextView) findViewById(R.id.title_bar_title)).setTextColor(0xff656972);
            ((TextView) findViewById(R.id.title_bar_choose_path)).setTextColor(0x80919ea9);
            selectButton.setTextColor(0xff656972);
            cancelButton.setTextColor(0xff656972);
        } else {
            ThemeHelper.getInstance(context).applyPictureBackground(findViewById(R.id.root_layout), this);
            ThemeHelper themeHelper = ThemeHelper.getInstance(context);
            // full screen and picture themes use their own list divider
            if (themeHelper.theme != null && !themeHelper.theme.isDefault
                    && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)) {
                listView.setDivider(themeHelper.context.getResources().getDrawable(R.drawable.theme_list_divider));
            } else {
                listView.setDivider(themeHelper.context.getResources().getDrawable(R.drawable.list_divider));
            }
            ThemeHelper.getInstance(context).applyOverlayColor(findViewById(R.id.title_bar_shadow));
            ThemeHelper.getInstance(context).applyTextColor((TextView) findViewById(R.id.title_bar_title));
            ThemeHelper.getInstance(context).applyTextColor((TextView) findViewById(R.id.title_bar_choose_path));
            ThemeHelper.getInstance(context).applyMutedTextColor(selectButton);
            ThemeHelper.getInstance(context).applyMutedTextColor(cancelButton);
        }
        ThemeHelper.getInstance(context).applyBackgroundByMode(cancelButton, false);
        ThemeHelper.getInstance(context).applyBackgroundByMode(selectButton, false);

        ThemeHelper.getInstance(context).applySelector(listView);

        ThemeHelper.getInstance(context).applyBackgroundByMode(internalStorageEntry, false);
        ThemeHelper.getInstance(context).applyBackgroundByMode(bottomBar, false);
        ThemeHelper.getInstance(context).applyStatusBar(this);

        // With no external volume there is nothing to choose, so the saved download folder is
        // opened at once.
        if (TextUtils.isEmpty(externalStoragePath)) {
            prepareDownloadPath();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(storageReceiver);
    }

    /**
     * Creates the saved download folder if it is missing, then opens it in the list view. There is
     * one exception: the preferences say the folder is external and that volume is no longer
     * available. Then a dialog is shown instead. Its only button sits in the cancel slot and
     * resets the preferences to the internal default, without browsing anywhere.
     */
    final void prepareDownloadPath() {
        File dir = new File(AssetReader.getDownloadPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean hasExternalPath = PrefsHelper.getBoolean(context, "sp_key_is_download_path_external", false);
        if (hasExternalPath && !StorageHelper.isExternalAvailable(context)) {
            final BottomConfirmDialog dialog = new BottomConfirmDialog(this, BrowserSettings.getInstance().nightMode);
            dialog.setMessage(context.getString(R.string.invalid_download_path_hint));
            dialog.setTitle("");
            dialog.setCancelButton(R.string.download_apk_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsHelper.putString(context, "sp_key_download_file_path", AssetReader.getDownloadPath());
                    PrefsHelper.putBoolean(context, "sp_key_is_download_path_external", false);
                    if (!TextUtils.isEmpty(internalStoragePath)) {
                        // The relative path is the default path minus the internal root, e.g. root
                        // "/storage/emulated/0" and default "/storage/emulated/0/Download" give
                        // "/Download".
                        String relativePath = AssetReader.getDownloadPath().substring(internalStoragePath.length());
                        PrefsHelper.putString(context, "sp_key_download_relative_path", relativePath);
                        // Refreshes the chooser's summary so it shows the reset location.
                        storageMainView.refreshSummary(context);
                    }
                    dialog.dismiss();
                }
            });
            dialog.hideConfirmButton();
            dialog.show();
        } else {
            // The folder is opened before the list is made visible, so the list appears already
            // filled.
            browseTo(dir);
            showStorageView(false);
        }
    }

    /**
     * Rebuilds the breadcrumb for file. First the volume root is cut off, e.g.
     * "/storage/emulated/0/Download/Music" with internal root "/storage/emulated/0" becomes
     * "/Download/Music" with isInternal true. A path under neither root keeps its full text and
     * counts as internal.
     */
    private void updatePathIndicator(File file) {
        String path = file.getAbsolutePath();
        FilePathIndicator indicator = pathIndicator;
        boolean isInternal;
        if (indicator.internalStoragePath != null && path.startsWith(indicator.internalStoragePath)) {
            path = path.substring(indicator.internalStoragePath.length());
            isInternal = true;
        } else if (indicator.externalStoragePath != null && path.startsWith(indicator.externalStoragePath)) {
            path = path.substring(indicator.externalStoragePath.length());
            isInternal = false;
        } else {
            isInternal = true;
        }
        // Two fixed crumbs (root and volume) come first, then one per non-empty segment. Splitting
        // "/Download/Music" gives "", "Download", "Music"; the leading empty part is skipped,
        // giving four crumbs.
        indicator.pathContainer.removeAllViews();
        // entries for the root and the storage volume
        indicator.inflater.inflate(R.layout.file_path_indicator_item, indicator.pathContainer);
        indicator.inflater.inflate(R.layout.file_path_indicator_item, indicator.pathContainer);
        List<String> segments = null;
        if (!TextUtils.isEmpty(path)) {
            String[] parts = path.split(File.separator);
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    indicator.inflater.inflate(R.layout.file_path_indicator_item, indicator.pathContainer);
                    if (segments == null) {
                        // Allocated only when a segment exists; at the volume root itself segments
                        // stays null and only the two fixed crumbs are shown.
                        segments = new ArrayList<>(parts.length);
                    }
                    segments.add(part);
                }
            }
        }
        // Tints the arrow icon inside every crumb, fixed ones included.
        for (int i = 0; i < indicator.pathContainer.getChildCount(); i++) {
            ImageView arrow = (ImageView) indicator.pathContainer.getChildAt(i).findViewById(R.id.path_arrow);
            ThemeHelper.getInstance(context).applyIconColor(arrow);
        }
        // path labels are found by their content description "path"
        ArrayList<View> pathViews = new ArrayList<>();
        // The labels are matched to crumbs by position: index 0 is the root, 1 the volume, and
        // index i from 2 up takes segments.get(i - 2).
        indicator.findViewsWithText(pathViews, "path", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Tags accumulate: with root "/storage/emulated/0" and segments "Download", "Music", the
        // crumbs get "//storage/emulated/0/Download" and then ".../Download/Music". java.io.File
        // collapses the doubled leading separator when onPathClick builds a File.
        StringBuilder builder = new StringBuilder(File.separator);
        if (isInternal) {
            builder.append(indicator.internalStoragePath);
        } else {
            builder.append(indicator.externalStoragePath);
        }
        for (int i = 0; i < pathViews.size(); i++) {
            TextView pathView = (TextView) pathViews.get(i);
            if (i == 0) {
                pathView.setText(R.string.file_path_root);
                pathView.setTag("root_path_tag");
            } else if (i == 1) {
                if (isInternal) {
                    pathView.setText(R.string.internal_storage);
                    pathView.setTag(indicator.internalStoragePath);
                } else {
                    pathView.setText(R.string.external_storage);
                    pathView.setTag(indicator.externalStoragePath);
                }
            } else if (segments != null) {
                String segment = segments.get(i - 2);
                pathView.setText(segment);
                builder.append(File.separator);
                builder.append(segment);
                pathView.setTag(builder.toString());
            }
            // Every crumb, including the two fixed ones, sends its click to the indicator.
            pathView.setOnClickListener(indicator);
            if (BrowserSettings.getInstance().nightMode) {
                pathView.setTextColor(0xff656972);
            } else {
                ThemeHelper.getInstance(context).applyTextColor(pathView);
            }
            ThemeHelper.getInstance(context).applyBackgroundByMode(pathView, false);
        }
        // The scroller is posted with a 100 ms delay instead of running right away.
        indicator.postDelayed(new FilePathIndicatorScroller(indicator), 100L);
    }

    /**
     * Wraps one subfolder for the adapter; the constructor always starts selected as false.
     */
    public final class DirectoryItem {
        public File file;
        boolean selected;

        public DirectoryItem(File file) {
            this.file = file;
            this.selected = false;
        }
    }

    /**
     * Non-directories and null are ignored, so currentPath only ever names a folder. currentPath
     * is set first because isInDownloadDir reads it to decide whether to hide the bottom bar.
     */
    public final void browseTo(File file) {
        if (file == null || !file.isDirectory()) {
            return;
        }
        currentPath = file.getAbsolutePath();
        boolean isInDefaultDownload = isInDownloadDir();
        if (bottomBar != null) {
            if (isInDefaultDownload) {
                // Hidden inside the app download folder, so there is no select button while
                // browsing there.
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        updatePathIndicator(file);
        // The old entries are cleared and the adapter notified before listing, so a failed or
        // empty listing shows an empty list, not stale folders.
        dirItems.clear();
        adapter.notifyDataSetChanged();

        // The shortcut entry appears only when the exact internal root is shown, not in its
        // subfolders.
        boolean isInternal = !TextUtils.isEmpty(internalStoragePath) && internalStoragePath.equals(currentPath);
        if (isInternal) {
            internalStorageEntry.setVisibility(View.VISIBLE);
        } else {
            internalStorageEntry.setVisibility(View.GONE);
        }

        if ((currentPath.equals("")) || (!file.exists())) {
            return;
        }

        // listFiles returns null when the folder can't be read; the list then stays empty.
        File[] paths = file.listFiles();
        if (paths != null) {
            for (File path : paths) {
                if (path == null || !path.exists()) {
                    continue;
                }
                String filename = path.getName();
                // Names starting with a dot are hidden, and plain files are skipped, so only
                // visible folders are listed.
                if (filename.startsWith(".")) {
                    continue;
                }
                if (path.isDirectory()) {
                    DirectoryItem item = new DirectoryItem(path);
                    dirItems.add(item);
                }
            }

            // Sorted by name ignoring case, e.g. "apps", "Books", "camera".
            Collections.sort(dirItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    DirectoryItem leftItem = (DirectoryItem) lhs;
                    DirectoryItem rightItem = (DirectoryItem) rhs;
                    return leftItem.file.getName().compareToIgnoreCase(rightItem.file.getName());
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The folder is checked again on click, since it may have been deleted after the list was
        // filled.
        DirectoryItem item = (DirectoryItem) adapter.getItem(position);
        if (item.file.isDirectory()) {
            browseTo(item.file);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and close both leave without saving anything.
            case R.id.btn_cancel:
            case R.id.title_bar_close:
                finish();
                break;
            case R.id.btn_select:
                // saveDownloadPath ignores a null or empty path, so before any browseTo this
                // button does nothing.
                saveDownloadPath(currentPath);
                break;
            case R.id.internal_storage_entry_layout:
                // Jumps to the path from the no-argument AssetReader.getDownloadPath.
                String path = AssetReader.getDownloadPath();
                browseTo(new File(path));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down event is handled here and consumed. The chooser, or an unknown path,
        // closes the screen. A volume root or the download directory returns to the chooser.
        // Anything else moves up one level.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Only key-down acts; key-up still reaches the return true below, so each press acts once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (storageMainView == null || storageMainView.getVisibility() == View.VISIBLE) {
                finish();
            } else if (currentPath == null) {
                finish();
            } else if (currentPath.equals(internalStoragePath) || currentPath.equals(externalStoragePath) || isInDownloadDir()) {
                showStorageView(true);
            } else {
                // At the file system root getParentFile returns null, and the press does nothing.
                File parent = new File(currentPath).getParentFile();
                if (parent != null) {
                    currentPath = parent.getAbsolutePath();
                    updatePathIndicator(parent);
                    browseTo(parent);
                }
            }
        }
        return true;
    }

    /**
     * An empty path is ignored and the screen stays open. Otherwise a change is logged only when
     * it differs from the saved folder, the absolute path is stored, and the flag and relative
     * path are written for the matching volume. Example: external root "/mnt/sdcard2" and path
     * "/mnt/sdcard2/Movies" store true and "/Movies". The external root is tested first.
     */
    private void saveDownloadPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            String oldPath = AssetReader.getDownloadPath(context);
            if (!path.equals(oldPath)) {
                StatsReporter.logTripleEvent("download_location", oldPath, path);
            }
            PrefsHelper.putString(context, "sp_key_download_file_path", path);
            if (!TextUtils.isEmpty(externalStoragePath) && path.startsWith(externalStoragePath)) {
                PrefsHelper.putBoolean(context, "sp_key_is_download_path_external", true);
                String relativePath = path.substring(externalStoragePath.length());
                PrefsHelper.putString(context, "sp_key_download_relative_path", relativePath);
            } else if (!TextUtils.isEmpty(internalStoragePath)) {
                PrefsHelper.putBoolean(context, "sp_key_is_download_path_external", false);
                String relativePath = path.substring(internalStoragePath.length());
                PrefsHelper.putString(context, "sp_key_download_relative_path", relativePath);
            }
            // Finishes even when neither root is known and only the absolute path was written.
            finish();
        }
    }

    /**
     * Shows exactly one of the chooser and the file list; true shows the chooser.
     */
    private void showStorageView(boolean isShow) {
        if (isShow) {
            if (storageMainView != null) {
                storageMainView.setVisibility(View.VISIBLE);
            }
            if (fileListLayout != null) {
                fileListLayout.setVisibility(View.GONE);
            }
        } else {
            if (storageMainView != null) {
                storageMainView.setVisibility(View.GONE);
            }
            if (fileListLayout != null) {
                fileListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only on API 19 and later, and only when the external root isn't opened directly. Then it is
     * true when currentPath is the app download folder or lies below it, e.g.
     * ".../files/download/sub". With no such folder it stays false.
     */
    private boolean isInDownloadDir() {
        boolean isDownloadDir = false;
        if (Build.VERSION.SDK_INT >= 19 && !isExternalStorage) {
            String downloadDir = getDefaultDownloadPath();
            if (downloadDir != null) {
                isDownloadDir = downloadDir.equals(currentPath) || currentPath.startsWith(downloadDir);
            }
        }

        return isDownloadDir;
    }

    /**
     * Ignores null intents and empty actions. On mount or eject, unless the activity is finishing,
     * it reloads the volumes, updates both copies of the roots and goes back to the chooser, since
     * the folder on screen may be gone.
     */
    BroadcastReceiver storageReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // check available storage volumes
                if (storageMainView != null && !isFinishing()) {
                    storageMainView.refreshVolumes(context);
                    internalStoragePath = storageMainView.getInternalStoragePath();
                    externalStoragePath = storageMainView.getExternalStoragePath();
                    pathIndicator.internalStoragePath = internalStoragePath;
                    pathIndicator.externalStoragePath = externalStoragePath;
                    showStorageView(true);
                }
            }
        }
    };

    /**
     * Computed once and then cached. On API 19 and later with a known external mount path, it
     * picks the first app-specific files folder whose path contains that mount path and appends
     * "download". E.g. mount "/storage/1A2B-3C4D" selects
     * "/storage/1A2B-3C4D/Android/data/pkg/files" and returns ".../files/download".
     */
    final String getDefaultDownloadPath() {
        if (cachedDownloadPath == null) {
            String path = null;
            // Uses the application-wide context from SuperBrowserApplication rather than the
            // context field.
            Context context = SuperBrowserApplication.appContext;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String externalMountPath = StorageHelper.getExternalMountPath(context);
                if (!TextUtils.isEmpty(externalMountPath)) {
                    File[] externalFilesDirs = context.getExternalFilesDirs(null);
                    if (externalFilesDirs != null) {
                        for (File file : externalFilesDirs) {
                            // getExternalFilesDirs yields null entries for volumes that are not
                            // available, so they are skipped.
                            if (file == null) {
                                continue;
                            }
                            String filesDirPath = file.getAbsolutePath();
                            if (filesDirPath.contains(externalMountPath)) {
                                path = filesDirPath;
                                break;
                            }
                        }
                    }
                }
            }
            if (path != null) {
                path = new File(path, "download").getAbsolutePath();
            }
            cachedDownloadPath = path;
        }

        return cachedDownloadPath;
    }
}
