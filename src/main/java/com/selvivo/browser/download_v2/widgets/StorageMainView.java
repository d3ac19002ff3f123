/*
 * Shows three stacked storage rows: the internal volume, the external volume and the current
 * storage path. The constructor sets each row's icon, title and click handling, then calls
 * refreshVolumes. That method hides both volume rows and shows again only those whose type appears
 * in the reported volumes, filling their free/total text and used percentage through bindVolume.
 * The path row gets its text only when refreshSummary or setCurrentSelectedPath is called. Clicks
 * go to an ItemClickListener, and the last volumes seen stay available as paths.
 */
package com.selvivo.browser.download_v2.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvivo.browser.R;

import unnamed.SizeFormatter;
import unnamed.StorageHelper;
import unnamed.StorageVolumes;
import unnamed.StorageVolumes.StorageVolume;
import unnamed.ThemeHelper;

public class StorageMainView extends LinearLayout implements View.OnClickListener {
    private Context appContext;
    private StorageInfoView internalView;
    private StorageInfoView externalView;
    private StorageInfoView totalView;
    private ItemClickListener itemClickListener;

    /**
     * Last volume of each type seen by refreshVolumes. They are not cleared at the start of a
     * refresh, so a type that is no longer reported keeps its earlier value.
     */
    private StorageVolume externalVolume;
    private StorageVolume internalVolume;

    public StorageMainView(Context context) {
        this(context, null);
    }

    public StorageMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.storage_entry_view, this);
        setOrientation(VERTICAL);
        internalView = (StorageInfoView) findViewById(R.id.internal_storage);
        internalView.setStorageIcon(R.drawable.ic_storage);
        internalView.setStorageTitle(context.getString(R.string.storage_main_internal));
        internalView.setOnClickListener(this);
        externalView = (StorageInfoView) findViewById(R.id.external_storage);
        externalView.setStorageIcon(R.drawable.ic_storage_external);
        externalView.setStorageTitle(context.getString(R.string.storage_main_external));
        externalView.setOnClickListener(this);
        totalView = (StorageInfoView) findViewById(R.id.total_storage);
        totalView.setStorageIcon(R.drawable.ic_more);
        totalView.setStorageTitle(context.getString(R.string.storage_path));
        totalView.setOnClickListener(this);
        // The path row has no bar. Its summary is fixed at two lines, so a long path wraps inside
        // a row of constant height.
        totalView.setProgressBarVisible(false);
        if (totalView.summaryText != null) {
            totalView.summaryText.setMaxLines(2);
            totalView.summaryText.setLines(2);
        }
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(internalView, false);
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(externalView, false);
        ThemeHelper.getInstance(appContext).applyBackgroundByMode(totalView, false);
        refreshVolumes(context);
    }

    //刷新内置卡和外置卡
    public final void refreshVolumes(Context context) {
        // Both rows are hidden first, so a row ends up visible only if the current volume list
        // holds that type. If several volumes share a type, the last one wins for both the stored
        // volume and the row text.
        if (internalView != null && externalView != null) {
            // set all visibility as gone (need to detect real storage vol)
            internalView.setVisibility(View.GONE);
            externalView.setVisibility(View.GONE);

            // refresh internal and external storage statics info
            for (StorageVolume vol : StorageVolumes.getVolumes(context)) {
                // Null entries in the volume list are skipped rather than failing the whole
                // refresh.
                if (vol == null) {
                    continue;
                }
                if (vol.type == StorageVolume.VolumeType.INTERNAL) {
                    internalVolume = vol;
                    bindVolume(context, StorageVolume.VolumeType.INTERNAL, vol.totalBytes, vol.freeBytes);
                    internalView.setVisibility(View.VISIBLE);
                } else if (vol.type == StorageVolume.VolumeType.EXTERNAL) {
                    externalVolume = vol;
                    bindVolume(context, StorageVolume.VolumeType.EXTERNAL, vol.totalBytes, vol.freeBytes);
                    externalView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //刷新存储路径
    public final void refreshSummary(Context context) {
        if (totalView != null) {
            totalView.setStorageSummary(StorageHelper.getCurrentPath(context));
        }
    }

    /**
     * Picks the row by volume type. Any other type changes nothing.
     */
    private void bindVolume(Context context, StorageVolume.VolumeType volType, long totalSize, long freeSize) {
        // A total of zero or below is treated as unknown size. The summary and bar are hidden
        // rather than showing a zero or dividing by it.
        if (totalSize <= 0) {
            if (volType == StorageVolume.VolumeType.INTERNAL) {
                internalView.setStorageSummaryVisible(false);
                internalView.setProgressBarVisible(false);
            } else if (volType == StorageVolume.VolumeType.EXTERNAL) {
                externalView.setStorageSummaryVisible(false);
                externalView.setProgressBarVisible(false);
            }
        } else {
            CharSequence totalSizeStr = SizeFormatter.format(totalSize, "--");
            CharSequence freeSizeStr = SizeFormatter.format(freeSize, "--");
            // Used share as an integer percent, computed in long and multiplied before dividing so
            // small volumes keep precision. For example, total 1000 and free 250 give (750 * 100)
            // / 1000 = 75.
            int proValue = (int) ((totalSize - freeSize) * 100 / totalSize);
            if (volType == StorageVolume.VolumeType.INTERNAL) {
                // The format string receives the free size first and the total second. A value
                // SizeFormatter cannot format shows as "--".
                internalView.setStorageSummary(context.getString(R.string.storage_main_volume_spec, freeSizeStr, totalSizeStr));
                internalView.setStorageProgress(proValue);
                internalView.setStorageSummaryVisible(true);
                internalView.setProgressBarVisible(true);

            } else if (volType == StorageVolume.VolumeType.EXTERNAL) {
                externalView.setStorageSummary(context.getString(R.string.storage_main_volume_spec, freeSizeStr, totalSizeStr));
                externalView.setStorageProgress(proValue);
                externalView.setStorageSummaryVisible(true);
                externalView.setProgressBarVisible(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // The internal row reports isExternal false and the external row reports true. The path
        // row has its own callback. With no listener set, clicks are ignored.
        switch (viewId) {
            case R.id.internal_storage:
                if (itemClickListener != null) {
                    itemClickListener.onStorageClick(false);
                }
                break;
            case R.id.external_storage:
                if (itemClickListener != null) {
                    itemClickListener.onStorageClick(true);
                }
                break;
            case R.id.total_storage:
                if (itemClickListener != null) {
                    itemClickListener.onTotalClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same effect as refreshSummary: re-reads the current path into the path row.
     */
    public void setCurrentSelectedPath(Context context) {
        refreshSummary(context);
    }

    /**
     * 获取internal存储的路径
     */
    public String getInternalStoragePath() {
        // Null until refreshVolumes has seen an internal volume.
        return internalVolume != null ? internalVolume.path : null;
    }

    /**
     * 获取external存储的路径
     */
    public String getExternalStoragePath() {
        return externalVolume != null ? externalVolume.path : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receiver of the row taps. onTotalClick fires for the path row.
     */
    public interface ItemClickListener {
        /**
         * 内置卡和外置卡的点击监听
         */
        void onStorageClick(boolean isExternal);
        void onTotalClick();
    }
}
