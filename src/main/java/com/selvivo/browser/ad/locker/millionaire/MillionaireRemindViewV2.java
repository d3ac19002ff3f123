/*
 * Shows a second version of the reminder banner, with its title and icon URL read from
 * ReminderConfig keys instead of MillionaireReminder's fields. MillionaireReminder.refreshSchedule
 * still runs first, and isSupported decides whether the banner is shown. When unsupported, the
 * whole view is set GONE, not just the icon.
 */
package com.selvivo.browser.ad.locker.millionaire;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.ImageLoader;
import unnamed.MillionaireReminder;
import unnamed.ReminderConfig;

public class MillionaireRemindViewV2 extends LinearLayout {
    private LinearLayout container;
    private TextView titleView;
    private ImageView iconView;

    private Context context;

    public MillionaireRemindViewV2(final Context context) {
        super(context);
        initView(context);
    }

    public MillionaireRemindViewV2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.millionaire_remind_view_v2, this, true);
        MillionaireReminder.refreshSchedule(context);
        container= findViewById(R.id.banner_container);
        titleView = findViewById(R.id.millionaire_remind_view_title);
        iconView = findViewById(R.id.millionaire_remind_view_icon);

        container.setBackgroundResource(R.drawable.millionaire_layup_background_shape);
        if (MillionaireReminder.isSupported()) {
            String title = ReminderConfig.getInstance().get("millionaire.remind.locker.title", "Earn Money Quickly , Gain knowledge Daily！\n13:30AM &10PM everyday! Win Up to Rs.1 Lakh!");
            // Covers a config value that comes back null or empty; that case gets the same
            // built-in title that is passed as the default above.
            if (TextUtils.isEmpty(title)){
                titleView.setText("Earn Money Quickly , Gain knowledge Daily！\n13:30AM &10PM everyday! Win Up to Rs.1 Lakh!");
            } else {
                titleView.setText(title);
            }

            iconView.setVisibility(VISIBLE);
            // The configured URL and the default icon drawable both go to the loader, which puts
            // the image into iconView.
            ImageLoader.loadWithPlaceholder(context, ReminderConfig.getInstance().get("millionaire.remind.locker.url", ""), R.drawable.millionaire_layup_default_icon, iconView, null);
        } else {
            // Hides the entire banner, so the title and icon set above are never shown in this
            // case.
            this.setVisibility(GONE);
        }
    }
}
