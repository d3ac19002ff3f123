/*
 * Renders one PromotionItem as a horizontal card with its first image, title and description, and
 * logs a locker_content_promotion event each time a card is bound. A click with a non-empty url
 * opens it through DeepLinkActivity when isXappLink accepts it and through LockerUtils otherwise.
 * That click is then logged and ActivityLauncher notified, while a click with an empty url does
 * nothing.
 */
package com.selvivo.locker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.link.DeepLinkActivity;

import unnamed.ActivityLauncher;
import unnamed.ImageLoader;
import unnamed.LockerUtils;
import unnamed.PromotionItem;
import unnamed.StatsReporter;

public class LockerPromotionView extends LinearLayout {

    private PromotionItem promotion;

    private Context context;


    private TextView titleView;
    private ImageView imageView;
    private TextView descView;


    public LockerPromotionView(Context context, PromotionItem item) {
        super(context);
        this.context = context;
        this.promotion = item;
        bindPromotion();
    }


    /**
     * From XML no promotion is set, so bindPromotion hides the view.
     */
    public LockerPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindPromotion();
    }


    private void bindPromotion(){
        // A null promotion hides the view without inflating, leaving the child view fields null.
        if(promotion == null){
            setVisibility(GONE);
            return;
        }

        setOrientation(HORIZONTAL);
        setBackgroundResource(2130837959);
        LayoutInflater.from(context).inflate(2130968951, this);


        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.imageview);
        descView = (TextView) findViewById(R.id.desc);

        //load image
        if(promotion.images != null && promotion.images.length > 0){
            ImageLoader.load(context, promotion.images[0], -1, imageView);
        }
        //bind data
        titleView.setText(promotion.title);
        descView.setText(promotion.desc);

        // Counted at bind time, so once per card constructed.
        StatsReporter.logNameEvent("locker_content_promotion");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(promotion.url)){
                    if(DeepLinkActivity.isXappLink(promotion.url)){
                        DeepLinkActivity.openUrl(context, promotion.url);
                    }else{
                        LockerUtils.openLockerUrl(getContext(), promotion.url);
                    }
                    StatsReporter.logClick("locker_content_promotion");
                    ActivityLauncher.onLockerItemClick(getContext());
                }

            }
        });


    }


}
