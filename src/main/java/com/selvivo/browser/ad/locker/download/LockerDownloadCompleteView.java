/*
 * Shows a banner for a finished download. Tapping it opens the download list for the download
 * recorded in the shared DownloadState singleton and cancels that download's notification.
 * Detaching the view clears DownloadState.pendingDisplay, so that flag is reset whenever the
 * banner leaves the window.
 */
package com.selvivo.browser.ad.locker.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadListActivity;

import unnamed.ActivityLauncher;
import unnamed.DownloadState;
import unnamed.NotificationHelper;
import unnamed.StatsReporter;

public class LockerDownloadCompleteView extends LinearLayout implements View.OnClickListener {
    private LinearLayout container;
    private Context context;

    public LockerDownloadCompleteView(final Context context) {
        super(context);
        initView(context);
    }

    public LockerDownloadCompleteView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.download_complete_banner, this, true);

        container= findViewById(R.id.banner_container);
        container.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs on every detach, whether or not the banner was tapped.
        DownloadState.getInstance().pendingDisplay = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.banner_container) {
            StatsReporter.logCustom("b_locker_click_download");
            ActivityLauncher.prepareLaunch(context.getApplicationContext());
            Intent downloadListIntent = new Intent(context, DownloadListActivity.class);
            downloadListIntent.putExtra("extra_download_title", DownloadState.getInstance().downloadTitle);
            // The status extra is the fixed value 200 for every launch from this banner.
            downloadListIntent.putExtra("com.selvivo.browser.download.status", 200);
            // If the view was inflated with a non-Activity context, such as the application
            // context, startActivity needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                downloadListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            NotificationHelper.getInstance(context.getApplicationContext())
                    .cancelNotification((int) DownloadState.getInstance().downloadId);
            context.startActivity(downloadListIntent);
        }
    }
}
