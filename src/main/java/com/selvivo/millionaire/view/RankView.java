/*
 * Shows a tappable banner row whose image and destination URL come from two config values, read
 * once during construction. Each constructor creates the handler before calling init, because init
 * posts message 1 to it. Handling that message later resizes the banner to the screen width less a
 * margin. A tap on the row logs a click. It then opens either a fixed Facebook page, preferring
 * the Facebook app and falling back to the browser controller, or the configured page URL in the
 * controller's current tab.
 */
package com.selvivo.millionaire.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvivo.browser.R;

import unnamed.AbTestConfig;
import unnamed.BrowserUiListener;
import unnamed.ImageLoader;
import unnamed.StatsReporter;
import unnamed.ToastUtils;

public class RankView extends RelativeLayout implements View.OnClickListener {
    @SuppressLint("HandlerLeak")
    public Handler handler;
    private Context context;
    private BrowserUiListener controller;
    private LinearLayout container;
    private String imageUrl;
    private String pageUrl;
    private ImageView bannerView;

    public RankView(Context context) {
        super(context);
        handler = new Handler() {
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    int screenWidth = ToastUtils.getScreenWidth(RankView.this.context);
                    // The cast requires the banner's parent in the inflated layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) RankView.this.bannerView.getLayoutParams();
                    // Example: on a 1080-pixel-wide screen at density 3, 20dp is 60 pixels, so the
                    // banner gets width 1020; height -2 is WRAP_CONTENT, so the image decides the
                    // height.
                    layoutParams.width = screenWidth - ToastUtils.dpToPx(RankView.this.context, 20.0f);
                    layoutParams.height = -2;
                    RankView.this.bannerView.setLayoutParams(layoutParams);
                }
            }
        };
        init(context);
    }

    public RankView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Same banner sizing as the one-argument constructor, used when the view is inflated from
        // XML.
        this.handler = new Handler() {
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    int screenWidth = ToastUtils.getScreenWidth(RankView.this.context);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) RankView.this.bannerView.getLayoutParams();
                    layoutParams.width = screenWidth - ToastUtils.dpToPx(RankView.this.context, 20.0f);
                    layoutParams.height = -2;
                    RankView.this.bannerView.setLayoutParams(layoutParams);
                }
            }
        };
        init(context);
    }

    /**
     * Optional; with no controller, the taps that need the browser do nothing.
     */
    public void setController(BrowserUiListener bowController) {
        this.controller = bowController;
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.menu_right_top, this);
        container = (LinearLayout) view.findViewById(R.id.rank_view);
        bannerView = (ImageView) view.findViewById(R.id.new_banner);
        container.setOnClickListener(this);
        // Both keys default to empty, and an empty page URL sends taps to the fixed Facebook page.
        imageUrl = AbTestConfig.getString("1H4uLw7", "");
        pageUrl = AbTestConfig.getString("tPWo0By", "");
        ImageLoader.load(context, imageUrl, R.drawable.new_banner, bannerView);
        // Sent as a message rather than done inline, so the resize runs on a later pass of the
        // message loop after construction.
        handler.sendEmptyMessage(1);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.rank_view) {
            StatsReporter.logClick("click_event_homepage_banner_facebook");
            // Any page URL naming the Facebook host is replaced by the fixed page below, so only
            // non-Facebook URLs open as configured.
            if (TextUtils.isEmpty(pageUrl) || pageUrl.contains("www.facebook.com")) {
                String url = "https://www.facebook.com/ExamplePage";
                PackageManager packageManager = context.getPackageManager();
                try {
                    // getPackageInfo throws when com.facebook.katana is not installed; version
                    // 3002850 or later gets the facewebmodal link, older versions the page link.
                    url = (packageManager.getPackageInfo("com.facebook.katana", 0)
                            .versionCode >= 3002850)
                            ? new StringBuilder("fb://facewebmodal/f?href=")
                            .append("https://www.facebook.com/ExamplePage").toString()
                            : "fb://page/ExamplePage";
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    if (controller != null) {
                        controller.openUrl(url, controller.getCurrentTab(), false, false);
                        return;
                    }
                    return;
                }
            }
            // Non-Facebook page URLs open in the current tab, but only if a controller was set.
            if (controller != null) {
                controller.openUrl(pageUrl, controller.getCurrentTab(), false, false);
            }
        }
    }
}
