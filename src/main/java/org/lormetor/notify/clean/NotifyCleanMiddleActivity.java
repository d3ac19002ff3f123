/*
 * Plays the short boost animation between the notification tap and the result feed. Meanwhile it
 * preloads the ad managers that NotifyCleanFlowActivity later reads and, when enabled, runs a
 * process scan that frees memory. Three animators chain through listeners: the result panel fades
 * in from 3 s, and the start of that fade writes the freed-memory text. A 400 ms alpha animator
 * starting at 5 s acts as a timer that triggers a 1 s slide-up, and the end of the slide-up
 * launches the feed with freedMemory. The scan callback writes freedMemory, so its value at the 3
 * s mark decides the text, and its value at about 6.9 s is what gets passed on.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import com.selvivo.browser.R;
import java.util.List;

import org.lormetor.notify.clean.animation.boost.CleanNotifyBoosterView;

import unnamed.CleanTextUtils;
import unnamed.ExtraAdManager;
import unnamed.InterstitialAdManager;
import unnamed.LockerAnalytics;
import unnamed.NativeAdManager;
import unnamed.NotifyCleanHelper;
import unnamed.ProcessCleaner;
import unnamed.SizeUtils;

public class NotifyCleanMiddleActivity extends Activity {
    private CleanNotifyBoosterView boosterView;
    private View boostResultRootView;
    /**
     * Bytes reported by the scan; it stays 0 if the scan is disabled or has not finished yet.
     */
    long freedMemory = 0;
    private Context appContext;
    ProcessCleaner ramCleaner;
    private TextView resultText;
    private ObjectAnimator fadeIn;
    private ObjectAnimator fadeOut;
    private ObjectAnimator slideUp;
    boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_middle);

        boostResultRootView = findViewById(R.id.clean_boost_result_root_view);
        boosterView = (CleanNotifyBoosterView) findViewById(R.id.booster_view);
        resultText = (TextView) findViewById(R.id.result_des);

        appContext = this.getApplicationContext();

        // Loading starts here so the ads can be ready when the feed screen asks the managers for
        // them about 7 s later.
        InterstitialAdManager.getInstance(appContext).preload();
        NativeAdManager.getInstance(appContext).load();
        ExtraAdManager.getInstance(appContext).preload();

        boosterView.animating = true;
        boosterView.animate().alpha(0).setDuration(5000).start();

        fadeIn = ObjectAnimator.ofFloat(boostResultRootView, View.ALPHA, 1.0f);
        fadeIn.setDuration(2000).setStartDelay(3000);
        fadeIn.addListener(resultTextListener);
        fadeIn.start();

        // An alpha of 1 to 1 changes nothing visible; this animator only serves as a 5.4 s timer
        // whose end starts the slide-up.
        fadeOut = ObjectAnimator.ofFloat(boostResultRootView, View.ALPHA, 1f, 1f);
        fadeOut.setDuration(400).addListener(translateOutListener);
        fadeOut.setStartDelay(5000);
        fadeOut.start();

        // The scan runs only when NotifyCleanHelper reports the feature as enabled; otherwise
        // freedMemory stays 0 and the no-RAM text is shown.
        if (NotifyCleanHelper.isEnabled(getApplicationContext())) {
            ramCleaner = new ProcessCleaner(this, new ProcessCleaner.ScanListener() {
                @Override
                public void onScanFinished(long cleanedSize, int processCount, List<ProcessRunningInfo> list) {
                    // Stored before the finishing checks, so the value is kept even while the
                    // screen is closing.
                    freedMemory = cleanedSize;

                    // Activity已关闭时不再处理回调
                    if (isFinishing()) {
                        return;
                    }

                    // 检查Android版本，防止未定义的异常
                    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                        return;
                    }

                    // The scanner is stopped and the clean marked done only while this screen is
                    // still alive.
                    ramCleaner.stop();
                    NotifyCleanHelper.markDone(NotifyCleanMiddleActivity.this);
                }
            });
            ramCleaner.start();
        }

        LockerAnalytics.logEvent("NotifyClean", "nc_btn", "nc_notification");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Listeners are removed before end() because end() fires onAnimationEnd, which would
        // otherwise chain to the slide-up or launch the feed from a destroyed screen.
        if (fadeIn != null) {
            fadeIn.removeAllListeners();
            fadeIn.end();
        }

        if (fadeOut != null) {
            fadeOut.removeAllListeners();
            fadeOut.end();
        }

        if (slideUp != null) {
            slideUp.removeAllListeners();
            slideUp.end();
        }

        InterstitialAdManager.getInstance(appContext).release();
    }

    /**
     * Last step of the chain: it hands freedMemory to the feed through the total_free_memory extra
     * and closes this screen.
     */
    private Animator.AnimatorListener toFlowListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Intent intent = new Intent(NotifyCleanMiddleActivity.this, NotifyCleanFlowActivity.class);
            intent.putExtra("total_free_memory", freedMemory);
            startActivity(intent);
            // 修改转场动画
            overridePendingTransition(R.anim.grow_from_bottom_short, R.anim.window_fade_out);
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Runs when the 5.4 s timer ends and starts the slide-up, which is kept in slideUp so that
     * onDestroy can stop it.
     */
    private Animator.AnimatorListener translateOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Activity已关闭时不再处理回调
            if (isFinishing()) {
                return;
            }

            // 检查Android版本，防止未定义的异常
            if (Build.VERSION.SDK_INT > 16 && isDestroyed()) {
                return;
            }

            // 动画结束后，整体面板上移
            ObjectAnimator animator = ObjectAnimator.ofFloat(boostResultRootView,
                    View.TRANSLATION_Y,
                    SizeUtils.dipToPx(getApplicationContext(), -500.0f));
            // The slide-up starts 500 ms after the timer ends and lasts 1 s, so the feed opens
            // about 6.9 s after onCreate.
            animator.setDuration(1000).setStartDelay(500);
            animator.addListener(toFlowListener);
            animator.start();
            slideUp = animator;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Fires when the fade-in starts at 3 s and picks the text from whatever freedMemory holds at
     * that moment.
     */
    private Animator.AnimatorListener resultTextListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

            // Activity已关闭时不再处理回调
            if (isFinishing()) {
                return;
            }

            // 检查Android版本，防止未定义的异常
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }

            if (resultText == null) {
                return;
            }

            String result;
            // When no bytes were freed, or the megabyte figure is not above 0, the no-RAM text is
            // shown; otherwise the megabyte value with an MB suffix is put into the finish title.
            if (freedMemory > 0) {
                float mem = SizeUtils.toMegabytes(freedMemory);
                if (mem > 0) {
                    result = String.valueOf(mem) + "MB";
                    resultText.setText(CleanTextUtils.buildText(appContext,
                            R.string.clean_icon_toast_layout_clean_finish_title,
                            R.color.clean_alert_yellow,
                            result));
                } else {
                    result = appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                    resultText.setText(result);
                }
            } else {
                result = appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                resultText.setText(result);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
