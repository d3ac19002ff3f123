/*
 * Container that inflates a SetDefaultPopView and receives its choice through the Callback
 * interface. Any choice hides the container. A confirmed choice opens SettingsActivity with a
 * source extra and, for popSource values 1, 4 and 6, logs one analytics event naming where the
 * prompt came from. GuideHandler holds the view weakly and hides it on message 2.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.settings.SettingsActivity;

import java.lang.ref.WeakReference;

import unnamed.Analytics;

public class BrowserCommonGuidePopView extends FrameLayout implements SetDefaultPopView.Callback {
    public BrowserCommonGuidePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrowserCommonGuidePopView(Context context) {
        super(context);
        initView(context);
    }

    public BrowserCommonGuidePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Context context;
    public SetDefaultPopView setDefaultPopView;
    public GuideHandler handler;
    public Animator animator;
    /**
     * Set from outside before the prompt is confirmed. Only 1, 4 and 6 produce an analytics event;
     * the default 0 produces none.
     */
    public int popSource = 0;

    private void initView(Context context){
        this.context = context;
        handler = new GuideHandler(this);
        LayoutInflater.from(this.context).inflate(R.layout.browser_common_guide_pop_view, this, true);

        setDefaultPopView = findViewById(R.id.guide_pop_view);
        // Registers this view as the pop view's callback, so onChoice below receives its result.
        setDefaultPopView.setOnClickPopView(this);
    }


    @Override
    public final void onChoice(boolean isConfirmed) {
        setVisibility(View.GONE);
        if(isConfirmed){
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra("from_source", "home_page_set_default_guide");
            context.startActivity(intent);

            // The bundle stays null for any other popSource, which skips logging while still
            // opening settings.
            Bundle bundle = null;
            //添加埋点
            switch (popSource){
                case 1:
                    bundle = new Bundle();
                    bundle.putString("name_s", "default_pop_up_button");
                    bundle.putString("from_source_s", "ad_block");
                    break;
                case 4:
                    bundle = new Bundle();
                    bundle.putString("name_s", "default_pop_up_button");
                    bundle.putString("from_source_s", "full_screen");
                    break;
                case 6:
                    bundle = new Bundle();
                    bundle.putString("name_s", "default_pop_up_button");
                    bundle.putString("from_source_s", "out_side_link");
                    break;
            }

            if (null != bundle) {
                Analytics.get("default").logEvent(67262581, bundle);
            }
        }
    }

    public static final class GuideHandler extends Handler {
        /**
         * The weak reference lets the view be collected while messages are still queued;
         * handleMessage then finds null and does nothing.
         */
        WeakReference<BrowserCommonGuidePopView> viewRef;

        public GuideHandler(BrowserCommonGuidePopView view){
            viewRef = new WeakReference<>(view);
        }
        @Override
        public final void handleMessage(Message msg) {
            BrowserCommonGuidePopView view = viewRef.get();
            if(view != null){
                switch (msg.what){
                    // auto hide
                    case 2:
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

}
