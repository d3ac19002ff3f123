/*
 * Presents a checklist of browsing-data kinds (cache, history, cookies, form data with passwords,
 * location) and clears the checked ones when the clear button is pressed. Each row's checked state
 * is loaded from preferences and saved back on every toggle, so choices persist between visits. A
 * task run through TaskExecutor computes the cache size and history count, then posts
 * UPDATE_DETAIL to the handler, which copies them into the row summaries and refreshes the list. A
 * clear press sends each selected kind to BookmarkManager or a local broadcast. The same handler
 * then closes the screen and re-enables clearing after a one-second delay.
 */
package com.selvivo.browser.settings;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.TitleBar;

import java.util.ArrayList;

import unnamed.BookmarkManager;
import unnamed.BrowserSettings;
import unnamed.DisplayUtils;
import unnamed.FileFormatUtils;
import unnamed.FileUtil;
import unnamed.LocalBroadcaster;
import unnamed.NightModeHelper;
import unnamed.PrefsUtil;
import unnamed.TaskExecutor;

/**
 * Provides the interface of clear browser data.
 */
public class BrowserDataClearActivity extends ThemeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private ListView listView;
    private LinearLayout clearButton;
    private LocalBroadcaster broadcastManager;
    /**
     * Row model in display order. The adapter reads it directly, and positions in onItemClick
     * index into it.
     */
    private ArrayList<ClearItem> clearItems = new ArrayList<ClearItem>(6);
    private ClearItemAdapter adapter;
    /**
     * Debounce flag: each clear press sets it false, and the CAN_CLEAR message sets it back to
     * true a second later, so taps within that second are ignored.
     */
    private boolean canClear = true;

    /**
     * Both are written by the task started in onCreate and read by the handler when UPDATE_DETAIL
     * arrives.
     */
    String cacheSize = null;
    String historySize = null;

    private boolean cacheCleared = false;
    private boolean historyCleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_data_clear_activity);

        inflater = LayoutInflater.from(this);
        broadcastManager = LocalBroadcaster.getInstance(appContext);

        // Prepares adapter
        ClearItem item = new ClearItem();
        item.type = ClearItem.TYPE_CACHE;
        item.label = appContext.getString(R.string.menu_title_history_cache);
        // Cache and history default to selected; the other kinds default to unselected when no
        // preference is stored yet.
        item.selected = PrefsUtil.getBoolean(appContext, "sp_key_data_selected_cache", true);
        clearItems.add(item);
        item = new ClearItem();
        item.type = ClearItem.TYPE_HISTORY;
        item.label = appContext.getString(R.string.menu_title_history_browse);
        item.selected = PrefsUtil.getBoolean(appContext, "sp_key_data_selected_history", true);
        clearItems.add(item);
        item = new ClearItem();
        item.type = ClearItem.TYPE_COOKIES;
        item.label = appContext.getString(R.string.menu_title_history_cookies);
        item.selected = PrefsUtil.getBoolean(appContext, "sp_key_data_selected_cookies", false);
        clearItems.add(item);
        item = new ClearItem();
        item.type = ClearItem.TYPE_PASSWORD;
        item.label = appContext.getString(R.string.menu_title_form_data);
        // The form-data row stands for two stored flags and starts selected only when both are
        // true. onItemClick always writes both together, so they match after the first toggle.
        item.selected = PrefsUtil.getBoolean(appContext, "sp_key_data_selected_table_data", false)
                && PrefsUtil.getBoolean(appContext, "sp_key_data_selected_password", false);
        clearItems.add(item);
        // Add positioning data
        item = new ClearItem();
        item.type = ClearItem.TYPE_LOCATION;
        item.label = appContext.getString(R.string.menu_clear_location_data);
        item.selected = PrefsUtil.getBoolean(appContext, "sp_key_data_selected_location", false);
        clearItems.add(item);
        // Retrieves cache size
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cacheSize = FileFormatUtils.formatSize(FileUtil.getCacheDirectory(appContext));
                // The history count is formatted as text into the localized string; a count of 42
                // is passed as "42".
                int count = BookmarkManager.getInstance().getCount();
                historySize = appContext.getString(R.string.clear_history_format,
                        String.valueOf(count));
                if (handler != null) {
                    handler.sendEmptyMessage(UPDATE_DETAIL);
                }
            }
        });

        TitleBar titleBar = (TitleBar) findViewById(R.id.data_clear_title_bar);
        titleBar.findViewById(R.id.title_back_button).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(0x1AFFFFFF));
        clearButton = (LinearLayout) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        adapter = new ClearItemAdapter();
        listView.setAdapter(adapter);

        //night mode
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.skin_header_bg).setBackgroundColor(-15591654);
            findViewById(R.id.mask).setBackgroundColor(0x1AFFFFFF);
            ((TextView)findViewById(R.id.skin_header_title)).setTextColor(-508322);
        } else {
            NightModeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.skin_header_bg), this);
            NightModeHelper.getInstance(appContext).applyOverlayColor(findViewById(R.id.mask));
            NightModeHelper.getInstance(appContext).applyLightTextColor((TextView) findViewById(R.id.skin_header_title));
        }
        // The status bar, list selector and clear-button background are styled in both modes.
        NightModeHelper.getInstance(appContext).applyStatusBar(this);
        NightModeHelper.getInstance(appContext).applySelector(listView);
        NightModeHelper.getInstance(appContext).applyBackgroundByMode(clearButton, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the messages queued at destroy time so a pending close, re-enable or refresh does
        // not act on the finished screen.
        if (handler != null) {
            handler.removeMessages(CAN_CLEAR);
            handler.removeMessages(CLOSE_CLEAR);
            handler.removeMessages(UPDATE_DETAIL);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }

        // Flips the model, then saves the new state under that type's preference key so the choice
        // survives leaving the screen.
        ClearItem item = adapter.getItemAt(position);
        item.selected = !item.selected;

        switch (item.type) {
            case ClearItem.TYPE_HISTORY:
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_history",
                        item.selected);
                break;
            case ClearItem.TYPE_CACHE:
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_cache",
                        item.selected);
                break;
            case ClearItem.TYPE_COOKIES:
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_cookies",
                        item.selected);
                break;
            case ClearItem.TYPE_PASSWORD:
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_table_data",
                        item.selected);
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_password",
                        item.selected);
                break;
            case ClearItem.TYPE_LOCATION:
                PrefsUtil.putBoolean(appContext, "sp_key_data_selected_location",
                        item.selected);
                break;
        }
        // Redraws the tapped row's checkbox in place instead of notifying the adapter. The styling
        // matches getView, so the two must change together.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (item.selected) {
            holder.checkbox.setImageResource(R.drawable.ic_cb_checked);
            if (BrowserSettings.getInstance().nightMode) {
                holder.checkbox.setColorFilter(appContext.getResources().getColor(R.color.orange_theme_pressed_color), PorterDuff.Mode.MULTIPLY);
            } else {
                NightModeHelper.getInstance(appContext).applyLightIconTint(holder.checkbox);
            }
        } else {
            holder.checkbox.setImageResource(R.drawable.ic_cb_unchecked);
            if (BrowserSettings.getInstance().nightMode) {
                holder.checkbox.setColorFilter(-10131086);
            } else {
                NightModeHelper.getInstance(appContext).applyAltIconColor(holder.checkbox);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.title_back_button:
                finish();
                break;
            case R.id.clear:
                // Presses are ignored while the previous press's CAN_CLEAR message is still
                // pending.
                if (!canClear) {
                    return;
                }
                canClear = false;
                int clearedCount = 0;
                BookmarkManager manager;
                Intent broadcast;
                /* find selected item, do the task */
                for (ClearItem item : clearItems) {
                    if (!item.selected) {
                        continue;
                    }
                    switch (item.type) {
                        case ClearItem.TYPE_HISTORY:
                            manager = BookmarkManager.getInstance();
                            manager.clearHistory();
                            historyCleared = true;
                            break;
                        case ClearItem.TYPE_CACHE:
                            manager = BookmarkManager.getInstance();
                            manager.clearCache();
                            broadcast = new Intent("com.selvivo.browser.action.CLEAR_CACHE");
                            broadcastManager.sendBroadcast(broadcast);
                            cacheCleared = true;
                            break;
                        case ClearItem.TYPE_COOKIES:
                            manager = BookmarkManager.getInstance();
                            // Posts the request to the manager's handler
                            if (manager.handler != null) {
                                // The numeric codes are handled by BookmarkManager's handler. If
                                // that handler is null the request is skipped, but the row still
                                // counts as cleared.
                                manager.handler.sendEmptyMessage(23);
                            }
                            break;
                        // Form data sends two codes, one for each stored flag, and also broadcasts
                        // CLEAR_FORM_DATA to local receivers.
                        case ClearItem.TYPE_PASSWORD:
                            manager = BookmarkManager.getInstance();
                            if (manager.handler != null) {
                                manager.handler.sendEmptyMessage(24);
                            }
                            manager = BookmarkManager.getInstance();
                            if (manager.handler != null) {
                                manager.handler.sendEmptyMessage(25);
                            }
                            broadcast = new Intent("com.selvivo.browser.action.CLEAR_FORM_DATA");
                            broadcastManager.sendBroadcast(broadcast);
                            break;
                        case ClearItem.TYPE_LOCATION:
                            manager = BookmarkManager.getInstance();
                            if (manager.handler != null) {
                                manager.handler.sendEmptyMessage(26);
                            }
                            break;
                    }
                    clearedCount++;
                }
                // With at least one selection, the screen closes after a second with the cleared
                // toast. With none, it stays open and shows the clear_empty toast.
                if (clearedCount > 0) {
                    // Indicates that clear task will be done soon, closes
                    // activity after 1 seconds
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(CLOSE_CLEAR, 1000);
                    }
                } else {
                    // Prompts
                    DisplayUtils.showToast(appContext, appContext.getText(R.string.clear_empty), Toast.LENGTH_SHORT);
                }
                // Both delayed messages use 1000 ms and CLOSE_CLEAR was queued first, so when
                // there was a selection the close is handled before clearing is re-enabled.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(CAN_CLEAR, 1000);
                }
                break;
        }
    }


    /**
     * Message codes for the handler below; onDestroy removes all three.
     */
    private static final int CLOSE_CLEAR = 1;
    private static final int CAN_CLEAR = 2;
    private static final int UPDATE_DETAIL = 3;

    /**
     * A Handler built without a Looper uses the constructing thread's looper, which for an
     * activity field is the main thread, so handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_DETAIL:
                    // Only the cache and history rows get summaries; the others keep null, which
                    // getView shows as empty text.
                    for (ClearItem item : clearItems) {
                        if (item.type == ClearItem.TYPE_CACHE) {
                            item.summary = cacheSize;
                        } else if (item.type == ClearItem.TYPE_HISTORY) {
                            item.summary = historySize;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case CLOSE_CLEAR:
                    DisplayUtils.showToast(appContext, appContext.getText(R.string.cleared), Toast.LENGTH_SHORT);
                    finish();
                    break;
                case CAN_CLEAR:
                    canClear = true;
                    break;

            }
        }
    };

    /**
     * Adapter over clearItems; positions map directly to list indexes and item ids equal
     * positions.
     */
    final class ClearItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return clearItems.size();
        }

        public ClearItem getItemAt(int position) {
            return clearItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses row views by keeping their child views in a ViewHolder tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.browser_data_clear_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.summaryText = (TextView) convertView.findViewById(R.id.summary);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ClearItem item = getItemAt(position);
            holder.title.setText(item.label);
            if (item.selected) {
                holder.checkbox.setImageResource(R.drawable.ic_cb_checked);
                if (BrowserSettings.getInstance().nightMode) {
                    holder.checkbox.setColorFilter(appContext.getResources().getColor(R.color.orange_theme_pressed_color), PorterDuff.Mode.MULTIPLY);
                } else {
                    NightModeHelper.getInstance(appContext).applyLightIconTint(holder.checkbox);
                }
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_cb_unchecked);
                if (BrowserSettings.getInstance().nightMode) {
                    holder.checkbox.setColorFilter(-10131086);
                } else {
                    NightModeHelper.getInstance(appContext).applyAltIconColor(holder.checkbox);
                }
            }

            // A null or empty summary clears the text view, for example before the size task has
            // finished.
            if (item.summary != null && !item.summary.isEmpty()) {
                holder.summaryText.setText(item.summary);
            } else {
                holder.summaryText.setText("");
            }

            //night mode
            if (BrowserSettings.getInstance().nightMode) {
                holder.summaryText.setTextColor(-2137940311);
                holder.title.setTextColor(-10131086);
            } else {
                NightModeHelper.getInstance(appContext).applyTextColor(holder.title);
                NightModeHelper.getInstance(appContext).applyAltTextColor(holder.summaryText);
            }

            return convertView;
        }
    }

    /**
     * Row model. type holds one of the TYPE constants and selects both the preference key and the
     * clear action.
     */
    static final class ClearItem {
        public static final int TYPE_HISTORY = 0;
        public static final int TYPE_CACHE = 1;
        public static final int TYPE_COOKIES = 2;
        public static final int TYPE_PASSWORD = 3;
        public static final int TYPE_LOCATION = 5;

        int type;
        String label;
        String summary;
        boolean selected;
    }

    /**
     * Child views of one row, stored as the row's tag by getView and read back in onItemClick.
     */
    static final class ViewHolder {
        TextView title;
        ImageView checkbox;
        TextView summaryText;
    }
}
