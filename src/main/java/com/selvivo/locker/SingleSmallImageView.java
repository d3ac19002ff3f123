/*
 * Displays either a news ListBean or a NewsVideoBean as a horizontal card with a cover image,
 * title and time, the mode depending on which constructor supplied the data. Both modes share one
 * layout and bindData. Video mode also shows a formatted duration, reports a b_locker_video_show
 * event when bound and opens the video in OpenVideoUrlActivity on click. News mode opens the
 * item's ourl through LockerUtils, and every click ends with ActivityLauncher.onLockerItemClick.
 */
package com.selvivo.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.content.incubator.news.requests.bean.ImagesBean;
import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.content.incubator.news.requests.bean.PictureInfo;
import com.mopub.mobileads.base.R;
import com.selvivo.browser.main.OpenVideoUrlActivity;

import unnamed.ActivityLauncher;
import unnamed.ImageLoader;
import unnamed.LockerConfig;
import unnamed.LockerUtils;
import unnamed.StatsReporter;

public class SingleSmallImageView extends LinearLayout{


    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private ImageView coverView;
    /**
     * Each data constructor sets at most one of newsItem and videoItem, leaving the other null.
     */
    private ListBean newsItem;
    private NewsVideoBean videoItem;
    private TextView durationView;



    public SingleSmallImageView(Context context, ListBean listBean) {
        super(context);
        newsItem = listBean;

        bindData();



    }

    public SingleSmallImageView(Context context, NewsVideoBean newsVideoBean) {
        super(context);
        videoItem = newsVideoBean;
        bindData();

    }

    /**
     * Built from XML, this constructor skips bindData, so nothing is inflated.
     */
    public SingleSmallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void bindData(){
        // With no data the card is hidden and never inflated.
        if(newsItem == null && videoItem == null){
            setVisibility(GONE);
            return;
        }

        setBackgroundResource(2130837959);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(2130968956, this);
        coverView = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source);
        timeView = (TextView) findViewById(R.id.time);
        durationView = (TextView) findViewById(R.id.video_duration);

        // News mode leaves durationView at the layout's own visibility; only video mode makes it
        // visible.
        if(newsItem != null){
            //bind data
            sourceView.setText(newsItem.getSource());
            titleView.setText(newsItem.getTitle());
            timeView.setText(LockerUtils.formatRelativeTime(getContext(), newsItem.getPubtime()));
            // Only the first image becomes the cover.
            if(newsItem.getImages() != null && newsItem.getImages().size() > 0){
                ImageLoader.load(getContext(), ((ImagesBean) newsItem.getImages().get(0)).getUrl(), -1, coverView);
            }

        }
        if(videoItem != null){
            // The video's ptime string is parsed as a long before formatting, whereas news items
            // supply their publish time directly.
            timeView.setText(LockerUtils.formatRelativeTime(getContext(), Long.parseLong(videoItem.getPtime())));
            // Video mode sets no source text, so the source view keeps the layout's content.
            titleView.setText(videoItem.getArticle_title());

            // Durations over an hour show hours:minutes, others minutes:seconds; for example 3725
            // gives "01:02", 125 gives "02:05", and exactly 3600 takes the second branch and shows
            // "60:00".
            int duration = videoItem.getDuration();
            if(duration > 3600){
                int hours = duration / 3600;
                int mins = (duration % 3600) / 60;
                durationView.setText(formatTimeUnit(hours) + ":" + formatTimeUnit(mins));

            }else{
                int mins = duration / 60;
                int seconds = duration % 60;
                durationView.setText(formatTimeUnit(mins) + ":" + formatTimeUnit(seconds));
            }
            durationView.setVisibility(VISIBLE);

            if(videoItem.getPhotos() != null
                    && videoItem.getPhotos().size() >0
                    && videoItem.getPhotos().get(0) != null){
                ImageLoader.load(getContext(), ((PictureInfo) videoItem.getPhotos().get(0)).getOrigin_url(), -1, coverView);
            }

            // Any exception while building or sending the show event is swallowed so binding goes
            // on; the event carries the source id, "b_locker" and the video category as text.
            try {
                String sourceId = videoItem.getSourceId();
                String contianer = LockerConfig.getInstance(getContext()).getVideoCategory() + "";
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "b_locker_video_show");
                bundle.putString("vid_s", sourceId);
                bundle.putString("from_source_s", "b_locker");
                bundle.putString("container_s", contianer);
                StatsReporter.sendEvent(67294069, bundle);
            } catch (Exception e) {

            }


        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // News items take precedence; a video click with an empty url opens and logs
                // nothing but still reaches ActivityLauncher.
                if(newsItem != null){
                    LockerUtils.openLockerUrl(getContext(), newsItem.getOurl());
                    StatsReporter.logStyleSourceEvent("b_locker_content_item", "one_small_image", "b_locker");
                }else if(videoItem != null){
                    Intent videoIntent = new Intent(getContext(), OpenVideoUrlActivity.class);
                    String url = videoItem.getOrigin_source_url();
                    if(!TextUtils.isEmpty(url)){
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            videoIntent.putExtra("extra_video_url", url);
                        } else {
                            // a bare id is treated as a YouTube video id
                            videoIntent.putExtra("extra_video_url", "https://www.youtube.com/watch?v=" + url);
                        }
                        videoIntent.putExtra("extra_from_source", "locker");


                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, and this view's context is not known to be one.
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getContext().startActivity(videoIntent);
                        // The click event is sent only after startActivity returns, and reporting
                        // failures are ignored.
                        try {
                            String videoId = videoItem.getSourceId();
                            String contianer = LockerConfig.getInstance(getContext()).getVideoCategory() + "";
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "b_locker_video_click");
                            bundle.putString("vid_s", videoId);
                            bundle.putString("from_source_s", "b_locker");
                            bundle.putString("container_s", contianer);
                            StatsReporter.sendEvent(67293301, bundle);
                        } catch (Exception e) {

                        }
                    }


                }
                ActivityLauncher.onLockerItemClick(getContext());
            }
        });

    }


    /**
     * Pads to two digits: 5 becomes "05", 12 stays "12", and values of 100 or more print in full.
     */
    private static String formatTimeUnit(int unit) {
        return unit > 9 ? String.valueOf(unit) : "0" + unit;
    }
}
