package com.taldario.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


import unnamed.BatteryConsentData;
import unnamed.CardCountManager;
import unnamed.CardDispatcher;
import unnamed.DailyCardManager;
import unnamed.EventMessage;
import unnamed.GuideCardSequence;
import unnamed.LockStateUtils;
import unnamed.LockerManager;
import unnamed.TopCardHolder;

/**
 * The lock-screen page: battery state, the charging page (clock, date and weather, its card list),
 * and the unlock control. It hands the held cards to the charging page's list when it is built and when
 * the cards are shown again (389); battery events (301, 302, 303) update the battery line.
 */
public class LockerMainView extends FrameLayout implements View.OnClickListener {
    /** False when the page could not be built; LockStateUtils then adds nothing. */
    public boolean initialized;
    /** The page pager of the swipe layout; this plain form has one page, so it stays null. */
    public ViewPager viewPager;
    private TextView batteryView;
    private boolean registered;

    public LockerMainView(Context context, byte unused) {
        super(context);
        try {
            LayoutInflater.from(context).inflate(R.layout.sl_locker_main_view, this, true);
            batteryView = (TextView) findViewById(R.id.locker_battery);
            findViewById(R.id.locker_unlock).setOnClickListener(this);
            BatteryConsentData battery = LockerManager.getInstance(context).presenter.batteryModel;
            showBattery(battery.level, battery.isCharging());
            loadHeldCards();
            initialized = true;
        } catch (RuntimeException e) {
            initialized = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        LockerManager.getInstance(getContext()).updateWindowCount(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void release() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
            LockerManager.getInstance(getContext()).updateWindowCount(false);
            // The charging page lets go of its battery watch, event bus and ads.
            LockStateUtils.onViewShown(findViewById(R.id.locker_charging_view));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locker_unlock) {
            if (getContext() instanceof Activity) {
                // The locker page of the activity mode (no overlay permission).
                ((Activity) getContext()).finish();
            } else {
                // Removes the overlay (LockStateUtils names removal "lock").
                LockStateUtils.lock(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.id) {
            case 301:
            case 302:
            case 303:
            case 314:
                if (message.data instanceof BatteryConsentData) {
                    BatteryConsentData data = (BatteryConsentData) message.data;
                    showBattery(data.level, data.plugType > 0 || data.state == 2);
                }
                break;
            case 389:
                // The held timeline cards are shown again on screen-on.
                CardDispatcher.dispatch(CardCountManager.getCards(), true);
                break;
            default:
                break;
        }
    }

    /** The held cards (TOP, UNTIME, then the timeline) to the charging page's card list. */
    private void loadHeldCards() {
        for (GuideCardSequence.CardInfo card : new GuideCardSequence.CardInfo[]{TopCardHolder.getCard(), DailyCardManager.getCard()}) {
            if (card != null) {
                EventBus.getDefault().post(new EventMessage(379, card));
            }
        }
        CardDispatcher.dispatch(CardCountManager.getCards(), true);
    }

    private void showBattery(int level, boolean charging) {
        batteryView.setText(getResources().getString(charging ? R.string.sl_locker_battery_charging
                : R.string.sl_locker_battery_level, level));
    }
}
