/*
 * Shows the error page: an image above two lines of tips, inflated from one layout. applyTheme
 * picks the image and one text color shared by both tips from the four theme flags; nothing is
 * stored, so it must be called again whenever the theme changes.
 */
package com.garralia.newscenter.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppResourceIds;

/**
 * 出错时显示的页面
 */

public class NewsCenterErrorView extends FrameLayout {
    /**
     * Kept so applyTheme can load drawables.
     */
    private Context context;

    private ImageView errorImage;
    private TextView firstTipsView;
    private TextView secondTipsView;

    public NewsCenterErrorView(Context context) {
        super(context);
        initView(context);
    }

    public NewsCenterErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsCenterErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        /**
         *  Inflater是用来找res/layout/下的xml布局文件，并且实例化，一个布局文件，返回一个 View 实例
         */
        LayoutInflater.from(this.context).inflate(AppResourceIds.Layouts.news_center_error_view, this);

        errorImage = (ImageView) findViewById(AppResourceIds.Ids.error_view);
        firstTipsView = (TextView) findViewById(AppResourceIds.Ids.first_tips);
        secondTipsView = (TextView) findViewById(AppResourceIds.Ids.second_tips);
    }

    /**
     * 应用主题
     * @param isNight 是否是夜间模式
     */
    public final void applyTheme(boolean isNight, boolean isMorningStale,
                                 boolean isEyeProtect, boolean needSelection) {

        if (isNight) {
            this.errorImage.setImageDrawable(ContextCompat.getDrawable(context, AppResourceIds.Drawables.news_empty_night));

            // Colors are ARGB ints: an 0xFF alpha byte is fully opaque, while the 0x7F used below
            // is about half transparent.
            this.firstTipsView.setTextColor(0xFF656972);
            this.secondTipsView.setTextColor(0xFF656972);
        } else {
            this.errorImage.setImageDrawable(ContextCompat.getDrawable(context, AppResourceIds.Drawables.news_empty));

            // && binds tighter than ||, so this reads (!isMorningStale && isEyeProtect) ||
            // needSelection; for example isMorningStale true, isEyeProtect true and needSelection
            // false gives false and the dark half transparent color, while needSelection true
            // gives white whatever the other two flags are.
            if (!isMorningStale && isEyeProtect || needSelection) {
                this.firstTipsView.setTextColor(0xFFFFFFFF);
                this.secondTipsView.setTextColor(0xFFFFFFFF);
            } else {
                this.firstTipsView.setTextColor(0x7F222222);
                this.secondTipsView.setTextColor(0x7F222222);
            }
        }
    }
}
