/*
 * Shows a grid of top sites taken from SearchManager's "locker" list. The same TopSiteAdapter
 * backs the grid and handles its item clicks. The list is loaded, sorted by position and copied
 * into the adapter once, during construction. The show event is logged only when the grid was
 * filled.
 */
package com.selvivo.browser.ad.locker.hotsite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.InnerScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tercel.searchprotocol.lib.TopSiteInfo;

import unnamed.SearchManager;
import unnamed.StatsReporter;
import unnamed.TopSiteAdapter;

public class LockerHotsiteView extends LinearLayout implements View.OnClickListener {
    private LinearLayout container;
    private Context context;
    private InnerScrollGridView gridView;
    private TopSiteAdapter adapter;

    public LockerHotsiteView(final Context context) {
        super(context);
        initView(context);
    }

    public LockerHotsiteView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.community_hotsite_banner, this, true);
        container= findViewById(R.id.banner_container);
        container.setOnClickListener(this);

        gridView = (InnerScrollGridView) findViewById(R.id.hotsitegrid);
        this.adapter = new TopSiteAdapter(this.context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);

        List<TopSiteInfo> sites = SearchManager.getInstance(this.context.getApplicationContext()).getTopSites("locker");
        // A null list or fewer than four sites leaves the grid empty and skips the show statistic,
        // so the banner is either full or blank.
        if (sites == null || sites.size() < 4) {
            return;
        }
        // Sorts the list returned by SearchManager in place by ascending pos, for example
        // positions 3, 1, 2 become 1, 2, 3; equal positions compare as 0 and keep their original
        // order.
        Collections.sort(sites, (Comparator)new Comparator<TopSiteInfo>() {
            @Override
            public int compare(TopSiteInfo lhs, TopSiteInfo rhs) {
                if (lhs.pos == rhs.pos) {
                    return 0;
                }
                return lhs.pos > rhs.pos ? 1 : -1;
            }
        });
        if (this.adapter != null) {
            // Reuses the adapter's list if it has one, otherwise creates it, so the sites replace
            // any earlier contents rather than add to them.
            if (this.adapter.sites != null) {
                this.adapter.sites.clear();
            }
            if (this.adapter.sites == null) {
                this.adapter.sites = new ArrayList<>();
            }
            // show at most the first four sites
            int count = sites.size() <= 4 ? sites.size() : 4;
            // After the size check above, count is always 4 here; with six sites, only the four
            // lowest positions are shown.
            for (int i = 0; i < count; i++) {
                this.adapter.sites.add(sites.get(i));
            }
            this.adapter.notifyDataSetChanged();
        }
        // Reached only when at least four sites were available.
        StatsReporter.logCustom("b_locker_show_hottopsites");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(final View v) {
    }
}
