/*
 * Builds one horizontal storage row from an inflated layout holding an icon, a title, a summary
 * line and a progress bar, and colours them once, at construction, for night or day mode. Callers
 * fill the row afterwards through the setters. Each setter does nothing if its child view was not
 * found in the layout.
 */
package com.selvivo.browser.download_v2.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.BrowserSettings;
import unnamed.ThemeHelper;

public class StorageInfoView extends LinearLayout {
    private LinearLayout container;
    private ImageView iconView;
    private TextView titleText;
    /**
     * Left package-private so the containing storage list can change this view's line count
     * directly.
     */
    TextView summaryText;
    private ProgressBar progressBar;

    public StorageInfoView(Context context) {
        super(context);
        initView(context);
    }

    public StorageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StorageInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this step. Inflating with this view as the parent attaches the
     * layout's children directly to it, so the findViewById lookups below search its own subtree.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.storage_info_view, this);
        setOrientation(HORIZONTAL);
        container = (LinearLayout) findViewById(R.id.storage_entry_container);
        iconView = (ImageView) findViewById(R.id.icon_img);
        titleText = (TextView) findViewById(R.id.storage_title_text);
        summaryText = (TextView) findViewById(R.id.storage_summary_text);
        progressBar = (ProgressBar) findViewById(R.id.storage_progress);
        // Night mode uses fixed ARGB colours for the texts and the arrow icon, while day mode
        // takes them from ThemeHelper. The container background is applied in both cases.
        if (BrowserSettings.getInstance().nightMode) {
            summaryText.setTextColor(0x80919EA9);
            titleText.setTextColor(0xFF656972);
            ((ImageView) findViewById(R.id.arrow_right_icon_img)).setColorFilter(0xFF656972);
        } else {
            ThemeHelper.getInstance(context).applyTextColor(titleText);
            ThemeHelper.getInstance(context).applyAltTextColor(summaryText);
            ThemeHelper.getInstance(context).applyAltIconColor((ImageView) findViewById(R.id.arrow_right_icon_img));
        }
        ThemeHelper.getInstance(context).applyBackgroundByMode(container, false);
    }

    /**
     * The resource is set as the background, not as the image source.
     */
    public void setStorageIcon(int iconId) {
        if (iconView != null) {
            iconView.setBackgroundResource(iconId);
        }
    }

    public void setStorageTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setStorageSummary(String summary) {
        if (summaryText != null) {
            summaryText.setText(summary);
        }
    }

    /**
     * The value is passed as is, and callers supply a used-space percentage.
     */
    public void setStorageProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the row gives back the bar's space when it is hidden.
     */
    public void setProgressBarVisible(boolean visible) {
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setStorageSummaryVisible(boolean visible) {
        if (summaryText != null) {
            if (visible) {
                summaryText.setVisibility(View.VISIBLE);
            } else {
                summaryText.setVisibility(View.GONE);
            }
        }
    }
}
