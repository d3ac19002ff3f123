/*
 * Shows a placeholder loading page made of five row layouts inflated from one layout resource.
 * Each constructor inflates the layout and caches the five rows, so setAnimationState works any
 * time after construction. It passes the same four theme flags to every row, and each row passes
 * them to ThemeViewHelper.applyTheme for its image, long line and short line children.
 */
package com.garralia.newscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import unnamed.AppResourceIds;
import unnamed.ThemeViewHelper;

/**
 * 默认的Loading占位页面
 */

public class DefaultLoadingView extends FrameLayout {
    private RelativeLayout firstPlaceholder;
    private RelativeLayout secondPlaceholder;
    private RelativeLayout thirdPlaceholder;
    private RelativeLayout fourthPlaceholder;
    private RelativeLayout fifthPlaceholder;

    public DefaultLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root puts the layout's views directly under this FrameLayout,
        // which is why findViewById below can reach the rows.
        LayoutInflater.from(context).inflate(AppResourceIds.Layouts.news_default_view_layout, this);

        // Each default_0N id must be a RelativeLayout in the layout for these casts to succeed; an
        // id that is absent gives null here and fails later in applyStateToLayout.
        firstPlaceholder = (RelativeLayout) findViewById(AppResourceIds.Ids.default_01);
        secondPlaceholder = (RelativeLayout) findViewById(AppResourceIds.Ids.default_02);
        thirdPlaceholder = (RelativeLayout) findViewById(AppResourceIds.Ids.default_03);
        fourthPlaceholder = (RelativeLayout) findViewById(AppResourceIds.Ids.default_04);
        fifthPlaceholder = (RelativeLayout) findViewById(AppResourceIds.Ids.default_05);
    }

    /**
     * The flags are not stored, so this must be called again after every theme change to restyle
     * all five rows.
     */
    public final void setAnimationState (boolean isNight, boolean isMorningStale, boolean isEyeProtect, boolean needSelection) {
        applyStateToLayout(this.firstPlaceholder, isNight, isMorningStale, isEyeProtect, needSelection);
        applyStateToLayout(this.secondPlaceholder, isNight, isMorningStale, isEyeProtect, needSelection);
        applyStateToLayout(this.thirdPlaceholder, isNight, isMorningStale, isEyeProtect, needSelection);
        applyStateToLayout(this.fourthPlaceholder, isNight, isMorningStale, isEyeProtect, needSelection);
        applyStateToLayout(this.fifthPlaceholder, isNight, isMorningStale, isEyeProtect, needSelection);
    }

    /**
     * The lookups are scoped to one row, so the same three child ids can repeat across all five
     * rows.
     */
    private static void applyStateToLayout(RelativeLayout relativeLayout, boolean isNight, boolean isMorningStale, boolean isEyeProtect, boolean needSelection) {
        ThemeViewHelper.applyTheme(relativeLayout.findViewById(AppResourceIds.Ids.image_view), isNight, isMorningStale, isEyeProtect, needSelection);
        ThemeViewHelper.applyTheme(relativeLayout.findViewById(AppResourceIds.Ids.line_long), isNight, isMorningStale, isEyeProtect, needSelection);
        ThemeViewHelper.applyTheme(relativeLayout.findViewById(AppResourceIds.Ids.line_short), isNight, isMorningStale, isEyeProtect, needSelection);
    }

}
