/*
 * Shows a reminder banner whose title, subtitle and icon come from MillionaireReminder's static
 * fields. refreshSchedule runs right after inflation. When the feature is unsupported, only the
 * icon is hidden and the text views keep what the layout defines.
 */
package com.selvivo.browser.ad.locker.millionaire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.ImageLoader;
import unnamed.MillionaireReminder;

public class MillionaireRemindView extends LinearLayout {
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    private Context context;

    public MillionaireRemindView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.millionaire_remind_view, this, true);
        // Runs before isSupported and the remind fields are read below.
        MillionaireReminder.refreshSchedule(context);
        container= findViewById(R.id.banner_container);
        titleView = findViewById(R.id.millionaire_remind_view_title);
        subtitleView = findViewById(R.id.millionaire_remind_view_subtitle);
        iconView = findViewById(R.id.millionaire_remind_view_icon);

        container.setBackgroundResource(R.drawable.millionaire_layup_background_shape);
        // The text and image are set only when supported; otherwise the banner stays visible
        // without an icon.
        if (MillionaireReminder.isSupported()) {
            titleView.setText(MillionaireReminder.remindTitle);
            subtitleView.setText(MillionaireReminder.remindContent);

            iconView.setVisibility(VISIBLE);
            ImageLoader.load(context, MillionaireReminder.remindImageUrl, iconView, null);
        } else {
            iconView.setVisibility(GONE);
        }
    }
}
