/*
 * Shows one news item without an image: its title, its source and its publish time formatted
 * relative to now by LockerUtils. A click opens the item's ourl, logs a no_image click event and
 * then reports the click to ActivityLauncher.
 */
package com.selvivo.locker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.content.incubator.news.requests.bean.ListBean;
import com.mopub.mobileads.base.R;

import unnamed.ActivityLauncher;
import unnamed.LockerUtils;
import unnamed.StatsReporter;

public class LockerNoImageView extends LinearLayout{


    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private ListBean item;



    /**
     * Built from XML, this constructor inflates nothing, so the text fields stay null and no click
     * handler is set.
     */
    public LockerNoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerNoImageView(Context context, ListBean listBean) {
        super(context);
        item = listBean;
        // A null item hides the view and skips inflation and the click handler.
        if(item == null){
            setVisibility(GONE);
            return;
        }

        setOrientation(VERTICAL);
        setBackgroundResource(2130837959);

        LayoutInflater.from(getContext()).inflate(2130968950, this);
        titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source);
        timeView = (TextView) findViewById(R.id.time);

        //bind data
        titleView.setText(item.getTitle());
        sourceView.setText(item.getSource());
        timeView.setText(LockerUtils.formatRelativeTime(getContext(), item.getPubtime()));


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null){
                    LockerUtils.openLockerUrl(getContext(), item.getOurl());
                    StatsReporter.logStyleSourceEvent("b_locker_content_item", "no_image", "b_locker");
                }
                // Runs after the url is opened, on every click.
                ActivityLauncher.onLockerItemClick(getContext());
            }
        });


    }
}
