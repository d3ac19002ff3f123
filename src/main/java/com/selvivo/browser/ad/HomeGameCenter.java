/*
 * Shows a game-center image on the home page. Tapping it opens a URL taken from HomeAdConfig
 * through the BrowserUiListener given to setUiController, and logs an "h5_game" click. Its
 * background and alpha follow the night-mode setting read at construction.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvivo.browser.R;

import unnamed.BrowserSettings;
import unnamed.BrowserUiListener;
import unnamed.HomeAdConfig;
import unnamed.StatsReporter;
import unnamed.BdUtils;
import unnamed.ViewAlphaHelper;

/**
 * 首页游戏中心入口
 */
public class HomeGameCenter extends FrameLayout {

    private Context context;

    private ImageView gameCenterImage;

    private BrowserUiListener uiController;

    public HomeGameCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.browser_home_game_center_layout, this);
        gameCenterImage = findViewById(R.id.game_center_image);
        initTheme();

        gameCenterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setUiController is called, or after it is given null, open nothing
                // and log nothing.
                if (uiController != null) {
                    // Reads the "home_main_ad_game_center_url" config value, with a built-in
                    // default.
                    String url = HomeAdConfig.getInstance(context).get("home_main_ad_game_center_url", "http://h5game.cdn.example/01");
                    // 打开游戏
                    uiController.openUrl(url);
                    StatsReporter.logClick("h5_game");
                }
            }
        });

        // The alpha follows the night-mode flag only as it was at construction time.
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setViewAlpha(gameCenterImage, BrowserSettings.getInstance().nightMode);
    }

    public void setUiController(BrowserUiListener uiController) {
        this.uiController = uiController;
    }

    private void setBannerSize(ImageView iv) {
        int margin = BdUtils.dpToPx(context, 12);
        // 宽高比是57：30
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The width is the screen width minus 12 dp on each side. The height is that width divided
        // by 57/30, plus 59 dp. Example at 1080 px and density 3: the width is 1008, and the
        // height is 1008 / 1.9 truncated to 530, plus 177, giving 707.
        params.width = BdUtils.getScreenWidth(context) - margin * 2;
        params.height = (int) ((BdUtils.getScreenWidth(context) - margin * 2) / (57.0 / 30.0));
        params.height += BdUtils.dpToPx(context, 59);

        iv.setLayoutParams(params);
    }

    private void initTheme() {
        // Picks the night or day background colour resource.
        if (BrowserSettings.getInstance().nightMode) {
            gameCenterImage.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_view_background_night));
        } else {
            gameCenterImage.setBackgroundColor(ContextCompat.getColor(context, R.color.game_center_background));
        }
    }

}
