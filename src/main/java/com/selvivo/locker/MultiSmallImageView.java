/*
 * Shows one news item as a vertical card with title, source, relative publish time and up to three
 * images. Images are loaded only when the item has at least three, and with fewer none are loaded.
 * A click opens the item's ourl, logs a muli_small_image click event and reports the click to
 * ActivityLauncher.
 */
package com.selvivo.locker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.content.incubator.news.requests.bean.ImagesBean;
import com.content.incubator.news.requests.bean.ListBean;
import com.mopub.mobileads.base.R;

import unnamed.ActivityLauncher;
import unnamed.ImageLoader;
import unnamed.LockerUtils;
import unnamed.StatsReporter;

public class MultiSmallImageView extends LinearLayout{


    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ListBean item;


    public MultiSmallImageView(Context context, ListBean listBean) {
        super(context);
        item = listBean;
        // A null item hides the view and skips inflation, binding and the click handler.
        if(item == null){
            setVisibility(GONE);
            return;
        }

        setOrientation(VERTICAL);
        setBackgroundResource(2130837959);

        LayoutInflater.from(getContext()).inflate(2130968949, this);
        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);
        thirdImage = (ImageView) findViewById(R.id.third_image);
        titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source);
        timeView = (TextView) findViewById(R.id.time);

        //bind data
        titleView.setText(item.getTitle());
        sourceView.setText(item.getSource());
        timeView.setText(LockerUtils.formatRelativeTime(getContext(), item.getPubtime()));

        // Either the three slots are filled from the first three images or none is; images past
        // the third are ignored.
        if(item.getImages() != null && item.getImages().size() >= 3){
            if(item.getImages().get(0) != null){
                ImageLoader.load(getContext(), ((ImagesBean) item.getImages().get(0)).getUrl(), -1, firstImage);
            }
            if(((ImagesBean) item.getImages().get(1)).getUrl() != null){
                ImageLoader.load(getContext(), ((ImagesBean) item.getImages().get(1)).getUrl(), -1, secondImage);
            }
            if(((ImagesBean) item.getImages().get(2)).getUrl() != null){
                ImageLoader.load(getContext(), ((ImagesBean) item.getImages().get(2)).getUrl(), -1, thirdImage);
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null){
                    LockerUtils.openLockerUrl(getContext(), item.getOurl());
                    StatsReporter.logStyleSourceEvent("b_locker_content_item", "muli_small_image", "b_locker");
                }
                // Runs after the url is opened, on every click.
                ActivityLauncher.onLockerItemClick(getContext());
            }
        });


    }

    /**
     * Built from XML, this constructor inflates nothing and leaves every field null.
     */
    public MultiSmallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
