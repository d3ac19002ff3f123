/*
 * Full-screen locker screen that hosts a LockerMainView and its shortcut bar. A static instance
 * field and the visible flag track the live activity. This lets finishIfRunning close it from
 * outside, and lets onDestroy tell whether a newer instance has taken over. Window flags are
 * chosen by API level. Destroying the current instance releases its view and resets the shared
 * card managers.
 */
package com.taldario.battery.fview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvivo.browser.R;
import com.taldario.battery.activity.LockerMainView;
import com.taldario.battery.view.ShortcutBar;
import com.taldario.common.activity.FixedFragmentActivity;

import unnamed.CardCountManager;
import unnamed.DailyCardManager;
import unnamed.GuideCardSequence;
import unnamed.LockStateUtils;
import unnamed.TimelineCardQueue;
import unnamed.TopCardHolder;
import unnamed.TopCardManager;

public class LockerActivity extends FixedFragmentActivity {
    /**
     * Most recently created instance. It is cleared by finishIfRunning and by onDestroy of that
     * same instance.
     */
    private static LockerActivity instance;

    /**
     * Set to true at the end of onCreate, and set to false only when the tracked instance is
     * destroyed.
     */
    public static boolean visible = false;
    private ShortcutBar shortcutBar;
    private LockerMainView mainView;

    /**
     * Finishes the tracked instance and clears the reference at once, so a second call does
     * nothing.
     */
    public static void finishIfRunning() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Window window = getWindow();
        // Up to KitKat the keyguard flags are added here; on KitKat they are combined with the
        // translucent bar flags below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // From Lollipop on, the translucent flags just added are cleared again. They are
            // replaced by layout flags and transparent bar colours, so the content draws under
            // both bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //改变系统UI根布局
                if (window.getDecorView() != null) {
                    window.getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
                //设置底部导航栏颜色
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //改变系统UI根布局
            if (window.getDecorView() != null) {
                window.getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Below Jelly Bean the layout flags do not exist, so the bars are only dimmed with low
            // profile.
            if (window.getDecorView() != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("extra_from", 2);
        }
        // The main view is built in code and fills the window; the shortcut bar is then looked up
        // inside that content.
        mainView = new LockerMainView(this, (byte) 0);
        setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        shortcutBar = (ShortcutBar) findViewById(R.id.locker_shortcut_bar);

        visible = true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            // The view is released before the instance check, so every destroyed instance frees
            // its own view.
            mainView.release();
        }
        // If another instance has replaced this one, the static fields and card managers are left
        // as they are for that instance.
        if (instance != null && instance != this) {
            return;
        }
        visible = false;
        instance = null;

        // Shared card state held by these managers is reset, ready for the next locker screen that
        // is created.
        TopCardHolder.reset();
        DailyCardManager.reset();
        TopCardManager.reset();
        TimelineCardQueue.reset();
        CardCountManager.reset();
        GuideCardSequence.getInstance(getApplicationContext()).onCardDismissed(false);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the bar reports state 1 it is collapsed. The page reset below still runs on the
            // same key press.
            if (shortcutBar.getState() == 1) {
                shortcutBar.collapse();
            }
            // go back to the middle page of the locker
            LockerMainView view = mainView;
            // The pager moves only in locker mode 1, only with more than one child, and only when
            // it is not already on page 1. For example, pressing back on page 0 or page 2 returns
            // to page 1.
            if (view.viewPager != null && LockStateUtils.getLockerMode() == 1 && view.viewPager.getChildCount() > 1
                    && view.viewPager.getCurrentItem() != 1) {
                view.viewPager.setCurrentItem(1);
            }
            // Back returns false without calling super. Menu also returns false, and every other
            // key returns true.
            return false;
        }
        return keyCode != KeyEvent.KEYCODE_MENU;
    }
}
