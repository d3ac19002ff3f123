/*
 * Card with an icon, title, message and a labelled progress bar, inflated in its only constructor
 * and updated through setters. titleView, messageView and actionContainer are package-visible so
 * BrowserPopLayout can recolour them. Click listeners set on this view are attached to the action
 * container instead.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

public class BrowserPopView extends FrameLayout {
    private ImageView iconView;
    TextView titleView;
    TextView messageView;
    LinearLayout actionContainer;
    private TextProgressBar progressBar;
    private Context context;

    public BrowserPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.browser_pop_inner_content, this);
        titleView = (TextView) findViewById(R.id.item_recommend_title);
        messageView = (TextView) findViewById(R.id.item_recommend_message);
        progressBar = (TextProgressBar)findViewById(R.id.item_recommend_progress);
        iconView = (ImageView) findViewById(R.id.item_recommend_icon);
        actionContainer = (LinearLayout) findViewById(R.id.item_recommend_progress_container);
    }

    public void setTitle(String title){
        this.titleView.setText(title);
    }
    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setImageView(int resId){
        iconView.setImageResource(resId);
    }

    public void setImageView(Drawable drawable){
        // A null drawable leaves the current icon unchanged rather than clearing it.
        if(drawable!=null){
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the bar's text from a string resource and picks one of two progress drawables by
     * isDownloading. requestLayout then asks the bar to measure again after the change.
     */
    public final void setProgressLabel(int resourceId,boolean isDownloading){
        progressBar.setTextValue(context.getString(resourceId));
        if(isDownloading){
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_pink));
        }else{
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_blue));
        }
        progressBar.requestLayout();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Redirects the listener, so only taps on the action container reach l; the rest of the
        // card has no click listener from this call.
        actionContainer.setOnClickListener(l);
    }
}
