/*
 * Builds a slide-up control panel of device toggles, a brightness slider with an auto-brightness
 * switch, and tool buttons for torch, calculator, battery optimizer, memory boost and settings.
 * The constructor inflates the layout, wires each control to the shared click and long-click
 * handlers, and calls refreshShortcutState to copy device state into the controls. The onExpanded
 * and onCollapsed callbacks from the parent layout swap the indicator icon, replay a hint scroll
 * and pulse the indicator when memory is high. Most actions wait on a GdprPermissions check, and
 * otherwise run from a consent popup's accept callback.
 */
package com.taldario.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.taldario.consent.ui.SingleConsentModulePopupWindow;
import com.taldario.util.tools.TorchUtils;
import com.fantasy.manager.api.GdprModule;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityLauncher;
import unnamed.AppLauncher;
import unnamed.LockerAnalytics;
import unnamed.BatteryConsentData;
import unnamed.CardSwitchManager;
import unnamed.DeviceSwitchController;
import unnamed.DimensionUtils;
import unnamed.DrawableUtils;
import unnamed.EventMessage;
import unnamed.FeatureSet;
import unnamed.FlashTorch;
import unnamed.GdprPermissions;
import unnamed.LockStateUtils;
import unnamed.LockerManager;
import unnamed.MemoryCleaner;
import unnamed.MenuLauncher;
import unnamed.LockerPrefs;
import unnamed.ServiceLocator;
import unnamed.UiThreadHelper;

/**
 * 底部快捷栏
 */
public class ShortcutBar extends SlideUpShowLayout
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Opaque white, used only to tint the brightness seek bar's thumb drawable in the constructor.
     */
    private static final int WHITE_COLOR = Color.parseColor("#FFFFFF");

    /**
     * Gets a top margin equal to indicatorIcon's measured height at construction, so the blur
     * layer sits below the indicator.
     */
    private View        blurView;
    private HorizontalScrollView toolScrollView;
    private ImageView indicatorIcon;
    public SeekBar brightnessSeekBar;
    private TextView brightnessIndicator;
    private ImageView autoBrightnessIcon;
    private TextView autoBrightnessLabel;

    /**
     * Each switcher mirrors one device setting; refreshShortcutState forces all of them to off
     * while the overlay permission check fails, so they show real state only after consent.
     */
    public SwitcherView mobileDataSwitcher;
    public SwitcherView wifiSwitcher;
    public SwitcherView wifiApSwitcher;
    public SwitcherView bluetoothSwitcher;
    public SwitcherView settingSwitcher;
    public SwitcherView gpsSwitcher;
    public SwitcherView airplaneSwitcher;
    public SwitcherView ringSwitcher;
    private SwitcherView vibrateSwitcher;
    private ImageView torchView;
    private ImageView calculatorView;
    private ImageView batteryView;
    private ImageView settingsView;
    /**
     * The meter starts at 0 percent, is animated to the used-memory percent by
     * refreshShortcutState(true), and is reset in onCollapsed.
     */
    private BoostView cleanBoostView;

    private View indicatorContainer;

    /**
     * The collapsed icon is also the base drawable that startIndicatorPulse tints on every frame;
     * the expanded icon replaces it while the panel is open.
     */
    private Drawable collapsedIndicatorIcon;
    private Drawable expandedIndicatorIcon;

    /**
     * Singleton torch controller; its on state drives the torch button background, and
     * onDetachedFromWindow releases its camera and overlay when the light is off.
     */
    private FlashTorch flashlightController;
    /**
     * isMemoryHigh decides whether the collapsed indicator pulses, and getMemoryUsedPercent feeds
     * the boost meter.
     */
    private MemoryCleaner boostHelper;
    /**
     * Shared controller used to read and change device switches and brightness, and to register
     * the state listener on attach.
     */
    private DeviceSwitchController settingsManager;

    /**
     * Built once, on the first expand that does not show the consent guide; with collapseAnimator
     * it scrolls the tool row 72dp right and back. Because creation is guarded by a null check,
     * the hint scroll plays at most once per view instance.
     */
    public ValueAnimator expandAnimator;

    /**
     * Mirror of expandAnimator, played right after it by an AnimatorSet so the tool row returns to
     * scroll position 0.
     */
    public ValueAnimator collapseAnimator;

    /**
     * Fades the collapsed indicator's tint between alpha 100 and 255; built lazily in
     * startIndicatorPulse.
     */
    public ValueAnimator pulseAnimator;
    /**
     * One animator shared by the calculator, torch, battery and settings buttons; the target view
     * and scaleTarget are set before each start and the end listener acts on scaleTarget. While it
     * runs, taps on those buttons are dropped.
     */
    public ObjectAnimator scaleAnimator;

    public Vibrator vibrator;
    /**
     * Bounce played when the indicator is tapped while collapsed; startIndicatorPulse also
     * requires this animator to exist and be idle.
     */
    public  Animator indicatorAnimator ;
    /**
     * True until the first expand after a collapse; passed to refreshShortcutState so the boost
     * meter and battery animations play only on that first expand.
     */
    private boolean firstOpen = true;

    /**
     * 0 while collapsed and 1 while expanded, as set by onCollapsed and onExpanded; lets those
     * callbacks detect a real transition, so the open time and the analytics event are recorded
     * only when moving from 0 to 1.
     */
    private int panelState = 0;

    /**
     * Shown over the panel while shouldShowConsentGuide holds; its own click matches no branch in
     * onClick, so it only absorbs taps meant for the controls beneath.
     */
    private View consentMask;
    /**
     * Set on the first expand from collapsed and cleared when a brightness drag ends with the
     * overlay permission granted.
     */
    private boolean wasOpened;
    /**
     * Wall-clock milliseconds of the latest transition from collapsed to expanded.
     */
    private long openedAt;

    public ShortcutBar(Context context) {
        this(context, null);
    }

    public ShortcutBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // If inflation throws, the bar hides itself and returns early, leaving every view field
        // and controller null and no listener wired.
        try {
            inflate(context, R.layout.sl_view_shortcut_bar, this);
        } catch (Exception e) {
            Log.d("ShortcutBar","==========Exception ========" + e);
            setVisibility(View.GONE);
            return;
        }
        // Controllers are fetched only after inflation succeeds; settingsManager must exist before
        // the seek bar's max is set from its brightness range below.
        this.settingsManager = DeviceSwitchController.getInstance(context);
        this.boostHelper = new MemoryCleaner(context);
        this.collapsedIndicatorIcon =
                DrawableUtils.getDrawable(context, R.drawable.icon_shortcut_indicator_collpased);
        this.expandedIndicatorIcon =
                DrawableUtils.getDrawable(context, R.drawable.shortcut_bar_indicator_expanded);
        flashlightController = FlashTorch.getInstance(context);

        blurView = findViewById(R.id.fl_shortcut_blur_view);
        toolScrollView =
                (HorizontalScrollView) findViewById(R.id.view_shortcut_bar_tool_scroll_container);
        indicatorIcon = (ImageView) findViewById(R.id.view_shortcut_indicator);
        UiThreadHelper.prepareView(indicatorIcon);
        // The layout params object is changed in place before the first layout pass, so no
        // setLayoutParams call is made here.
        if (blurView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)blurView.getLayoutParams();
            params.setMargins(0, indicatorIcon.getMeasuredHeight(), 0, 0);
        }

        brightnessSeekBar = (SeekBar) findViewById(R.id.view_shortcut_brightness_adjust_seek_bar);
        brightnessIndicator = (TextView) findViewById(R.id.view_shortcut_brightness_indicator);
        autoBrightnessIcon = (ImageView) findViewById(R.id.iv_brightness_auto);
        autoBrightnessLabel = (TextView) findViewById(R.id.tv_brightness_auto);

        mobileDataSwitcher =
                (SwitcherView) findViewById(R.id.view_shortcut_tool_mobile_data_switcher);
        wifiSwitcher = (SwitcherView) findViewById(R.id.view_shortcut_tool_wifi_switcher);
        wifiApSwitcher = (SwitcherView) findViewById(R.id.view_shortcut_tool_wifi_ap_switcher);
        bluetoothSwitcher =
                (SwitcherView) findViewById(R.id.view_shortcut_tool_bluetooth_switcher);
        settingSwitcher =
                (SwitcherView) findViewById(R.id.view_shortcut_tool_setting_switcher);
        gpsSwitcher = (SwitcherView) findViewById(R.id.view_shortcut_tool_gps_switcher);
        airplaneSwitcher =
                (SwitcherView) findViewById(R.id.view_shortcut_tool_airplane_switcher);
        ringSwitcher = (SwitcherView) findViewById(R.id.view_shortcut_tool_ring_switcher);
        vibrateSwitcher =
                (SwitcherView) findViewById(R.id.view_shortcut_tool_vibrate_switcher);

        torchView = (ImageView) findViewById(R.id.view_shortcut_torch);
        calculatorView = (ImageView) findViewById(R.id.view_shortcut_calculator);
        batteryView = (ImageView) findViewById(R.id.view_shortcut_battery);
        settingsView = (ImageView) findViewById(R.id.view_shortcut_setting);
        cleanBoostView = (BoostView) findViewById(R.id.view_shortcut_clean);
        // Starts the boost meter empty; the animated fill comes later from
        // refreshShortcutState(true).
        cleanBoostView.setMeterPercent(0);

        indicatorContainer = findViewById(R.id.ll_shortcut_indicator);

        // Margins are given in dp and converted to pixels for the current density: 6dp below and
        // 2dp above the tool row, 26dp on both sides of the boost block.
        if (toolScrollView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolScrollView.getLayoutParams();
            layoutParams.bottomMargin = DimensionUtils.dpToPx(getContext(),6);
            layoutParams.topMargin = DimensionUtils.dpToPx(getContext(),2);
        }
        View boostView = findViewById(R.id.rl_boost);
        if (boostView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) boostView.getLayoutParams();
            layoutParams.bottomMargin = DimensionUtils.dpToPx(getContext(),26);
            layoutParams.topMargin = DimensionUtils.dpToPx(getContext(),26);
        }

        // The mask keeps its layout visibility unless the guide should show, which needs the guide
        // preference unset and the overlay permission missing.
        consentMask = findViewById(R.id.ll_shortcut_consent_mask);
        if(shouldShowConsentGuide()){
            consentMask.setVisibility(VISIBLE);
        }
        consentMask.setOnClickListener(this);
        // Both consent buttons route to onClick, where they are matched by resource id rather than
        // by field.
        final View consentIgnore = findViewById(R.id.btn_consent_ignore);
        consentIgnore.setOnClickListener(this);

        final View consentAccept = findViewById(R.id.btn_consent_accept);
        consentAccept.setOnClickListener(this);

        Log.d("ShortcutBar","=========findViews=========");

        // 亮度
        this.brightnessSeekBar.setMax(this.settingsManager.getBrightnessRange());



        // The brightness icon is tinted white and used as the thumb; if the drawable cannot be
        // loaded, the seek bar keeps its default thumb.
        Drawable brightIcon = DrawableUtils.getDrawable(getContext(), R.drawable.brightness);
        if(brightIcon!=null) {
            Drawable tintIcon = DrawableUtils.tint(brightIcon, WHITE_COLOR);
            brightnessSeekBar.setThumb(tintIcon);
        }
        // All three callbacks do nothing without the overlay permission, so without consent the
        // thumb can move but no brightness is written.
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags apply brightness; setProgress calls from refreshShortcutState
                // arrive with fromUser false and are ignored. The percent is progress over range
                // times 100, truncated: with a range of 255 and progress 128, 128 / 255 = 0.502,
                // shown as 50.
                if (fromUser&& GdprPermissions.hasOverlayPermission(ShortcutBar.this.getContext())) {
                    brightnessIndicator.setAlpha(1f);
                    settingsManager.setBrightness(seekBar.getContext(), seekBar.getProgress());
                    int percent = (int)((float) progress / settingsManager.getBrightnessRange() * 100);
                    brightnessIndicator.setText(getContext().getString(R.string.tool_brightness, percent));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(!GdprPermissions.hasOverlayPermission(ShortcutBar.this.getContext())) {
                    return;
                }
                brightnessIndicator.setAlpha(1f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!GdprPermissions.hasOverlayPermission(ShortcutBar.this.getContext())) {
                    return;
                }
                // The label fades out over one second when the drag ends, and the final progress
                // is written to the setting once more.
                brightnessIndicator.animate().alpha(0).setDuration(1000L).start();

                // 保存亮度设置
                settingsManager.setBrightness(seekBar.getContext(), seekBar.getProgress());

                if (wasOpened) {
                    wasOpened = false;
                }
            }
        });

        brightnessIndicator.setVisibility(View.INVISIBLE);

        // 自动亮度选择按钮
        autoBrightnessIcon.setOnClickListener(this);
        autoBrightnessLabel.setOnClickListener(this);
        UiThreadHelper.prepareView(autoBrightnessIcon);
        UiThreadHelper.prepareView(autoBrightnessLabel);
        // Applies alpha and touch blocking for the current autoBrightnessEnabled, still false at
        // this point. The installed touch listener reads the flag at touch time, so blocking
        // follows later flag changes, while alpha changes only when this method runs again.
        updateBrightnessSeekBar();

        // Switchers, the boost meter and the tool buttons all share this view's onClick, which
        // dispatches by view id.
        cleanBoostView.setOnClickListener(this);
        mobileDataSwitcher.setOnClickListener(this);
        wifiSwitcher.setOnClickListener(this);
        wifiApSwitcher.setOnClickListener(this);
        bluetoothSwitcher.setOnClickListener(this);
        settingSwitcher.setOnClickListener(this);
        gpsSwitcher.setOnClickListener(this);
        airplaneSwitcher.setOnClickListener(this);
        ringSwitcher.setOnClickListener(this);
        vibrateSwitcher.setOnClickListener(this);

        // Long presses on switchers go to onLongClick, which opens the matching system settings
        // page.
        mobileDataSwitcher.setOnLongClickListener(this);
        wifiSwitcher.setOnLongClickListener(this);
        wifiApSwitcher.setOnLongClickListener(this);
        bluetoothSwitcher.setOnLongClickListener(this);
        settingSwitcher.setOnLongClickListener(this);
        gpsSwitcher.setOnLongClickListener(this);
        airplaneSwitcher.setOnLongClickListener(this);
        ringSwitcher.setOnLongClickListener(this);
        vibrateSwitcher.setOnLongClickListener(this);

        torchView.setOnClickListener(this);
        calculatorView.setOnClickListener(this);
        batteryView.setOnClickListener(this);
        settingsView.setOnClickListener(this);

        // Each switcher tile becomes a square one fifth of the screen width wide.
        setSquareSize(mobileDataSwitcher);
        setSquareSize(wifiSwitcher);
        setSquareSize(wifiApSwitcher);
        setSquareSize(bluetoothSwitcher);
        setSquareSize(settingSwitcher);
        setSquareSize(gpsSwitcher);
        setSquareSize(airplaneSwitcher);
        setSquareSize(ringSwitcher);
        setSquareSize(vibrateSwitcher);

        // Swaps the calculator background while pressed and restores it on up or cancel; returning
        // false lets the click listener still receive the tap.
        calculatorView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        calculatorView.setBackgroundResource(R.drawable.shape_short_cut_calculator);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        calculatorView.setBackgroundResource(R.drawable.shape_short_cut_normal);
                        break;
                }
                return false;
            }
        });

        // A tap while expanded (state 1) collapses the panel; a tap while collapsed (state 0)
        // plays a bounce; in any other state the tap does nothing.
        indicatorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getState() == 1) {
                    collapse();
                } else if (getState() == 0) {
                    if (indicatorAnimator == null) {
                        // The bounce runs translationY from 25dp above the collapsed offset down
                        // to it: with a collapsed height of 300px at density 2, from 250 to 300.
                        // Both values are captured when the animator is first built.
                        final int height = getCollapsedHeight();
                        indicatorAnimator = ObjectAnimator.ofFloat(ShortcutBar.this, View.TRANSLATION_Y,
                                height - DimensionUtils.dpToPx(getContext(),25), height);

                        indicatorAnimator.setInterpolator(new BounceInterpolator());
                        indicatorAnimator.setDuration(500);
                        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // After the bounce, the pulse starts 300ms later only if
                                // pulseAnimator already exists and is idle; until
                                // startIndicatorPulse has built it, nothing is scheduled here.
                                if (pulseAnimator == null || pulseAnimator.isRunning()) {
                                    return;
                                }
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startIndicatorPulse();
                                    }
                                }, 300);
                            }
                        });
                    }
                    if (!indicatorAnimator.isRunning()) {
                        indicatorAnimator.start();
                    }
                }
            }
        });

        // The panel starts collapsed, so the collapsed icon is set and outerIndicator, if present,
        // is shown.
        setIndicatorState(true);

        // The settings tile opens system settings rather than toggling anything, so it is always
        // drawn in the on state.
        settingSwitcher.setSwitcherState(true);
        Log.d("ShortcutBar","========initView==========");
        // Initial refresh without the boost and battery animations; those wait for the first
        // expand.
        refreshShortcutState(false);
    }

    /**
     * Optional indicator outside this view; onCollapsing hides it and setIndicatorState shows it
     * again.
     */
    public void setOuterIndicator(ImageView outerIndicator) {
        this.outerIndicator = outerIndicator;
    }

    /**
     * Stops the pulse and the bounce so neither keeps changing the icon tint or this view's
     * translationY while the panel collapses.
     */
    @Override
    protected final void onCollapsing() {
        super.onCollapsing();
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
        }
        if (outerIndicator != null) {
            outerIndicator.setVisibility(INVISIBLE);
        }
    }

    ImageView outerIndicator;
    /**
     * May be called repeatedly while expanded; panelState separates the first call after a
     * collapse from the later ones.
     */
    @Override
    protected final void onExpanded() {
        super.onExpanded();
        if (panelState == 0) {
            wasOpened = true;
        }
        // firstOpen is read and cleared inside the posted runnable, so only the first refresh
        // after a collapse animates the boost meter and battery button.
        UiThreadHelper.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                setIndicatorState(false);
                refreshShortcutState(firstOpen);
                firstOpen = false;
            }
        });

        // While the guide applies, this only records that it was shown; the stored true makes
        // shouldShowConsentGuide false from then on, so the next expand hides the mask and plays
        // the hint scroll.
        if(shouldShowConsentGuide()) {
            LockerPrefs.putBoolean(getContext(), "GDPR_shortcut_guide", true);
        } else {
            hideConsentMask();
            if (expandAnimator == null) {
                // Hint scroll distance in dp; at density 3 that is 216px.
                final int TO_VALUE = 72;
                final int toValue = DimensionUtils
                        .dpToPx(getContext(),TO_VALUE);
                expandAnimator = ValueAnimator.ofInt(0, toValue);
                expandAnimator.setDuration(600);
                expandAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer update = (Integer) animation.getAnimatedValue();
                        if (toolScrollView != null) {
                            toolScrollView.scrollTo(update, 0);
                        }
                    }
                });

                collapseAnimator = ValueAnimator.ofInt(toValue, 0);
                collapseAnimator.setDuration(600);
                collapseAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer update = (Integer) animation.getAnimatedValue();
                        if (toolScrollView != null) {
                            toolScrollView.scrollTo(update, 0);
                        }
                    }
                });
                // Plays the expand scroll then the collapse scroll, 600ms each with a decelerating
                // curve, 1.2 seconds in all.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(expandAnimator).before(collapseAnimator);
                animatorSet.start();
            }
        }
        if (panelState == 0) {
            openedAt = System.currentTimeMillis();
            LockerAnalytics.track("smart_locker", "sl_control_center");
        }
        panelState = 1;
    }

    /**
     * Restores the collapsed icon, pulses it when memory is high, hides the mask after a real
     * expand-to-collapse transition, and re-arms firstOpen so the next expand replays the boost
     * animation.
     */
    @Override
    protected final void onCollapsed() {
        super.onCollapsed();

        UiThreadHelper.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                setIndicatorState(true);
                if (ShortcutBar.this.boostHelper != null && ShortcutBar.this.boostHelper.isMemoryHigh()) {
                    startIndicatorPulse();
                }
            }
        });
        if (panelState == 1) {
            hideConsentMask();
        }
        panelState = 0;
        firstOpen = true;
        if (cleanBoostView != null) {
            // Clears the boost meter so the next expand can animate it again from empty.
            cleanBoostView.reset();
        }
    }

    /**
     * Built once: alpha runs 100 to 255 over one second, and repeatCount 5 in REVERSE mode gives
     * six passes, about six seconds, ending at alpha 100. Each frame tints the collapsed icon with
     * RGB 255, 98, 36 at that alpha.
     */
    private void startIndicatorPulse() {
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofInt(100, 255).setDuration(1000);
            pulseAnimator.setRepeatCount(5);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setInterpolator(new AccelerateInterpolator(2.0F));
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final Integer alpha = (Integer) animation.getAnimatedValue();
                    int color = Color.argb(alpha, 255, 98, 36);
                    if (collapsedIndicatorIcon == null || indicatorIcon == null) {
                        return;
                    }
                    Drawable tintIndicator = DrawableUtils.tint(collapsedIndicatorIcon, color);
                    indicatorIcon.setImageDrawable(tintIndicator);
                }
            });
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the pulse ends, the untinted icon for the current state replaces the
                    // last tinted frame: the collapsed icon unless state is 1.
                    setIndicatorState(getState() != 1);
                }
            });
        }
        // Starts only while collapsed, not already pulsing, and once the bounce animator has been
        // created and is idle; until the indicator has been tapped once, indicatorAnimator is null
        // and the pulse never starts.
        boolean indicatorIdle = indicatorAnimator != null && !indicatorAnimator.isRunning();
        if (getState() == 0 && !pulseAnimator.isRunning() && indicatorIdle) {
            pulseAnimator.start();
        }
    }

    /**
     * Both branches make outerIndicator visible and differ only in the inner icon; nothing changes
     * when the needed drawable or indicatorIcon is null.
     */
    private void setIndicatorState(boolean collapsed) {
        if (collapsed) {
            if (collapsedIndicatorIcon != null && indicatorIcon != null) {
                indicatorIcon.setImageDrawable(collapsedIndicatorIcon);
                if(outerIndicator!=null)
                 outerIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (expandedIndicatorIcon != null && indicatorIcon != null) {
                indicatorIcon.setImageDrawable(expandedIndicatorIcon);
                if(outerIndicator!=null)
                outerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only while the guide preference is unset and the overlay permission is missing; once
     * onExpanded stores the preference it stays false.
     */
    private boolean shouldShowConsentGuide() {
        return !LockerPrefs.getBoolean(getContext(), "GDPR_shortcut_guide", false)
                && !GdprPermissions.hasOverlayPermission(getContext());
    }

    /**
     * Sets both sides to a fifth of the screen width in pixels with integer division: 1080 / 5 =
     * 216.
     */
    private void setSquareSize(View view) {
        int screenWidth = DimensionUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = params.width = screenWidth / 5;
        view.setLayoutParams(params);
    }

    /**
     * Copies live device state into each switch, the brightness slider, the auto-brightness
     * control and the torch button; without the overlay permission each shows off or zero. When
     * animateBoost is true, a task 300ms later fills the boost meter and updates the battery
     * button.
     */
    public final void refreshShortcutState(boolean animateBoost) {

        final Context context = getContext();
        if (mobileDataSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                mobileDataSwitcher.setSwitcherState(DeviceSwitchController.isMobileDataEnabled(context));
            } else {
                mobileDataSwitcher.setSwitcherState(false);
            }
        }
        if (wifiSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                wifiSwitcher.setSwitcherState(settingsManager.isWifiEnabled());
            } else {
                wifiSwitcher.setSwitcherState(false);
            }
        }

        if (wifiApSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                wifiApSwitcher.setSwitcherState(settingsManager.isWifiApEnabled());
            } else {
                wifiApSwitcher.setSwitcherState(false);
            }
        }
        if (bluetoothSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                bluetoothSwitcher.setSwitcherState(DeviceSwitchController.isBluetoothEnabled());
            } else {
                bluetoothSwitcher.setSwitcherState(false);
            }
        }
        if (gpsSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                gpsSwitcher.setSwitcherState(settingsManager.isGpsEnabled());
            } else {
                gpsSwitcher.setSwitcherState(false);
            }
        }

        if (airplaneSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                airplaneSwitcher.setSwitcherState(settingsManager.isAirplaneModeOn());
            } else {
                airplaneSwitcher.setSwitcherState(false);
            }
        }
        if (ringSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                ringSwitcher.setSwitcherState(settingsManager.isRingerNormal());
            } else {
                ringSwitcher.setSwitcherState(false);
            }
        }
        if (vibrateSwitcher != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                vibrateSwitcher.setSwitcherState(settingsManager.isVibrateEnabled());
            } else {
                vibrateSwitcher.setSwitcherState(false);
            }
        }
        if (brightnessSeekBar != null) {
            Log.i("ShortcutBar", "LockerGDPR #refreshShortcutState"
                    + " hasConsentSettingPermission = " + GdprPermissions.hasOverlayPermission(getContext())
                    + "; brightnessMax = " + settingsManager.getBrightnessRange()
                    + "; brightness = " + settingsManager.getBrightness());
            // The max is set before the progress because SeekBar clamps progress to its max, so a
            // range changed by initBrightnessRange after consent is not cut short.
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                brightnessSeekBar.setMax(settingsManager.getBrightnessRange());
                brightnessSeekBar.setProgress(settingsManager.getBrightness());
                // 设备是否支持自动亮度
                Log.d("PowerModel", "auto brightness support: " + settingsManager.lightSensorAvailable);
                // The auto-brightness controls appear only when the device has a light sensor;
                // INVISIBLE keeps their layout space so the row does not shift.
                if (settingsManager.lightSensorAvailable) {
                    autoBrightnessIcon.setVisibility(View.VISIBLE);
                    autoBrightnessLabel.setVisibility(View.VISIBLE);
                    if (settingsManager.isAutoBrightnessEnabled()) {
                        // The local flag follows the system setting here; the seek bar's touch
                        // listener reads it directly.
                        autoBrightnessEnabled = true;
                        autoBrightnessIcon.setImageResource(R.drawable.icon_brightness_auto_checked);
                    } else {
                        autoBrightnessEnabled = false;
                        autoBrightnessIcon.setImageResource(R.drawable.icon_brightness_auto_unchecked);
                    }
                } else {
                    autoBrightnessIcon.setVisibility(View.INVISIBLE);
                    autoBrightnessLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without permission the slider shows 0, and the max from earlier stays in place.
                brightnessSeekBar.setProgress(0);
            }
        }
        if (flashlightController != null) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                setTorchState(flashlightController.isOn());
            } else {
                setTorchState(false);
            }
        }

        if (animateBoost) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The boost meter animation needs the smart-lock permission as well as the
                    // meter and the memory helper.
                    if (GdprPermissions.hasSmartLockPermission(context) && cleanBoostView != null
                            && boostHelper != null) {
                        cleanBoostView.setMeterPercentWithAnimation(boostHelper.getMemoryUsedPercent());
                        BoostView boostView = cleanBoostView;
                        BoostView.BoostAnimation boostAnimation = boostView.new BoostAnimation();
                        boostView.boostIcon.startAnimation(boostAnimation);
                    }

                    if(batteryView != null) {
                        // Battery status comes from the locker presenter's model and is shown only
                        // when its active flag is set.
                        BatteryConsentData batteryConsentData =
                                LockerManager.getInstance(batteryView.getContext()).presenter.batteryModel;
                        Log.i("ShortcutBar", "LockerGDPR #showBatteryStatus"
                                + " isBatteryConsentDataAgree = " + batteryConsentData.active+";batteryStat = "+batteryConsentData.level);

                        // 应用被授权查看电池状态时 显示电池状态
                        if (batteryConsentData.active) {
                            // Above 60 shows green with no animation; 31 to 60 shows yellow with a
                            // breathe of 5 repeats at 200ms; 30 or less shows red with 10 repeats
                            // at 100ms. For example level 45 is yellow and level 30 is red, since
                            // 30 is not above 30.
                            if(batteryConsentData.level > 60){
                                batteryView.setImageResource(R.drawable.ic_shortcut_battery_green);
                            }else if(batteryConsentData.level > 30){
                                batteryView.setImageResource(R.drawable.ic_shortcut_battery_yellow);
                                if(batteryView != null) {
                                    // The breathe animator is shared, so repeatCount and duration
                                    // are overwritten on each call; if it is already running,
                                    // start is skipped.
                                    ObjectAnimator batteryBreathe = getBatteryBreatheAnimator();
                                    batteryBreathe.setRepeatCount(5);
                                    batteryBreathe.setDuration(200);
                                    if (!batteryBreathe.isRunning()) {
                                        batteryBreathe.start();
                                    }
                                }
                            }else{
                                batteryView.setImageResource(R.drawable.ic_shortcut_battery_red);
                                if(batteryView != null) {
                                    ObjectAnimator batteryBreathe = getBatteryBreatheAnimator();
                                    batteryBreathe.setRepeatCount(10);
                                    batteryBreathe.setDuration(100);
                                    if (!batteryBreathe.isRunning()) {
                                        batteryBreathe.start();
                                    }
                                }
                            }

                        }
                    }
                }
            }, 300);
        }
        // Pulses the indicator on every refresh while memory is high, subject to the conditions in
        // startIndicatorPulse.
        if (boostHelper != null && boostHelper.isMemoryHigh()) {
            startIndicatorPulse();
        }
        Log.d("ShortcutBar","=======refreshShortcutState===========");
    }

    /**
     * Battery needs the phone permission, boost the smart-lock permission, and switches, torch and
     * auto-brightness the overlay permission; without it a consent popup anchored to the view runs
     * handleToolAction on accept. The settings tile, calculator, settings button and consent
     * buttons act directly.
     */
    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (viewId == batteryView.getId()) {

            if(GdprPermissions.hasPhonePermission(getContext())) {
                handleToolAction(viewId);
            } else {
                SingleConsentModulePopupWindow.show(batteryView,
                        GdprPermissions.getGdprModule(getContext(), "FM_269"),
                        new SingleConsentModulePopupWindow.ConsentCallback() {
                    @Override
                    public void onConsentAccepted() {
                        handleToolAction(viewId);
                    }
                });
            }
        } else if (viewId == cleanBoostView.getId()) {
            if(GdprPermissions.hasSmartLockPermission(getContext())) {
                handleToolAction(viewId);
            } else {
                GdprModule module = GdprPermissions.getGdprModule(getContext(), "FM_15");
                SingleConsentModulePopupWindow.show(cleanBoostView, module, new SingleConsentModulePopupWindow.ConsentCallback() {
                    @Override
                    public void onConsentAccepted() {
                        handleToolAction(viewId);
                    }
                });
            }
        } else if (viewId == mobileDataSwitcher.getId()
                || viewId == wifiSwitcher.getId()
                || viewId == wifiApSwitcher.getId()
                || viewId == bluetoothSwitcher.getId()
                || viewId == gpsSwitcher.getId()
                || viewId == airplaneSwitcher.getId()
                || viewId == ringSwitcher.getId()
                || viewId == vibrateSwitcher.getId()
                || viewId == torchView.getId()
                || viewId ==autoBrightnessIcon.getId()
                ||   viewId == autoBrightnessLabel.getId()) {
            if(GdprPermissions.hasOverlayPermission(getContext())) {
                handleToolAction(viewId);
            } else {
                // For switchers the popup is anchored to the inner icon rather than the whole
                // tile.
                View iconView = v;
                if(v instanceof SwitcherView) {
                    iconView = ((SwitcherView) v).getmSwitcherIcon();
                }
                SingleConsentModulePopupWindow.show(iconView, GdprPermissions.getGdprModule(getContext(),
                        "FM_196"), new SingleConsentModulePopupWindow.ConsentCallback() {
                    @Override
                    public void onConsentAccepted() {
                        handleToolAction(viewId);
                    }
                });
            }
        }  else if (viewId == settingSwitcher.getId()) {
            openSystemSettings();
        } else if (viewId == calculatorView.getId()) {
            // If the shared animator is running for another button, this tap starts nothing and
            // launches nothing, but it is still counted in analytics.
            scaleAnimator = getScaleAnimator();
            if (scaleAnimator != null && !scaleAnimator.isRunning()) {
                scaleAnimator.setTarget(calculatorView);
                scaleTarget = 0;
                scaleAnimator.start();
            }
            LockerAnalytics.trackWithSource("smart_locker", "sl_calculator_btn","sl_control_center");
        } else if (viewId == settingsView.getId()) {
            // The local value defaults to 1 and is the fallback for the remote key; any result
            // outside 0 to 1 is treated as 1. For example configured 2 becomes 1 and enables the
            // menu, while 0 opens system settings and collapses.
            CardSwitchManager mgr = CardSwitchManager.getInstance(getContext());
            int disableButton = mgr.getInt("disable.button.enable", 1);
            int configured = mgr.remoteConfig.getInt(mgr.appContext, "uPPWCgq", disableButton);
            // 超出 0~1 范围的配置值按启用处理
            boolean enabled = (configured > 1 || configured < 0 ? 1 : configured) == 1;
            if (enabled) {
                scaleAnimator = getScaleAnimator();
                if (scaleAnimator != null && !scaleAnimator.isRunning()) {
                    scaleAnimator.setTarget(settingsView);
                    scaleTarget = 3;
                    scaleAnimator.start();
                }
                LockerAnalytics.trackWithSource("smart_locker", "sl_locker_settings_btn","sl_control_center");
            } else {
                openSystemSettings();
                collapse();
            }
        } else if (viewId == R.id.btn_consent_ignore) {
            if (consentMask != null) {
                consentMask.setVisibility(GONE);
            }
            // Declining hides the mask and collapses; the guide preference was already stored on
            // expand, so the mask is not shown again.
            collapse();
        } else if (viewId == R.id.btn_consent_accept) {
            // Accepting authorizes the module and hides the mask but does not refresh the switches
            // here.
            GdprPermissions.authorizeModules(getContext(), "FM_196");
            if (consentMask != null) {
                consentMask.setVisibility(GONE);
            }
        }
    }

    /**
     * Performs the action for a view id once permission is settled; it is reached from onClick
     * directly or from a consent popup callback.
     */
    private void handleToolAction(final int viewId) {
         if (viewId == batteryView.getId()) {
            scaleAnimator = getScaleAnimator();
            if (scaleAnimator != null && !scaleAnimator.isRunning()) {
                scaleAnimator.setTarget(batteryView);
                scaleTarget = 2;
                scaleAnimator.start();
            }
            LockerAnalytics.trackWithSource("smart_locker", "sl_battery_optimize_btn","sl_control_center");
        } else if (viewId == cleanBoostView.getId()) {
            ActivityLauncher.launchBoost(getContext());
            LockerAnalytics.trackWithSource("smart_locker", "sl_rocket_btn","sl_control_center");
            collapse();
        } else if (viewId == mobileDataSwitcher.getId()) {
            Context context = getContext();
            // Requests the opposite of the current state and updates the switch only when the
            // controller reports success.
            boolean mbEnabled = !DeviceSwitchController.isMobileDataEnabled(context);
            if (settingsManager.setMobileDataEnabled(context, mbEnabled)) {
                mobileDataSwitcher.setSwitcherState(mbEnabled);
            }
        } else if (viewId == wifiSwitcher.getId()) {
            boolean wifiEnabled = !settingsManager.isWifiEnabled();
            try {
                boolean succeed = false;
                // Wi-Fi is driven through WifiManager, and turning it on first turns the hotspot
                // off. A transition already moving to the requested state counts as success
                // without a call, and a settled opposite state calls setWifiEnabled. For example,
                // asking for on while ENABLING succeeds at once, while asking for on during
                // DISABLING fails and leaves the switch unchanged.
                WifiManager wifiManager = (WifiManager) ServiceLocator.getSystemService(settingsManager.appContext, Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    if (wifiEnabled && settingsManager.isWifiApEnabled()) {
                        settingsManager.setWifiApEnabled(settingsManager.appContext, false);
                    }
                    int wifiState = wifiManager.getWifiState();
                    Log.d("PowerModel", "wifi state: " + wifiState);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            succeed = !wifiEnabled;
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            if (wifiEnabled) {
                                succeed = wifiManager.setWifiEnabled(true);
                            } else {
                                succeed = true;
                            }
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            succeed = wifiEnabled;
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            if (!wifiEnabled) {
                                succeed = wifiManager.setWifiEnabled(false);
                            } else {
                                succeed = true;
                            }
                            break;
                    }
                }
                // Any other Wi-Fi state, a null WifiManager or an exception leaves succeed false,
                // so the switch and label stay as they were.
                if (succeed) {
                    // The label shows the SSID when Wi-Fi was turned on and the SSID is known;
                    // otherwise it returns to the default text.
                    String ssid = settingsManager.getWifiSsid();
                    if (wifiEnabled && ssid != null)
                        wifiSwitcher.setSwitcherLabel(ssid);
                    else
                        wifiSwitcher.setSwitcherLabel(getContext().getString(R.string.tool_wifi_switch));
                    wifiSwitcher.setSwitcherState(wifiEnabled);
                    if (wifiEnabled) {
                        wifiApSwitcher.setSwitcherState(false);
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (viewId == wifiApSwitcher.getId()) {
            // Turning the hotspot on also shows the Wi-Fi switch as off and resets its label;
            // turning it off leaves the Wi-Fi switch alone.
            boolean wifiApSwitchOn = !settingsManager.isWifiApEnabled();
            boolean succeeded = settingsManager.setWifiApEnabled(getContext(), wifiApSwitchOn);
            if (succeeded) {
                wifiApSwitcher.setSwitcherState(wifiApSwitchOn);
                if (wifiApSwitchOn) {
                    wifiSwitcher.setSwitcherState(false);
                    wifiSwitcher.setSwitcherLabel(getResources().getString(R.string.tool_wifi_switch));
                }
            }
        } else if (viewId == bluetoothSwitcher.getId()) {
            boolean bluetoothEnabled = !DeviceSwitchController.isBluetoothEnabled();
            if (DeviceSwitchController.setBluetoothEnabled(bluetoothEnabled)) {
                bluetoothSwitcher.setSwitcherState(bluetoothEnabled);
            }
        } else if (viewId == settingSwitcher.getId()) {
            openSystemSettings();
        } else if (viewId == gpsSwitcher.getId()) {
            // Location is not toggled here; the tile opens the location settings screen instead.
            DeviceSwitchController.openLocationSettings(getContext());
        } else if (viewId == airplaneSwitcher.getId()) {
            Context context = getContext();
            boolean isAirplaneModeOn = !settingsManager.isAirplaneModeOn();
            boolean succeed = settingsManager.setAirplaneMode(context, isAirplaneModeOn);
            if (succeed) {
                airplaneSwitcher.setSwitcherState(isAirplaneModeOn);
                // Posts an event on the default EventBus after a successful airplane-mode change.
                EventBus.getDefault().post(new EventMessage(328));

                // Removing first leaves a single pending refresh after repeated taps; it re-reads
                // Wi-Fi and Bluetooth state 500ms later.
                airplaneSwitcher.removeCallbacks(refreshSwitchersTask);
                airplaneSwitcher.postDelayed(refreshSwitchersTask, 500);
            }
        } else if (viewId == ringSwitcher.getId()) {
            getContext();
            // Flips the ringer while keeping vibrate, and sets the switch without checking the
            // result of the call.
            boolean isRingerNormal = settingsManager.isRingerNormal();
            boolean isVibrateEnabled = settingsManager.isVibrateEnabled();
            settingsManager.setRingAndVibrateMode(!isRingerNormal, isVibrateEnabled);
            ringSwitcher.setSwitcherState(!isRingerNormal);
        } else if (viewId == vibrateSwitcher.getId()) {
            getContext();
            boolean isRingerNormal = settingsManager.isRingerNormal();
            boolean isVibrateEnabled = settingsManager.isVibrateEnabled();
            settingsManager.setRingAndVibrateMode(isRingerNormal, !isVibrateEnabled);
            vibrateSwitcher.setSwitcherState(!isVibrateEnabled);
            //开启震动时，检查震动效果
            if (!isVibrateEnabled) {
                if (vibrator == null) {
                    vibrator = (Vibrator)ServiceLocator.getSystemService(getContext(), Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    long[] pattern = {100, 300};
                    vibrator.vibrate(pattern, -1);
                }
            }
        } else if (viewId == torchView.getId()) {
            // The torch itself is switched in the scale animator's end listener, after the 200ms
            // press animation.
            scaleAnimator = getScaleAnimator();
            if (scaleAnimator != null && !scaleAnimator.isRunning()) {
                scaleAnimator.setTarget(torchView);
                scaleTarget = 1;
                scaleAnimator.start();
            }
            LockerAnalytics.trackWithSource("smart_locker", "sl_flashlight_btn", "sl_control_center");
        } else if (viewId ==autoBrightnessIcon.getId()
                ||   viewId == autoBrightnessLabel.getId()) {
            // The local flag and icon flip only when setAutoBrightness succeeds, so they keep
            // matching the system setting.
            if (autoBrightnessEnabled) {
                try {
                    settingsManager.setAutoBrightness(getContext(), false);
                    autoBrightnessEnabled = false;
                    autoBrightnessIcon.setImageResource(R.drawable.icon_brightness_auto_unchecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    settingsManager.setAutoBrightness(getContext(), true);
                    autoBrightnessEnabled = true;
                    autoBrightnessIcon.setImageResource(R.drawable.icon_brightness_auto_checked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reapplies slider alpha for the new flag, then reloads the stored brightness into the
            // slider.
            updateBrightnessSeekBar();
            // 刷新亮度
            int brightness = settingsManager.getBrightness();
            brightnessSeekBar.setProgress(brightness);
        }
    }

    /**
     * 自动亮度开关 状态  true：enable  false： disable
     */
    private boolean autoBrightnessEnabled;

    /**
     * 根据自动亮度是否打开，更新brightnessSeekBar可用性
     */
    private void updateBrightnessSeekBar() {
        // Half alpha marks the slider as disabled; each call installs a new touch listener that
        // replaces the previous one.
        if (autoBrightnessEnabled) {
            brightnessSeekBar.setAlpha(0.5f);
        } else {
            brightnessSeekBar.setAlpha(1f);
        }
        brightnessSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 自动亮度开启时消费触摸事件，禁止手动调节
                if (autoBrightnessEnabled) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Always consumes the long press so no click follows; ring and vibrate both open sound
     * settings, and unmatched ids still return true.
     */
    @Override
    public boolean onLongClick(View v) {
        Context context = getContext();
        int viewId = v.getId();
        if (viewId == mobileDataSwitcher.getId()) {
            DeviceSwitchController.openDataRoamingSettings(context);
        } else if (viewId == wifiSwitcher.getId()) {
            DeviceSwitchController.openWifiSettings(context);
        } else if (viewId == wifiApSwitcher.getId()) {
            DeviceSwitchController.openTetheringSettings(context);
        } else if (viewId == bluetoothSwitcher.getId()) {
            DeviceSwitchController.openBluetoothSettings(context);
        } else if (viewId == settingSwitcher.getId()) {
            openSystemSettings();
        } else if (viewId == gpsSwitcher.getId()) {
            DeviceSwitchController.openLocationSettings(context);
        } else if (viewId == airplaneSwitcher.getId()) {
            DeviceSwitchController.openAirplaneSettings(context);
        } else if (viewId == ringSwitcher.getId()) {
            DeviceSwitchController.openSoundSettings(context);
        } else if (viewId == vibrateSwitcher.getId()) {
            DeviceSwitchController.openSoundSettings(context);
        }
        return true;
    }

    /**
     * Re-reads Wi-Fi and Bluetooth after an airplane-mode change; the Wi-Fi label is reset only
     * when it is off, so a shown SSID stays.
     */
    public Runnable refreshSwitchersTask = new Runnable() {
        @Override
        public void run() {
            if (wifiSwitcher != null && settingsManager != null) {
                boolean wifiEnabled = settingsManager.isWifiEnabled();
                wifiSwitcher.setSwitcherState(wifiEnabled);
                if (!wifiEnabled) {
                    wifiSwitcher.setSwitcherLabel(getResources().getString(R.string.tool_wifi_switch));
                }
            }
            if (bluetoothSwitcher != null && settingsManager != null) {
                boolean bluetoothEnabled = DeviceSwitchController.isBluetoothEnabled();
                bluetoothSwitcher.setSwitcherState(bluetoothEnabled);
            }
        }
    };

    /**
     * Added to the controller on attach and removed on detach; each callback posts its update
     * through UiThreadHelper.runOnUi and re-reads current state there.
     */
    private DeviceSwitchController.StateListener switcherListener = new DeviceSwitchController.StateListener() {
        @Override
        public void onWifiSsidChanged(final String ssid) {
            UiThreadHelper.runOnUi(ShortcutBar.this, new Runnable() {
                @Override
                public void run() {
                    if (wifiSwitcher != null) {
                        // An SSID report marks Wi-Fi as on and shows the network name as the
                        // label.
                        wifiSwitcher.setSwitcherState(true);
                        wifiSwitcher.setSwitcherLabel(ssid);
                    }
                }
            });
        }

        @Override
        public void onWifiStateChanged() {
            UiThreadHelper.runOnUi(ShortcutBar.this, new Runnable() {
                @Override
                public void run() {
                    if (wifiSwitcher != null) {
                        boolean wifiEnabled = settingsManager.isWifiEnabled();
                        wifiSwitcher.setSwitcherState(wifiEnabled);
                    }
                }
            });
        }

        @Override
        public void onHotspotStateChanged() {
            UiThreadHelper.runOnUi(ShortcutBar.this, new Runnable() {
                @Override
                public void run() {
                    if (wifiApSwitcher != null) {
                        boolean wifiApEnabled = settingsManager.isWifiApEnabled();
                        wifiApSwitcher.setSwitcherState(wifiApEnabled);
                    }
                }
            });
        }

        @Override
        public void onMobileDataChanged() {
            UiThreadHelper.runOnUi(ShortcutBar.this, new Runnable() {
                @Override
                public void run() {
                    if (mobileDataSwitcher != null) {
                        boolean mobileDataEnabled = DeviceSwitchController.isMobileDataEnabled(getContext());
                        mobileDataSwitcher.setSwitcherState(mobileDataEnabled);
                    }
                }
            });
        }
    };

    /**
     * Returning false lets the framework apply this view's alpha without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the subscriber is sticky, the last posted FeatureSet is delivered as soon as
        // registration happens.
        EventBus.getDefault().register(this);
        if (this.settingsManager != null && switcherListener != null) {
            this.settingsManager.addListener(switcherListener);
        }
        // Fetches the torch again if it is null at attach time.
        if(flashlightController == null) {
            flashlightController = FlashTorch.getInstance(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from EventBus and the controller to mirror onAttachedToWindow, then releases
        // the torch camera unless the light is on or turning on.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (this.settingsManager != null && switcherListener != null) {
            this.settingsManager.removeListener(switcherListener);
        }
        if(flashlightController != null) {
            FlashTorch torch = flashlightController;
            // 闪光灯使用中时不释放相机
            if (torch.flashOn || torch.turningOn) {
                return;
            }
            Log.d("FlashTorch", "release");
            try {
                // Preview stop sits in its own try so a failure there still lets the camera
                // release below run.
                if (torch.previewStarted && torch.camera != null) {
                    torch.camera.stopPreview();
                    torch.previewStarted = false;
                }
            } catch (Exception e) {
                Log.e("FlashTorch", "[catched]", e);
            }
            if (torch.camera != null) {
                torch.camera.release();
                torch.camera = null;
                torch.cameraParameters = null;
            }
            // Overlay fields are cleared only if removeView succeeds; on failure the error is
            // logged and they stay set.
            if (torch.overlayAdded && torch.torchView != null) {
                try {
                    torch.windowManager.removeView(torch.torchView);
                    torch.overlayAdded = false;
                    torch.surfaceView.getHolder().removeCallback(torch);
                    torch.torchView = null;
                    torch.surfaceView = null;
                    torch.windowManager = null;
                    torch.layoutParams = null;
                    System.gc();
                } catch (Exception e) {
                    Log.e("FlashTorch", "err", e);
                }
            }
        }
    }

    /**
     * Launches the main settings screen, adding NEW_TASK when the context is not an Activity, as
     * startActivity requires. When the lock state is 0, the lock helper is told about the external
     * launch. Launch failures are caught inside, so the panel still collapses.
     */
    private void openSystemSettings() {
        try {
            MenuLauncher.getInstance();
            Context context = getContext();
            try {
                Intent intent = new Intent("android.settings.SETTINGS");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (LockStateUtils.getLockState() == 0) {
                    LockStateUtils.onExternalActivityLaunched(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            collapse();
        } catch (Exception e) {
            Log.e("ShortcutBar", "openSysSetting: ", e);
        }
    }

    /**
     * Lazily built with scale 0.96 to 1.04 to 1.0 on both axes, reverse repeat and no listener;
     * callers set repeat count and duration.
     */
    public ObjectAnimator batteryBreatheAnimator;

    private ObjectAnimator getBatteryBreatheAnimator() {
        if (batteryBreatheAnimator != null) {
            return batteryBreatheAnimator;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.96f, 1.04f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.96f, 1.04f, 1.0f);
        batteryBreatheAnimator = ObjectAnimator.ofPropertyValuesHolder(batteryView, pvhX, pvhY);

        batteryBreatheAnimator.setRepeatMode(ValueAnimator.REVERSE);

        batteryBreatheAnimator.setInterpolator(new AccelerateInterpolator());
        return batteryBreatheAnimator;
    }

    /**
     * 0 calculator, 1 torch, 2 battery, 3 settings menu; set just before each start and read by
     * the end listener.
     */
    private int scaleTarget;
    /**
     * Kept in a field because TorchUtils holds only a WeakReference to it; the field keeps it
     * reachable until the next torch-on replaces it.
     */
    private Runnable torchOffTask;
    /**
     * Built once with a 200ms press scale; its initial target is the calculator, and callers
     * retarget it before each start.
     */
    private ObjectAnimator getScaleAnimator() {
        if (scaleAnimator != null) {
            return scaleAnimator;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.96f, 1.04f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.96f, 1.04f, 1.0f);
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(calculatorView, pvhX, pvhY).setDuration(200);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Launches the calculator with a toast as the fallback, then starts the lock when
                // the lock state is 0 and locking is supported.
                if (scaleTarget == 0) {
                    AppLauncher.launchCalculator(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.toast_no_find_calculator,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (LockStateUtils.getLockState() == 0
                            && LockStateUtils.isLockSupported()) {
                        LockStateUtils.startLock(getContext());
                    }
                } else if (scaleTarget == 1) {
                    Context context = getContext();
                    // The torch needs the overlay permission plus both camera and flash features;
                    // without permission nothing happens.
                    if(GdprPermissions.hasOverlayPermission(getContext())) {
                        boolean hasCamera = context.getPackageManager()
                                .hasSystemFeature("android.hardware.camera");
                        boolean hasFlash = context.getPackageManager()
                                .hasSystemFeature("android.hardware.camera.flash");
                        boolean hasCameraAndFlash = hasCamera && hasFlash;
                        if (!hasCameraAndFlash) {
                            // Logs when either feature is missing; the toast below tells the user.
                            Log.d("TorchUtils", "hasCameraAndFlash: \u7cfb\u7edf\u6ca1\u6709\u95ea\u5149\u706f\u786c\u4ef6");
                        }
                        if (hasCameraAndFlash) {
                            FlashTorch torch = FlashTorch.getInstance(context);
                            boolean isOn = torch.isOn();
                            // onComplete resets the button to off on the UI thread; right after
                            // the toggle, the button follows isOn and an auto-off is scheduled
                            // when it is on.
                            torch.setTorch(!isOn, new FlashTorch.TorchCallback() {
                                @Override
                                public void onComplete() {
                                    UiThreadHelper.runOnUi(ShortcutBar.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            setTorchState(false);
                                        }
                                    });
                                }
                            });
                            boolean stateOn = torch.isOn();
                            setTorchState(stateOn);
                            if (stateOn) {
                                // 5 分钟后自动关闭闪光灯
                                long autoOffDelay = TimeUnit.MINUTES.toMillis(5L);
                                torchOffTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        setTorchState(false);
                                    }
                                };
                                TorchUtils.closeCallback = new WeakReference<>(torchOffTask);
                                // The PendingIntent with request code 1 is built once and reused;
                                // setting the same intent replaces any pending alarm, so a new
                                // torch-on restarts the 300000ms countdown. ELAPSED_REALTIME does
                                // not wake the device, so while asleep it fires at the next wake.
                                if (TorchUtils.closeIntent == null) {
                                    TorchUtils.closeIntent = PendingIntent.getBroadcast(context, 1,
                                            new Intent(context, TorchUtils.CloseCameraFlashReceiver.class),
                                            PendingIntent.FLAG_CANCEL_CURRENT);
                                }
                                ((AlarmManager) ServiceLocator.getSystemService(context, Context.ALARM_SERVICE))
                                        .set(AlarmManager.ELAPSED_REALTIME,
                                                SystemClock.elapsedRealtime() + autoOffDelay, TorchUtils.closeIntent);
                            }
                        } else {
                            Toast.makeText(context, R.string.toast_no_flashlight, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (scaleTarget == 2) {
                    // Battery and menu actions run only after the press animation ends.
                    ActivityLauncher.launchBatteryOptimizer(getContext());
                } else if (scaleTarget == 3) {
                    MenuLauncher.getInstance().open(getContext(), 1);
                }
            }
        });
        return scaleAnimator;
    }
    /**
     * Changes only the button background; the torch hardware is not touched.
     */
    final void setTorchState(boolean on) {
        if (torchView == null) {
            return;
        }
        if (on) {
            torchView.setBackgroundResource(R.drawable.shape_short_cut_torch);
        } else {
            torchView.setBackgroundResource(R.drawable.shape_short_cut_normal);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the mask keeps its layout space, and does nothing unless
     * it is currently VISIBLE.
     */
    private void hideConsentMask() {
        if (consentMask != null && consentMask.getVisibility() == View.VISIBLE) {
            consentMask.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(FeatureSet features) {
        if (features.isFullAccess()) {
            Log.i("ShortcutBar", "LockerGDPR authorize gdpr: setting");
            if (settingsManager != null) {
                settingsManager.initBrightnessRange(getContext());
            }
            hideConsentMask();
            refreshShortcutState(false);
        } else if (features.hasFeature("F_ALL") || features.hasFeature("FM_15")) {
            Log.i("ShortcutBar", "LockerGDPR authorize gdpr: boost");
            if (boostHelper != null) {
                boostHelper.refreshTotalMemory();
            }
        }
    }

    /**
     * Detaches click and long-click listeners from one switcher; a null view is ignored.
     */
    public static void clearListeners(SwitcherView view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }

    }
}
