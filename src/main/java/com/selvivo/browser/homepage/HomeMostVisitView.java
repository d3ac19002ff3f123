/*
 * Shows up to eight most-visited sites as a titled grid card. The card stays hidden until the
 * showMostVisitCard setting is on and a non-empty list arrives. loadData asks BookmarkManager for
 * the list, but the result goes to the ResultCallback given to setHomeController, not into this
 * view. The view only shows data handed to updateData, which converts each MostVisitItem into a
 * HotSizeItem for the shared grid adapter. The last list given with refreshData true is kept, so
 * setCompact can rebuild the grid after changing its padding, and hasData can report whether
 * anything was loaded.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.InnerScrollGridView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookmarkManager;
import unnamed.BrowserSettings;
import unnamed.DisplayUtils;
import unnamed.HistoryManager;
import unnamed.HomeSiteGridAdapter;
import unnamed.HotSizeItem;
import unnamed.MostVisitItem;
import unnamed.MostVisitLoader;
import unnamed.NavigationListener;
import unnamed.ResultCallback;

public class HomeMostVisitView extends LinearLayout {
    public TextView titleView;

    public HomeSiteGridAdapter adapter;

    private InnerScrollGridView gridView;

    private NavigationListener controller;

    private ResultCallback homeController;

    public Context appContext;

    /**
     * Last list accepted by updateData with refreshData true; setCompact re-renders from it and
     * hasData checks it.
     */
    private ArrayList<MostVisitItem> mostVisitList;

    /**
     * 数据加载回调接口
     */
    private MostVisitLoader.LoadCallback dataListener = new MostVisitLoader.LoadCallback() {
        // Only forwards the loaded list and shows nothing itself; the list is dropped when no
        // ResultCallback has been set.
        @Override
        public final void onLoaded(final ArrayList<MostVisitItem> dataSet) {
            if (homeController != null) {
                homeController.onResult(dataSet);
            }
        }
    };

    public HomeMostVisitView(Context context) {
        super(context);
        init(context);
    }

    public HomeMostVisitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        appContext = context.getApplicationContext();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        // init grid view
        gridView = new InnerScrollGridView(appContext);
        // 16 dp left and right, 12 dp at the bottom; setCompact keeps the sides and replaces the
        // bottom value.
        gridView.setPadding(DisplayUtils.dip2px(appContext, 16.0f), 0, DisplayUtils
                .dip2px(appContext, 16.0f), DisplayUtils.dip2px
                (appContext, 12));
        gridView.setHorizontalSpacing(DisplayUtils.dip2px(appContext, 8));
        gridView.setVerticalSpacing(DisplayUtils.dip2px(appContext, 8));

        adapter = new HomeSiteGridAdapter(context, "mostVisit");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        gridView.setOnItemLongClickListener(adapter);

        // init label
        titleView = new TextView(appContext);
        titleView.setPadding(DisplayUtils.dip2px(appContext, 16.0f), 0, DisplayUtils.dip2px(appContext, 16f), 0);
        titleView.setTextColor(appContext.getResources().getColor(R.color.md_grey_600));
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(appContext.getResources().getString(R.string.home_page_most_visit));

        LayoutParams grid_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        LayoutParams label_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(appContext, 48.0f));
        addView(titleView, label_lp);
        addView(gridView, grid_lp);
        // The card becomes visible only in updateData, and only when it receives a non-empty list.
        setVisibility(GONE);
    }

    public final void loadData() {
        // With the setting off, no load is started and the card is hidden.
        if (BrowserSettings.getInstance().showMostVisitCard) {
            BookmarkManager.getInstance().loadMostVisited(dataListener);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setHomeController(ResultCallback homeController) {
        this.homeController = homeController;
    }

    public final void updateData(ArrayList<MostVisitItem> dataList, boolean refreshData) {
        if (!BrowserSettings.getInstance().showMostVisitCard) {
            setVisibility(GONE);
            return;
        }

        // The stored list is cleared before the empty check, so passing mostVisitList itself with
        // refreshData true empties it and hides the card.
        if (refreshData && mostVisitList != null)
            mostVisitList.clear();

        if (dataList == null || dataList.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // With refreshData false the list is shown but not stored, so hasData and setCompact keep
        // using the earlier list.
        if (refreshData)
            mostVisitList = dataList;

        setVisibility(VISIBLE);

        // convert data
        List<HotSizeItem> newData = new ArrayList<>(dataList.size());
        int i = 0;
        for (MostVisitItem item : dataList) {
            // Only the first 8 items become cells; a list of 12 visits yields 8.
            if (i >= 8)
                break;

            int imgWidth = -1;
            int imgHeight = -1;
            Bitmap bitmap;
            // A favicon that is missing or fails to decode falls back to the first default color
            // pair below.
            if (item.favicon != null && (bitmap = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length)) != null) {
                // The two values from getBitmapInfo fill color and darkColor, with darkColor true
                // only when the second value is 1.
                int[] dim = DisplayUtils.getBitmapInfo(bitmap);
                imgWidth = dim[0];
                imgHeight = dim[1];
            }
            HotSizeItem data = new HotSizeItem((byte) 0);
            data.type = 1;
            if (imgWidth != -1) {
                data.color = imgWidth;
                data.darkColor = imgHeight == 1;
            } else {
                // Uses row 0 of HistoryManager.defaultColors: its first value becomes color, and
                // its second, compared with 1, sets darkColor.
                int[] thumbnail = new int[2];
                data.colorIndex = 0;
                thumbnail[0] = HistoryManager.defaultColors[data.colorIndex][0];
                thumbnail[1] = HistoryManager.defaultColors[data.colorIndex][1];
                data.color = thumbnail[0];
                data.darkColor = thumbnail[1] == 1;
            }
            data.iconUrl = item.iconUrl;
            data.title = item.title;
            data.url = item.url;
            data.summary = "";
            data.source = 3;
            newData.add(data);
            i++;
        }
        if (adapter != null) {
            adapter.setData(newData, false, 2);
            adapter.notifyDataSetChanged();
            // Data may come while the card is off the home list, when the change reaches no grid
            // observer: the grid is measured again once the card is back.
            gridView.requestLayout();
        }
    }

    public void setFullScreenView(View view) {
        if (adapter != null) {
            adapter.fullScreenView = view;
        }
    }

    public final void setCompact(boolean compact) {
        if (gridView != null) {
            // The grid gets 4 columns whether or not compact is set. Only the bottom padding
            // depends on the flag, 16 dp when compact and 8 dp otherwise, while the left and right
            // padding are kept.
            gridView.setNumColumns(4);
            int horizontalPadding = gridView.getPaddingLeft();
            int verticalPadding = gridView.getPaddingRight();
            int topPadding = 0;
            int bottomPadding = compact ? DisplayUtils.dip2px(appContext, 16f) : DisplayUtils.dip2px(appContext, 8f);
            gridView.setPadding(horizontalPadding, topPadding, verticalPadding, bottomPadding);
        }
        // Re-renders from the stored list without replacing it; a null or empty stored list hides
        // the card.
        updateData(mostVisitList, false);
        LayoutParams params = (LayoutParams) gridView.getLayoutParams();
        // The grid is sized to the full screen width and centred inside the card.
        params.width = DisplayUtils.getScreenWidth(appContext);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        gridView.requestLayout();
    }

    public final void setController(NavigationListener homeFragment) {
        controller = homeFragment;
        if (adapter != null) {
            adapter.listener = controller;
        }
    }

    public final boolean hasData() {
        return mostVisitList != null && mostVisitList.size() > 0;
    }
}
