/*
 * Backs the ad-block settings list. Row 0 shows the count of blocked ads, row 1 holds the block
 * switch, the toast switch and the entry to marked-ad management, and each later row shows one
 * MarkedAdItem from items. View types 1, 2 and 3 pick the holder in onCreateViewHolder, and
 * onBindViewHolder fills each row from BrowserSettings, the theme and night mode. Switch changes
 * write BrowserSettings and preferences at once; turning blocking on when no hosts file exists
 * also starts a download through AdBlockHostFileManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.adblock.MarkedAdManageActivity;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.WaveView;

import java.util.List;

public final class AdSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * May be null. In that case getItemCount still reports the two fixed rows, and no marked-ad
     * rows are bound.
     */
    public List<MarkedAdItem> items;
    private LayoutInflater mInflater;
    /**
     * Starts from whether the user has already opened marked-ad management. While it is true, the
     * wave on the settings row stays hidden.
     */
    public boolean wavePaused;
    /**
     * Theme chosen by the caller. A picture theme switches row text to its own colour set, and
     * null behaves like a non-picture theme.
     */
    private final ThemeBaseInfo theme;

    /**
     * Header row. It shows the blocked count, shares that count when the icon is tapped, and takes
     * its background from night mode or the current theme.
     */
    static final class CountViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView iconView;
        TextView titleView;

        public CountViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.titleView = (TextView) itemView.findViewById(2131296466);
            this.iconView = (ImageView) itemView.findViewById(2131297879);
            this.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The share text is formatted with the blocked count read from BrowserSettings
                    // at tap time, not at bind time.
                    ShareUtils.shareToSns(CountViewHolder.this.context, CountViewHolder.this.context.getString(2131165739), 4, CountViewHolder.this.context.getString(2131165734, Long.valueOf(BrowserSettings.getInstance().adBlockedCount), "http://link.example/share"), "");
                }
            });
            // Night mode, a missing theme and the default theme all use the same fixed gradient. A
            // full-screen theme gets a gradient from its start colour to its end colour, and any
            // other theme gets its start colour as a flat fill.
            if (BrowserSettings.getInstance().nightMode) {
                itemView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-10476381, -9622091}));
            } else {
                ThemeHelper themeHelper = ThemeHelper.getInstance(context);
                if (themeHelper.theme != null) {
                    if (!themeHelper.theme.isDefault) {
                        if (themeHelper.theme.isFullScreenTheme) {
                            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeHelper.theme.startColor, themeHelper.theme.endColor});
                            // setBackground exists from API 16 on; older releases fall back to
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= 16) {
                                itemView.setBackground(drawable);
                            } else {
                                itemView.setBackgroundDrawable(drawable);
                            }
                        } else {
                            itemView.setBackgroundColor(themeHelper.theme.startColor);
                        }
                    } else {
                        itemView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-10476381, -9622091}));
                    }
                } else {
                    itemView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-10476381, -9622091}));
                }
            }
            ViewAlphaHelper.getInstance(context);
            ViewAlphaHelper.setDimView(itemView, BrowserSettings.getInstance().nightMode);
        }
    }

    /**
     * One marked-ad row showing a title and a count. Its colours are set again on every bind in
     * onBindViewHolder.
     */
    static final class MarkedAdViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        TextView titleView;
        TextView valueView;

        public MarkedAdViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(2131298266);
            this.valueView = (TextView) itemView.findViewById(2131296753);
            this.dividerView = itemView.findViewById(2131297146);
            // A background colour of 0 is transparent, so the list background shows through.
            itemView.setBackgroundColor(0);
            if (BrowserSettings.getInstance().nightMode) {
                this.titleView.setTextColor(-10131086);
            } else {
                this.titleView.setTextColor(-14540254);
            }
        }
    }

    /**
     * Settings row holding the block switch, the toast switch, the marked-ad entry and the wave
     * animation. It handles its own clicks through onClick.
     */
    static final class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        SuperBrowserPreference markedAdEntry;
        SuperBrowserPreference blockSwitch;
        View divider;
        SuperBrowserPreference toastSwitch;
        WaveView waveView;
        TextView subtitle;

        public SettingsViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.blockSwitch = (SuperBrowserPreference) itemView.findViewById(2131296358);
            this.toastSwitch = (SuperBrowserPreference) itemView.findViewById(2131298082);
            this.markedAdEntry = (SuperBrowserPreference) itemView.findViewById(2131297408);
            this.waveView = (WaveView) itemView.findViewById(2131298333);
            this.divider = itemView.findViewById(2131298072);
            this.subtitle = (TextView) itemView.findViewById(2131297262);
            // A click anywhere on a preference goes to onClick, which flips that preference's
            // switch. The checked-change listeners below then save the change.
            this.blockSwitch.setOnClickListener(this);
            this.toastSwitch.setOnClickListener(this);
            this.markedAdEntry.setOnClickListener(this);
            this.blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    BrowserSettings browserSettings = BrowserSettings.getInstance();
                    browserSettings.adBlockEnabled = isChecked;
                    PrefsHelper.putBoolean(browserSettings.appContext, "sp_is_ad_block_enable", isChecked);
                    if (isChecked && !PrefsHelper.getBoolean(SettingsViewHolder.this.context, "sp_is_toast_closed_when_disable_adblock", false)) {
                        SettingsViewHolder.this.toastSwitch.setChecked(true);
                    }
                    if (!isChecked) {
                        SettingsViewHolder.this.toastSwitch.setChecked(false);
                    }
                    SettingsViewHolder.this.setToastSwitchEnabled(isChecked);
                    // Keeps the hosts singleton's copy of the flag in step. Creating that
                    // singleton for the first time may also start a host load.
                    AdBlockHosts.getInstance().adBlockEnabled = BrowserSettings.getInstance().adBlockEnabled;
                    AdBlockHostFileManager adBlockHostFileManager = AdBlockHostFileManager.getInstance(SettingsViewHolder.this.context);
                    // Only turning blocking on can trigger the download, and only when hosts.txt
                    // is absent from private storage.
                    if (isChecked) {
                        boolean hasHostFile = adBlockHostFileManager.hasHostFile();
                        if (!hasHostFile) {
                            adBlockHostFileManager.downloadHostFile();
                        }
                    }
                }
            });
            this.toastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    BrowserSettings browserSettings = BrowserSettings.getInstance();
                    // The toast choice is stored both in memory and in preferences.
                    browserSettings.toastWhenBlocked = isChecked;
                    PrefsHelper.putBoolean(browserSettings.appContext, "sp_is_toast_when_blocked", isChecked);
                }
            });
        }

        @Override
        public final void onClick(View v) {
            boolean checked;
            switch (v.getId()) {
                // Marked-ad entry: records that the screen was opened, which is the value
                // wavePaused starts from in a newly created adapter, then opens
                // MarkedAdManageActivity.
                case 2131297408:
                    SettingsCache settingsCache = SettingsCache.getInstance();
                    settingsCache.hasEnteredAdManagement = true;
                    LogicPrefs.putTrue(settingsCache.appContext, "sp_key_has_entered_marked_ad_management");
                    this.context.startActivity(new Intent(this.context, MarkedAdManageActivity.class));
                    return;
                case 2131296358:
                    // Flips the block switch and logs its old and new values. Saving happens in
                    // the checked-change listener.
                    checked = this.blockSwitch.isChecked();
                    this.blockSwitch.setChecked(!checked);
                    StatsReporter.logBooleanEvent("ad_block_switch", checked, !checked);
                    return;
                case 2131298082:
                    // The toast row reacts only while blocking is on. It saves the state being
                    // switched away from, so a later enable of blocking re-checks toasts only if
                    // the user did not just turn them off.
                    if (this.blockSwitch.isChecked()) {
                        checked = this.toastSwitch.isChecked();
                        PrefsHelper.putBoolean(this.context, "sp_is_toast_closed_when_disable_adblock", checked);
                        this.toastSwitch.setChecked(!checked);
                        StatsReporter.logBooleanEvent("prompt", checked, !checked);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * The toast row is half transparent and disabled while blocking is off, and fully opaque
         * and enabled otherwise.
         */
        private void setToastSwitchEnabled(boolean enabled) {
            if (enabled) {
                this.toastSwitch.setAlpha(1.0f);
                this.toastSwitch.setEnabled(true);
                return;
            }
            this.toastSwitch.setAlpha(0.5f);
            this.toastSwitch.setEnabled(false);
        }

        /**
         * Showing the wave starts its runnable only when it is not already running, so repeated
         * binds do not start it again. Hiding the wave just clears the running flag.
         */
        public final void setWaveVisible(boolean visible) {
            if (this.waveView != null) {
                if (visible) {
                    this.waveView.setVisibility(View.VISIBLE);
                    this.waveView.setColor(-65536);
                    WaveView wave = this.waveView;
                    if (!wave.running) {
                        wave.running = true;
                        wave.waveRunnable.run();
                    }
                    return;
                }
                this.waveView.setVisibility(View.GONE);
                this.waveView.running = false;
            }
        }
    }

    public AdSettingsAdapter(Context context, ThemeBaseInfo theme) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.wavePaused = SettingsCache.getInstance().hasEnteredAdManagement;
        this.theme = theme;
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions 0 and 1 are the fixed header and settings rows; every later position is a
        // marked-ad row.
        if (position == 0) {
            return 1;
        }
        if (position == 1) {
            return 2;
        }
        return 3;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new CountViewHolder(this.mInflater.inflate(2130968603, parent, false), this.context);
            case 2:
                return new SettingsViewHolder(this.context, this.mInflater.inflate(2130968602, parent, false));
            case 3:
                return new MarkedAdViewHolder(this.mInflater.inflate(2130968604, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CountViewHolder) {
            CountViewHolder viewHolder = (CountViewHolder) holder;
            String countText = String.valueOf(BrowserSettings.getInstance().adBlockedCount);
            // Counts of up to three digits keep the text size from the layout.
            if (countText.length() > 3) {
                // Shrink the text for every further three digits
                float textSize = 45.0f;
                int digits = 3;
                // The size shrinks by a factor of 0.8 for each further three digits and stops
                // after it first drops below 12. A 7-digit count runs the loop twice: 45 becomes
                // 36, then 28.8 sp.
                while (digits < countText.length() && textSize >= 12.0f) {
                    textSize *= 0.8f;
                    digits += 3;
                }
                viewHolder.titleView.setTextSize(2, textSize);
            }
            viewHolder.titleView.setText(countText);
        }
        if (holder instanceof SettingsViewHolder) {
            SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
            // The wave shows only while wavePaused is false.
            if (this.wavePaused) {
                settingsHolder.setWaveVisible(false);
            } else {
                settingsHolder.setWaveVisible(true);
            }
            // Switch states are read from BrowserSettings on every bind, so the row reflects
            // changes made elsewhere.
            settingsHolder.blockSwitch.setChecked(BrowserSettings.getInstance().adBlockEnabled);
            settingsHolder.toastSwitch.setChecked(BrowserSettings.getInstance().toastWhenBlocked);
            settingsHolder.setToastSwitchEnabled(BrowserSettings.getInstance().adBlockEnabled);
            // The subtitle and divider for marked ads show only when there is at least one item to
            // list.
            if (this.items == null || this.items.size() == 0) {
                settingsHolder.subtitle.setVisibility(View.GONE);
                settingsHolder.divider.setVisibility(View.GONE);
            } else {
                settingsHolder.subtitle.setVisibility(View.VISIBLE);
                settingsHolder.divider.setVisibility(View.VISIBLE);
            }
            // Night mode takes priority over the theme. Otherwise a picture theme uses one colour,
            // and any other theme, or no theme, uses another.
            if (BrowserSettings.getInstance().nightMode) {
                settingsHolder.blockSwitch.setTitleColor(-10131086);
                settingsHolder.toastSwitch.setTitleColor(-10131086);
                settingsHolder.markedAdEntry.setTitleColor(-10131086);
                settingsHolder.markedAdEntry.setRightArrowColor(-10131086);
                settingsHolder.subtitle.setTextColor(-10131086);
            } else if (this.theme == null || !this.theme.isPictureTheme) {
                settingsHolder.blockSwitch.setTitleColor(-14540254);
                settingsHolder.toastSwitch.setTitleColor(-14540254);
                settingsHolder.markedAdEntry.setTitleColor(-14540254);
                settingsHolder.markedAdEntry.setRightArrowColor(-14540254);
                settingsHolder.subtitle.setTextColor(-14540254);
            } else {
                settingsHolder.blockSwitch.setTitleColor(-855638017);
                settingsHolder.toastSwitch.setTitleColor(-855638017);
                settingsHolder.markedAdEntry.setTitleColor(-855638017);
                settingsHolder.markedAdEntry.setRightArrowColor(-855638017);
                settingsHolder.subtitle.setTextColor(-855638017);
            }
            ThemeHelper.getInstance(this.context).applyBackground(settingsHolder.blockSwitch);
            ThemeHelper.getInstance(this.context).applyBackground(settingsHolder.toastSwitch);
            ThemeHelper.getInstance(this.context).applyBackground(settingsHolder.markedAdEntry);
        }
        if (holder instanceof MarkedAdViewHolder && this.items != null) {
            MarkedAdViewHolder adHolder = (MarkedAdViewHolder) holder;
            // Marked-ad rows start at position 2, so position 2 shows items.get(0).
            MarkedAdItem item = (MarkedAdItem) this.items.get(position - 2);
            adHolder.valueView.setText(new StringBuilder().append(item.count).toString());
            adHolder.titleView.setText(item.title);
            // The count text ignores night mode; only the title changes colour at night.
            if (this.theme == null || !this.theme.isPictureTheme) {
                adHolder.valueView.setTextColor(-14540254);
                adHolder.titleView.setTextColor(BrowserSettings.getInstance().nightMode ? -10131086 : -14540254);
                return;
            }
            adHolder.valueView.setTextColor(-855638017);
            adHolder.titleView.setTextColor(BrowserSettings.getInstance().nightMode ? -10131086 : -855638017);
        }
    }

    @Override
    public final int getItemCount() {
        if (this.items != null) {
            // Two fixed rows plus one row for each marked ad.
            return this.items.size() + 2;
        }
        return 2;
    }
}
