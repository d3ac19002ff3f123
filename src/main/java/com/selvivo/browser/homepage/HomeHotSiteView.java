/*
 * Shows a grid of hot sites inside a vertical LinearLayout and can report the height the grid
 * needs. Callers pass new items to updateData, which posts them to HotSiteHandler. The handler
 * merges them through the shared FeedListManager, binds the merged list to the grid adapter, and
 * then posts a second message. That second message counts rows, fixes the grid's height and passes
 * it to the listener set by setHotSiteInitListener. Both steps run on the handler's looper after
 * short delays, so the grid and the height callback lag behind the updateData call. The adapter
 * also serves as the grid's click and long-click listener, and setController and setFullScreenView
 * write into it.
 */
package com.selvivo.browser.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.InnerScrollGridView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.HotSizeItem;
import unnamed.HotSiteController;
import unnamed.FeedListManager;
import unnamed.NavigationListener;
import unnamed.HomeSiteGridAdapter;

public class HomeHotSiteView extends LinearLayout {
    public Context context;

    public FeedListManager dataManager;

    private InnerScrollGridView gridView;

    public HomeSiteGridAdapter adapter;

    public HotSiteHandler handler;

    /** The hot sites' tip; shown by the browser screen's showHotSiteTip. */
    public HotSiteController controller;

    private HotSiteHeightListener heightListener;

    /**
     * Column count used by the height measurement to turn an item count into rows; it must match
     * the grid's real column count, which updateLayout sets to this same value.
     */
    int columnCount = 5;

    public interface HotSiteHeightListener {
        void onHeightMeasured(int height);
    }

    public HomeHotSiteView(Context context) {
        super(context);
        init(context);
    }

    public HomeHotSiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Must run on a thread that has a Looper, because the handler created at the end binds to the
     * current thread's looper and its messages run there.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        LayoutInflater.from(this.context).inflate(R.layout.home_hot_sites_layout, this, true);

        gridView = (InnerScrollGridView) findViewById(R.id.hot_sites_content);
        adapter = new HomeSiteGridAdapter(this.context, "hotSite");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        gridView.setOnItemLongClickListener(adapter);

        dataManager = FeedListManager.getInstance();
        handler = new HotSiteHandler(this);
    }

    /**
     * Handles two message codes: 100 applies a data update and 101 measures the grid. The view is
     * read through viewRef, and a message is ignored once that reference yields null.
     */
    public final class HotSiteHandler extends Handler {
        private WeakReference<HomeHotSiteView> viewRef;

        HotSiteHandler(HomeHotSiteView view) {
            viewRef = new WeakReference<>(view);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public final void handleMessage(Message msg) {
            HomeHotSiteView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 100: {
                        final int updateType = msg.arg1;
                        final List<HotSizeItem> data = (List<HotSizeItem>) msg.obj;
                        view.dataManager.updateItems(data, updateType);
                        // Binds the manager's merged list, not the incoming data, so the grid
                        // shows the result of the merge.
                        view.adapter.setData(view.dataManager.mergedItems, true, 1);
                        view.adapter.notifyDataSetChanged();
                        // Measurement follows as a separate message 10 ms later; arg1 carries the
                        // incoming item count (0 for null) and arg2 the update type, though the
                        // 101 case reads neither.
                        sendMessageDelayed(obtainMessage(101, data != null ? data.size() : 0, updateType), 10);
                        break;
                    }

                    case 101: {
                        if (view.heightListener != null) {
                            int height = 0;
                            GridView gv = view.gridView;
                            ListAdapter la = gv.getAdapter();
                            if (la != null) {
                                int count = 0;
                                // Rows are the item count divided by columns, rounded up: 12 items
                                // in 5 columns give 12/5 = 2, plus 1 for the remainder of 2, so 3
                                // rows; 10 items give exactly 2.
                                if(la.getCount() % view.columnCount > 0) {
                                    count = la.getCount() / view.columnCount + 1;
                                } else {
                                    count = la.getCount() / view.columnCount;
                                }

                                int totalHeight = 0;
                                int verticalSpace = 0;

                                // Each row's height is taken from the adapter item whose index
                                // equals the row number, measured with an unspecified size, so
                                // every row counts as tall as that one item.
                                for (int i = 0; i < count; i++) {
                                    View listItem = la.getView(i, null, gv);
                                    listItem.measure(0, 0);
                                    totalHeight += listItem.getMeasuredHeight();
                                }

                                ViewGroup.LayoutParams params = gv.getLayoutParams();
                                // verticalSpace stays 0, so the spacing term adds nothing and the
                                // height is the plain sum of the measured rows.
                                params.height = totalHeight + verticalSpace * (count-1);
                                gv.setLayoutParams(params);
                                height = params.height;
                            }
                            // Reports 0 when the grid has no adapter.
                            view.heightListener.onHeightMeasured(height);
                        }
                    }
                    break;
                }
            }
        }
    }


    public final void updateData(List<HotSizeItem> data, int dataState) {
        if (handler != null) {
            // dataState goes into both arg1 and arg2; the handler reads arg1 as the update type.
            Message message = handler.obtainMessage(UPDATE_SITE_DATA, dataState, dataState, data);
            handler.sendMessageDelayed(message, 10);
        }
    }

    /**
     * Must equal the literal case 100 in HotSiteHandler.
     */
    private static final int UPDATE_SITE_DATA = 100;

    public final void updateLayout() {
        if (gridView != null) {
            columnCount = 5;
            gridView.setNumColumns(columnCount);
            ((LinearLayout.LayoutParams) gridView.getLayoutParams()).width = DisplayUtils.getScreenWidth(context);
            gridView.requestLayout();
        }
    }

    public void setController(NavigationListener listener) {
        if (adapter != null) {
            adapter.listener = listener;
        }
    }

    public void setFullScreenView(View view) {
        if (adapter != null) {
            adapter.fullScreenView = view;
        }
    }

    public List<HotSizeItem> getHomeHotSizeListData() {
        if (dataManager == null)
            return null;

        // Returns the manager's list object itself, not a copy.
        return dataManager.mergedItems;
    }

    public void setHotSiteInitListener(HotSiteHeightListener listener) {
        // Until this is set, measurement messages leave the grid height unchanged and report
        // nothing.
        this.heightListener = listener;
    }
}
