/*
 * Lists pages with marked ads, each row showing its host, its rule count and its block count, and
 * lets the user select rows and delete them. onCreate starts a background query whose rows come
 * back through messageHandler as message 1 and are appended to markedAds, the same list the
 * adapter reads. updateViewState then switches between the list and the empty view. Row clicks
 * toggle each item's selected flag and keep selectedCount in step, and that count decides whether
 * the delete button is enabled. The back key clears a selection before leaving, and delete posts
 * one message per selected host to a shared handler before dropping those rows.
 */
package com.selvivo.browser.adblock;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BrowserSettings;
import unnamed.HandlerHolder;
import unnamed.IoUtils;
import unnamed.MarkedAdAdapter;
import unnamed.MarkedAdQuery;
import unnamed.TaskExecutor;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;

/**
 * 标记广告管理
 */
public class MarkedAdManageActivity extends ThemeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView backButton;
    private TitleBar titleBar;
    private TextView deleteButton;
    private ListView adListView;
    private MarkedAdAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Shared by the adapter and by messageHandler; it is created in onCreate before the adapter,
     * so both hold the same list, and it is changed only on the UI thread.
     */
    List<MarkedAdAdapter.MarkedAdItem> markedAds;
    /**
     * Created while the activity is constructed on the UI thread, so messages sent from the loader
     * thread are handled there; the items of a List payload are appended, and the view state is
     * recomputed even when the payload is not a List.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj instanceof List) {
                    markedAds.addAll((List<MarkedAdAdapter.MarkedAdItem>) msg.obj);
                }
                updateViewState();
            }
        }
    };

    /**
     * With no rows it shows the empty view and hides the list and the delete button. Otherwise it
     * shows the list with the delete button visible but disabled and dimmed to half opacity,
     * because no row is selected right after loading or deleting.
     */
    private void updateViewState() {
        if (markedAds == null || markedAds.size() == 0) {
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            adListView.setVisibility(View.GONE);
        } else {
            if (adListView != null) {
                adListView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText(R.string.marked_ad_delete);
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splist_marked_ad_layout);

        adListView = (ListView) findViewById(R.id.marked_ad_listview);
        adListView.setOnItemClickListener(this);
        adListView.setDivider(new ColorDrawable(0x1affffff));
        deleteButton = (TextView) findViewById(R.id.list_delete_button);
        deleteButton.setOnClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.main_title_bar);
        backButton = (ImageView) findViewById(R.id.main_back_btn);
        backButton.setOnClickListener(this);
        emptyView = (LinearLayout) findViewById(R.id.no_data_area);

        markedAds = new ArrayList<>();
        // The query runs off the UI thread. Rows are collected in a separate list and added to
        // markedAds on the UI thread when message 1 is handled.
        final TaskExecutor executor = TaskExecutor.getInstance();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Cursor cursor = null;
                final List<MarkedAdAdapter.MarkedAdItem> loaded = new ArrayList<>();
                try {
                    cursor = MarkedAdQuery.queryMarkedAds(appContext.getContentResolver());
                    if (cursor != null && cursor.getCount() > 0) {
                        // Column indexes are looked up once per cursor, and rows are then read in
                        // cursor order, which becomes their order in the list.
                        int hostIndex = cursor.getColumnIndex("page_url_host");
                        int adCountIndex = cursor.getColumnIndex("block_ad_count");
                        int ruleIndex = cursor.getColumnIndex("rule_item");

                        while (cursor.moveToNext()) {
                            String host = cursor.getString(hostIndex);
                            String rule = cursor.getString(ruleIndex);
                            int ruleCount = 0;
                            if (rule != null) {
                                // 规则中'{'的数量即为规则的条数
                                int len = rule.length();
                                // For example a rule value of "{a}{b}" gives a count of 2, and a
                                // null rule gives 0.
                                for (int i = 0; i < len; i++) {
                                    if (rule.charAt(i) == '{') {
                                        ruleCount++;
                                    }
                                }
                            }
                            int adCount = cursor.getInt(adCountIndex);

                            MarkedAdAdapter.MarkedAdItem item = new MarkedAdAdapter.MarkedAdItem();
                            item.host = host;
                            item.ruleCount = ruleCount;
                            item.blockCount = adCount;
                            item.selected = false;
                            loaded.add(item);
                        }
                    }
                    // An empty list is still sent when the cursor is null or has no rows, so the
                    // empty view gets shown; if an exception is thrown before this send, no
                    // message is sent and updateViewState is not called.
                    if (messageHandler != null) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(1, loaded));
                    }
                } catch (Exception ignore) {
                } finally {
                    // Runs whether or not the query or the reading throws.
                    IoUtils.closeQuietly(cursor);
                }
            }
        });
        // The adapter is built after the task is started, but message 1 is handled on the UI
        // thread only after onCreate returns, so the adapter already exists when
        // notifyDataSetChanged runs.
        adapter = new MarkedAdAdapter(appContext, markedAds);
        adListView.setAdapter(adapter);

        BrowserSettings settings = BrowserSettings.getInstance();
        // Night mode sets fixed colours for the background and the empty text; otherwise
        // ThemeHelper applies the current theme's picture background and text colour.
        if (settings.nightMode) {
            findViewById(R.id.marked_ad_layout).setBackgroundColor(0xFF12171A);
            TextView tv = (TextView) findViewById(R.id.no_data_text);
            tv.setTextColor(0xFF656972);
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.marked_ad_layout), this);
            ThemeHelper.getInstance(appContext).applyTextColor((TextView) findViewById(R.id.no_data_text));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops a load result that is still pending, so it is not applied after the activity
            // is destroyed; the background query itself is not cancelled.
            messageHandler.removeMessages(1);
        }
    }

    /**
     * Number of rows currently selected; it rises and falls in onItemClick and is reset to zero
     * after a back-key clear or a delete.
     */
    private int selectedCount;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a selection, back clears every row's flag and disables the delete button
            // instead of leaving; the event is consumed only when the adapter exists.
            if (selectedCount > 0 && markedAds != null) {
                Iterator<MarkedAdAdapter.MarkedAdItem> iterator = markedAds.iterator();
                while (iterator.hasNext()) {
                    MarkedAdAdapter.MarkedAdItem next = iterator.next();
                    next.selected = false;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    selectedCount = 0;

                    if (deleteButton != null) {
                        deleteButton.setEnabled(false);
                        deleteButton.setAlpha(0.5f);
                    }

                    handled = true;
                }
            }
        }

        if (handled) {
            return true;
        }
        // With nothing selected, the key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.main_back_btn) {
            finish();
            return;
        }

        if (id == R.id.list_delete_button) {
            // Selected rows are gathered first and removed in a second loop, because removing from
            // markedAds while iterating it with for-each would throw
            // ConcurrentModificationException.
            List<MarkedAdAdapter.MarkedAdItem> itemsToDel = new ArrayList<>();
            for (MarkedAdAdapter.MarkedAdItem item : markedAds) {
                if (item.selected) {
                    itemsToDel.add(item);
                }
            }

            for (MarkedAdAdapter.MarkedAdItem item : itemsToDel) {
                HandlerHolder holder = HandlerHolder.getInstance();
                // The host's int hashCode is boxed as a Long, so for example a hash of -5 becomes
                // -5L; message 12 carrying this value is posted to the handler held by
                // HandlerHolder when one is set.
                Long pageinfo = Long.valueOf(item.host.hashCode());
                // 发消息删除该标记广告
                if (holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(12, pageinfo));
                }
                // 删除后，从列表移除
                if (markedAds != null) {
                    // The row is removed from the list whether or not a handler was there to
                    // receive the message.
                    markedAds.remove(item);
                }
            }
            // 删除后，从要删除的列表清空
            itemsToDel.clear();

            // Recomputes visibility and disables the delete button, which matches selectedCount
            // being reset to zero below.
            updateViewState();

            BrowserSettings.getInstance();
            selectedCount = 0;

            ToastUtils.show(appContext, appContext.getString(R.string.marked_ad_delete_done));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // Each click flips the row's selected flag. The check icon and selectedCount change only
        // when the row view has an ImageView with the check-icon id.
        MarkedAdAdapter.MarkedAdItem itemInfo = adapter.getAdItem(position);
        if (itemInfo != null) {
            itemInfo.selected = !itemInfo.selected;

            View iconView = view.findViewById(R.id.duplication_checked_icon);
            if (iconView instanceof ImageView) {
                if (itemInfo.selected) {
                    selectedCount++;
                    ImageView imageView = (ImageView) iconView;
                    imageView.setImageResource(R.mipmap.duplication_checked);
                    if (BrowserSettings.getInstance().nightMode) {
                        // In night mode the checked icon gets a multiply colour filter; otherwise
                        // the theme's light icon tint is applied.
                        imageView.setColorFilter(appContext.getResources().getColor(R.color.fb_blue), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeHelper.getInstance(appContext).applyLightIconTint(imageView);
                    }
                } else {
                    selectedCount--;
                    ImageView imageView = (ImageView) iconView;
                    imageView.setImageResource(R.mipmap.duplication_unchecked);
                    ThemeHelper.getInstance(appContext).applyAltIconColor(imageView);
                }
            }
        }
        // The button is enabled at full opacity only while at least one row is selected; with none
        // selected it is disabled and dimmed.
        if (deleteButton != null) {
            if (selectedCount > 0) {
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
            }
        }
    }
}
