/*
 * Drives the lock-screen hint area under the shimmer layout, alternating an unlock label (the app
 * name in upper case) and a shortcut indicator with a charging label. One Handler holds the whole
 * timing loop: each message fades views in or out and posts the next message, so a sequence keeps
 * running until something removes the pending messages. setCharging, setHintActive and resetViews
 * each start or stop these loops, and most of them first clear the handler so two loops never
 * overlap. The charging and appNameEnabled flags, set outside the handler, decide which branch
 * each message and each animation-end callback takes. resetShimmerState brings the view back from
 * the camera-prompt state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.common.view.EnhancedTextView;
import com.facebook.shimmer.LShimmerFrameLayout;

public final class ShimmerHelper implements View.OnClickListener {

    public Context context;
    private RelativeLayout rootLayout;
    // 相机提示是否显示中.
    public boolean cameraPromptShowing;
    /**
     * lastUnlockTime is public and is neither read nor written in this class.
     */
    public long lastUnlockTime;
    public Handler handler;
    public LShimmerFrameLayout shimmerLayout;
    // Shimmer文字 .
    public EnhancedTextView unlockText;
    // 充电文字.
    public TextView chargingText;
    // 向上滑动提示.
    public View cameraPrompt;

    public ImageView shortcutIndicator;


    /**
     * handleMessage switches on the literal values 0 to 5, which are the same values these
     * constants get in the constructor.
     */
    private final int msgShowUnlock;
    private final int msgHideUnlock;
    private final int msgShowUnlockHideCharging;
    private final int msgShowCharging;
    private final int msgHideCameraPromptWithAppName;
    private final int msgHideCameraPromptWithoutAppName;

    // app名字和动画是否 ON.
    public boolean appNameEnabled;

    /**
     * Only unlockVisibleDuration and unlockHiddenDuration are read, in messages 0 and 1; the other
     * delays are written as literals at each call.
     */
    private final long chargingSwitchDelay;
    private final long unlockVisibleDuration;
    private final long unlockRepeatDuration;
    private final long unlockHiddenDuration;

    // 充电状态.
    public boolean charging;

    public ShimmerHelper(Context context, RelativeLayout relativeLayout) {

        appNameEnabled = true;
        msgShowUnlock = 0;
        msgHideUnlock = 1;
        msgShowUnlockHideCharging = 2;
        msgShowCharging = 3;
        msgHideCameraPromptWithAppName = 4;
        msgHideCameraPromptWithoutAppName = 5;
        charging = false;
        chargingSwitchDelay = 2000L;
        unlockVisibleDuration = 6000L;
        unlockRepeatDuration = 6000L;
        unlockHiddenDuration = 3000L;
        // The handler is created before the null check below, so it exists even when
        // relativeLayout is null, while every view field then stays null.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg)  {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Messages 0 and 1 form the non-charging loop: 0 fades the label to 1.0 and
                    // the indicator to 0.5 over 600 ms and posts 1 after 6000 ms; 1 fades both out
                    // over 800 ms and posts 0 after 3000 ms, so the label repeats every 9 s.
                    case 0:
                        Log.d("ShimmerHelper.W", "=========展示滑动解锁=========");
                        LockerViewAnimations.animateAlpha(unlockText, true, 600L, 0.0F, 1.0F);
                        LockerViewAnimations.animateAlpha(shortcutIndicator, true, 600L, 0.0F, 0.5F);
                        handler.sendEmptyMessageDelayed(1, unlockVisibleDuration);
                        break;
                    case 1:
                        Log.d("ShimmerHelper.W", "=========隐藏滑动解锁=========");
                        LockerViewAnimations.animateAlpha(unlockText, false, 800L, 1.0F, 0.0F);
                        LockerViewAnimations.animateAlpha(shortcutIndicator, false, 800L, 0.5F, 0.0F);
                        handler.sendEmptyMessageDelayed(0, unlockHiddenDuration);
                        break;
                    // Messages 2 and 3 form the charging loop: 2 swaps the charging text for the
                    // unlock label and posts 3 after 6600 - 3400 = 3200 ms; 3 swaps back and posts
                    // 2 after 11000 - 3800 = 7200 ms, so one full cycle is 10.4 s.
                    case 2:
                        Log.d("ShimmerHelper.W",
                                "========unLock 可见，charging不可见=========");
                        LockerViewAnimations.fadeOut(chargingText, 600L, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                LockerViewAnimations.animateAlpha(unlockText, true, 600L, 0.0F, 1.0F);
                            }
                        });
                        handler.sendEmptyMessageDelayed(3, 6600 - 3400);
                        break;
                    case 3:
                        Log.d("ShimmerHelper.W",
                                "=========unLock 不可见，charging可见=========");
                        LockerViewAnimations.fadeOut(unlockText, 600L, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // charging is read when the fade ends, not when the message was
                                // sent, so a change during the 600 ms fade picks the other view.
                                if (charging) {
                                    LockerViewAnimations.animateAlpha(chargingText, true, 600L, 0.0F, 1.0F);
                                } else {
                                    LockerViewAnimations.animateAlpha(unlockText, true, 200L, 0.0F, 1.0F);
                                }
                            }
                        });
                        handler.sendEmptyMessageDelayed(2, 11000 - 3800);
                        break;
                    // After the prompt fades, a charging device moves to message 3 after 2800 ms,
                    // and otherwise the hide message 1 follows after 12400 - 5600 = 6800 ms.
                    case 4:
                        // 上滑提示消失.
                        Log.d("ShimmerHelper.W",
                                "=========相机提示隐藏==appName不为空=======");
                        LockerViewAnimations.fadeOut(cameraPrompt, 400L, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // 显示滑动解锁布局
                                shimmerLayout.setVisibility(View.VISIBLE);
                                cameraPromptShowing = false;
                                if (charging) {
                                    // 隐藏充电文字.
                                    chargingText.setVisibility(View.INVISIBLE);

                                }
                                LockerViewAnimations.animateAlpha(unlockText, true, 400L, 0.0F, 1.0F);
                            }
                        });
                        if (charging) {
                            handler.sendEmptyMessageDelayed(3, 2800L);
                            break;
                        }
                        handler.sendEmptyMessageDelayed(1, 12400 - 5600);
                        break;
                    // Unlike message 4, this branch posts no follow-up, so no loop continues once
                    // the prompt is gone.
                    case 5:
                        // 上滑提示消失.
                        Log.d("ShimmerHelper.W",
                                "=========相机提示隐藏==appName为空=======");
                        LockerViewAnimations.fadeOut(cameraPrompt, 400L, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                shimmerLayout.setVisibility(View.VISIBLE);
                                cameraPromptShowing = false;
                                if (charging) {
                                    LockerViewAnimations.animateAlpha(chargingText, true, 400L, 0.0F, 1.0F);
                                }
                                else {
                                    unlockText.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        break;
                }
            }
        };

        if (relativeLayout == null) {
            return;
        }
        this.context = context;
        rootLayout = relativeLayout;
        //上滑提示引导View.
        shimmerLayout = (LShimmerFrameLayout) relativeLayout.findViewById(R.id.unlock_shimmer_layout);
        // A 3000 ms shimmer duration with a 0.5 base alpha, and any tap on the layout goes to
        // onClick.
        shimmerLayout.setDuration(3000);
        shimmerLayout.setOnClickListener(this);
        shimmerLayout.setBaseAlpha(0.5F);

        unlockText = (EnhancedTextView) relativeLayout.findViewById(R.id.ll_unlock_shimmer);
        chargingText = (TextView) relativeLayout.findViewById(R.id.charging_shimmer);
        cameraPrompt = relativeLayout.findViewById(R.id.tv_camera_slide_prompt);
        shortcutIndicator = (ImageView) relativeLayout.findViewById(R.id.image_shortcut_indicator);


        // 字体设置.
        Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(), "Alphabet-IV.ttf");
        unlockText.setTypeface(typeFace);

        // app名称布局.
        String appName = NetworkUtils.getAppName(this.context);
        // An empty or null app name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(appName)) {
            unlockText.setText(appName.toUpperCase());
            int appLength = appName.toUpperCase().length();
            // Text size steps down with length: 15 to 29 characters give 12 dp text and a 13 dp
            // drawable size, 30 or more give 10 dp and 12 dp; for example a 20-character name gets
            // 12 dp. Size unit 0 is pixels, matching the pixel values from dpToPx.
            if (appLength>=15) {
                // 根据appName长度调整字号.
                unlockText.setTextSize(0, DimensionUtils.dpToPx(this.context, 12.0F));
                int compoundDrawablePadding = DimensionUtils.dpToPx(this.context, 13.0F);
                if (appLength>=30) {
                    unlockText.setTextSize(0, DimensionUtils.dpToPx(this.context, 10.0F));
                    compoundDrawablePadding = DimensionUtils.dpToPx(this.context, 12.0F);
                }
                // 更新 compound drawable.
                EnhancedTextView textView = unlockText;
                // Both entries of the first drawableSizes row get the same value, then the current
                // compound drawables are set again.
                textView.drawableSizes[0][0] = compoundDrawablePadding;
                textView.drawableSizes[0][1] = compoundDrawablePadding;
                Drawable[] compoundDrawables = textView.getCompoundDrawables();
                textView.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2],
                        compoundDrawables[3]);
            }
        }

        CardModeManager cmm = CardModeManager.getInstance(this.context);
        // The local "app.name.enable" value, default 1, is only the fallback for the remote
        // lookup.
        int mode = cmm.getInt("app.name.enable", 1);
        int appNameModeFromServer = cmm.remoteConfig.getInt(cmm.context, "JPIJX6K", mode);
        int normalizedMode;
        // Any remote value outside 0 to 1 is treated as 1, so for example 2 or -1 turns the app
        // name on, and only 0 turns it off and hides the label.
        if (appNameModeFromServer > 1 || appNameModeFromServer < 0) {
            normalizedMode = 1;
        }
        else {
            normalizedMode = appNameModeFromServer;
        }
        boolean appNameEnable = normalizedMode == 1;
        appNameEnabled = appNameEnable;
        if (appNameEnabled) {
            return;
        }
        unlockText.setVisibility(View.INVISIBLE);
    }

    public final void setCharging(boolean charging) {
        this.charging = charging;
        // Every pending message is dropped first, so the loop of the previous charging state stops
        // before a new one is scheduled.
        handler.removeCallbacksAndMessages(null);
        // With the app name on, charging starts the 2/3 swap loop by posting 3 after 2000 ms; with
        // it off, the charging text is shown directly and no message loop runs.
        if (charging) {
            if (appNameEnabled) {
                if (cameraPromptShowing) {
                    resetShimmerState();
                    // 充电的文字 --> 隐藏.
                    chargingText.setVisibility(View.INVISIBLE);
                }
                if ((unlockText != null) && unlockText.getVisibility() != View.VISIBLE) {
                    // 显示应用名字.
                    LockerViewAnimations.animateAlpha(unlockText, true, 200L, 0.0F, 1.0F);
                    // 显示提示 图片.
                    LockerViewAnimations.animateAlpha(shortcutIndicator, true, 200L, 0.0F, 0.5F);
                }
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 2000L);
                return;
            }
            if (cameraPromptShowing) {
                resetShimmerState();
            }
            unlockText.setVisibility(View.INVISIBLE);
            // 充电文字添加 动画.
            LockerViewAnimations.animateAlpha(chargingText, true, 200L, 0.0F, 1.0F);
            return;
        }
        // With the app name on, unplugging restarts the non-charging loop by posting the hide
        // message 1 after 12800 - 6400 = 6400 ms.
        if (appNameEnabled) {
            if (cameraPromptShowing) {
                resetShimmerState();
                chargingText.setVisibility(View.INVISIBLE);
                LockerViewAnimations.animateAlpha(unlockText, true, 200L, 0.0F, 1.0F);
                LockerViewAnimations.animateAlpha(shortcutIndicator, true, 200L, 0.0F, 0.5F);
            }
            else if ((unlockText != null) && unlockText.getVisibility() != View.VISIBLE) {
                // When the label is hidden, the charging text fades out first and the label only
                // fades in at the end, so the two never show together.
                LockerViewAnimations.fadeOut(chargingText, 200L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        LockerViewAnimations.animateAlpha(unlockText, true, 200L, 0.0F, 1.0F);
                        shortcutIndicator.setVisibility(View.VISIBLE);
                    }
                });
            }
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 12800 - 6400);
            return;
        }
        // 如果应用名称不显示 --> 直接隐藏.
        unlockText.setVisibility(View.INVISIBLE);
        if (cameraPromptShowing) {
            resetShimmerState();
            chargingText.setVisibility(View.INVISIBLE);
        }
        else {
            LockerViewAnimations.animateAlpha(chargingText, false, 200L, 1.0F, 0.0F);
        }
        shortcutIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Stops every loop and sets views to their resting state at once, using 0 ms animations; the
     * indicator visibility set first is overridden in the charging branches and when the app name
     * is off.
     */
    public final void resetViews() {
        if (charging) {
            shortcutIndicator.setVisibility(View.VISIBLE);
        }
        else {
            shortcutIndicator.setVisibility(View.INVISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
        resetShimmerState();
        if (charging) {
            if (!appNameEnabled) {
                unlockText.setVisibility(View.INVISIBLE);
                shortcutIndicator.setVisibility(View.VISIBLE);
                LockerViewAnimations.animateAlpha(chargingText, true, 0L, 0.0F, 1.0F);
            }
            else {
                LockerViewAnimations.animateAlpha(unlockText, true, 0L, 0.0F, 1.0F);
                LockerViewAnimations.animateAlpha(shortcutIndicator, true, 0L, 0.0F, 0.5F);
                chargingText.setVisibility(View.INVISIBLE);
            }
        }
        else {
            unlockText.setVisibility(View.INVISIBLE);
            if (!appNameEnabled) {
                shortcutIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true restarts the timing loop for the current state, and does nothing while the app name is
     * off; false stops everything through resetViews.
     */
    public final void setHintActive(boolean enabled) {
        if (enabled) {
            if (appNameEnabled) {
                if (charging) {
                    // resetViews clears all messages, so message 3 is posted after it, 5000 - 3000
                    // = 2000 ms later.
                    resetViews();
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 5000 - 3000);
                }
                else if ((unlockText != null) && (unlockText.getVisibility() != View.VISIBLE)) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 6000 - 3000);
                }
                else {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 6000L);
                }
            }
            return;
        }
        resetViews();
    }


    /**
     * Leaves the camera-prompt state: the shimmer layout is visible, the prompt hidden and the
     * flag cleared, so the animation-end callbacks of messages 4 and 5 and this method agree.
     */
    private void resetShimmerState() {
        // 显示滑动解锁Layout.
        shimmerLayout.setVisibility(View.VISIBLE);
        //向上滑动文字 ：消失.
        cameraPrompt.setVisibility(View.INVISIBLE);
        cameraPromptShowing = false;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the shimmer layout shakes the whole root layout along its X translation by 8
        // dp.
        if (view.getId() == R.id.unlock_shimmer_layout) {
            // 点击时抖动提示.
            LockerViewAnimations.shake(rootLayout, View.TRANSLATION_X, DimensionUtils.dpToPx(view.getContext(), 8.0F));
        }
    }
}
