/*
 * Shows ad-blocking statistics in a RecyclerView and lets the user clear them. onCreate builds the
 * themed layout, records that the screen was opened, and queries TabStatProvider on a background
 * thread. The query result comes back as a what=1 message whose list replaces the adapter's items.
 * Clearing, confirmed in a bottom dialog, wipes the provider's stats, resets the stored blocked
 * count to zero, signals the handler held by HandlerHolder and empties the list. onDestroy drops
 * queued messages.
 */
package com.selvivo.browser.adblock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.widgets.TitleBar;

import java.util.List;

import unnamed.AdSettingsAdapter;
import unnamed.BottomConfirmDialog;
import unnamed.BrowserSettings;
import unnamed.HandlerHolder;
import unnamed.PrefsHelper;
import unnamed.SettingsCache;
import unnamed.TabStatProvider;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.ViewAlphaHelper;

public class AdBlockSettingActivity extends ThemeBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private TitleBar titleBar;
    private LinearLayout clearCacheButton;
    private TextView enabledText;

    AdSettingsAdapter adapter;
    private ThemeBaseInfo themeInfo;
    private boolean nightMode;
    /**
     * Built while the activity's fields are initialised on the main thread, so it uses the main
     * looper and results posted from the query thread are handled where the adapter may be
     * touched.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled; its obj is the List from TabStatProvider.queryStats, cast
            // unchecked into the adapter.
            if (msg.what == 1) {
                if (adapter != null) {
                    adapter.items = (List) msg.obj;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_block_setting_all_v2);
        // The theme may be null; the picture-theme check below guards against that, and the
        // adapter receives it unchanged.
        themeInfo = ThemeHelper.getInstance(appContext).theme;
        nightMode = BrowserSettings.getInstance().nightMode;

        backButton = findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(appContext.getResources().getColor(R.color.title_bar_content_color));
        titleBar = findViewById(R.id.title_bar_main);
        clearCacheButton = findViewById(R.id.ad_clear_cache_entry);
        clearCacheButton.setOnClickListener(this);

        if (nightMode) {
            titleBar.setBackgroundColor(appContext.getResources().getColor(R.color.locker_battery_settings_panel_bg_color_night));
        } else {
            ThemeHelper themeHelper = ThemeHelper.getInstance(appContext);
            // A non-default theme colors the title bar with its start color; a missing or default
            // theme gets the same color as night mode.
            if (themeHelper.theme != null && !themeHelper.theme.isDefault) {
                titleBar.setBackgroundColor(themeHelper.theme.startColor);
            } else {
                titleBar.setBackgroundColor(themeHelper.context.getResources().getColor(R.color.locker_battery_settings_panel_bg_color_night));
            }
        }
        ThemeHelper.getInstance(appContext).applyBackground(clearCacheButton);
        titleBar.setTitleColor(appContext.getResources().getColor(R.color.title_bar_content_color));

        recyclerView = findViewById(R.id.recyclerview);
        adapter = new AdSettingsAdapter(this, themeInfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        enabledText = findViewById(R.id.ad_clear_cache_text);
        // Night mode uses a fixed text color; otherwise the color comes from resources.
        if (BrowserSettings.getInstance().nightMode) {
            enabledText.setTextColor(0xFF656972);
        } else {
            enabledText.setTextColor(ContextCompat.getColor(appContext, R.color.locker_battery_settings_guide_tip_text_color));
        }

        // Records once that this screen was opened, both in the in-memory settings and under the
        // preference key, so later launches skip the write.
        if (!BrowserSettings.getInstance().hasOpenedAdBlockSetting) {
            BrowserSettings settings = BrowserSettings.getInstance();
            settings.hasOpenedAdBlockSetting = true;
            PrefsHelper.putBoolean(settings.context, "sp_has_opened_adblock_setting_v2", true);
        }

        // The content-provider query runs off the main thread and hands its list to messageHandler
        // instead of touching the adapter directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendMessage(messageHandler.obtainMessage(1, TabStatProvider.queryStats(appContext.getContentResolver())));
            }
        }).start();

        // A picture background is used only for a picture theme outside night mode; in every other
        // case the title bar is dimmed through ViewAlphaHelper with the current night flag.
        if (themeInfo != null && themeInfo.isPictureTheme && !nightMode) {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.usermode_setting_all), this);
        } else {
            ViewAlphaHelper.getInstance(appContext);
            ViewAlphaHelper.setDimView(titleBar, nightMode);
        }

        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies SettingsCache's hasEnteredAdManagement into the adapter's wavePaused and
        // refreshes rows only when they differ, e.g. false in the adapter and true in the cache
        // causes one refresh.
        if (adapter != null && adapter.wavePaused != SettingsCache.getInstance().hasEnteredAdManagement) {
            adapter.wavePaused = SettingsCache.getInstance().hasEnteredAdManagement;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            // Clicks with this id are ignored.
            case R.id.ad_turn_on_entry:
                break;
            case R.id.ad_clear_cache_entry:
                final BottomConfirmDialog dialog = new BottomConfirmDialog(this, BrowserSettings.getInstance().nightMode);
                dialog.setMessage(appContext.getString(R.string.sure_to_clear_ad_stats_tips));
                dialog.setTitle(appContext.getString(R.string.dialog_ad_stats_clear_tips_title));
                dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmButton(R.string.clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The provider rows are deleted on the main thread, inside the confirm
                        // handler.
                        TabStatProvider.clearStats(appContext.getContentResolver());
                        BrowserSettings.getInstance().setAdBlockedCount(appContext, 0L);
                        HandlerHolder handlerHolder = HandlerHolder.getInstance();
                        if (handlerHolder.handler != null) {
                            // Message 14 goes to whatever handler HandlerHolder currently holds;
                            // with none registered, this step is skipped.
                            handlerHolder.handler.sendEmptyMessage(14);
                        }
                        // items stays null until the background query delivers, so it may not
                        // exist yet.
                        if (adapter.items != null) {
                            adapter.items.clear();
                        }
                        BrowserSettings.getInstance().setAdBlockedCount(adapter.context, 0L);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        ToastUtils.showToast(appContext, appContext.getString(R.string.clear_finish_tips));
                    }
                });
                dialog.applyAccentColors();
                dialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards any query result still queued so it is not applied to the adapter after
        // destruction.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
