/*
 * Runs when the guide pop's show animation ends. It records the current time under the last-shown
 * key on every end. For sources 1, 4 and 6 it also marks that source's guide as shown and logs an
 * analytics event naming the pop and the source. Other sources only update the time, and the
 * start, cancel and repeat callbacks do nothing.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.os.Bundle;

import unnamed.Analytics;
import unnamed.PrefsHelper;

public final class BrowserCommonGuidePopShownListener implements Animator.AnimatorListener {
    final BrowserCommonGuidePopView view;
    /**
     * Set by whoever creates the listener. In onAnimationEnd it chooses the shown flag and the
     * source name.
     */
    final int popSource;

    public BrowserCommonGuidePopShownListener(BrowserCommonGuidePopView view, int popSource){
        this.view = view;
        this.popSource = popSource;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so a cancelled show updates this time
        // as well. The time is written before the switch, for every source.
        PrefsHelper.putLong(view.context, "sp_key_last_show_set_default_browser_time", System.currentTimeMillis());
        //添加埋点事件
        Bundle bundle = null;
        // Each handled case sets its own guide's shown flag to true. For any other source, bundle
        // stays null.
        switch (popSource) {
            case 1:
                bundle = new Bundle();
                bundle.putString("name_s", "default_pop_up");
                bundle.putString("from_source_s", "ad_block");
                PrefsHelper.putBoolean(view.context, "set_default_ad_block_50_guide_showed", true);
                break;
            case 4:
                bundle = new Bundle();
                bundle.putString("name_s", "default_pop_up");
                bundle.putString("from_source_s", "full_screen");
                PrefsHelper.putBoolean(view.context, "set_default_full_screen_mode_guide_showed", true);
                break;
            case 6:
                bundle = new Bundle();
                bundle.putString("name_s", "default_pop_up");
                bundle.putString("from_source_s", "out_side_link");
                PrefsHelper.putBoolean(view.context, "set_default_outside_link_guide_showed", true);
                break;
        }

        // Only the three handled sources produce an event.
        if (null != bundle) {
            Analytics.get("default").logEvent(67240565, bundle);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
