package com.taldario.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BatteryConsentData;
import unnamed.CardCountManager;
import unnamed.CardViewModel;
import unnamed.DailyCardManager;
import unnamed.EventDispatcher;
import unnamed.EventMessage;
import unnamed.GuideCardSequence;
import unnamed.LockStateUtils;
import unnamed.LockerManager;
import unnamed.ResourceIds2;
import unnamed.TopCardHolder;
import unnamed.det;

/**
 * The lock-screen page: clock, date, battery state, the card feed and the unlock control. It fills
 * its cards from the holders when it is built and from the card events (379, 381 to 384, 389) while
 * it is up; battery events (301, 302, 303) update the battery line.
 */
public class LockerMainView extends FrameLayout implements View.OnClickListener {
    /** False when the page could not be built; LockStateUtils then adds nothing. */
    public boolean initialized;
    /** The page pager of the swipe layout; this plain form has one page, so it stays null. */
    public ViewPager viewPager;
    private TextView timeView;
    private TextView dateView;
    private TextView batteryView;
    private LinearLayout cardList;
    private final Map<Integer, View> cardViews = new LinkedHashMap<>();
    private boolean registered;

    public LockerMainView(Context context, byte unused) {
        super(context);
        try {
            LayoutInflater.from(context).inflate(ResourceIds2.layout.sl_locker_main_view, this, true);
            timeView = (TextView) findViewById(ResourceIds2.id.locker_time);
            dateView = (TextView) findViewById(ResourceIds2.id.locker_date);
            batteryView = (TextView) findViewById(ResourceIds2.id.locker_battery);
            cardList = (LinearLayout) findViewById(ResourceIds2.id.locker_card_list);
            findViewById(ResourceIds2.id.locker_unlock).setOnClickListener(this);
            updateClock();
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
            EventDispatcher.getDefault().register(this);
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
            EventDispatcher.getDefault().unregister(this);
            registered = false;
            LockerManager.getInstance(getContext()).updateWindowCount(false);
            // The charging page lets go of its battery watch, event bus and ads.
            LockStateUtils.onViewShown(findViewById(ResourceIds2.id.locker_charging_view));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.id.locker_unlock) {
            if (getContext() instanceof Activity) {
                // The locker page of the activity mode (no overlay permission).
                ((Activity) getContext()).finish();
            } else {
                // Removes the overlay (LockStateUtils names removal "lock").
                LockStateUtils.lock(getContext());
            }
        }
    }

    @det(a = ThreadMode.MAIN)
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
            case 379:
            case 381:
                if (message.data instanceof GuideCardSequence.CardInfo) {
                    addCard((GuideCardSequence.CardInfo) message.data);
                }
                break;
            case 382:
            case 383:
            case 384:
                if (message.data instanceof CardViewModel) {
                    addCard(((CardViewModel) message.data).cardInfo);
                }
                break;
            case 389:
                // The held timeline cards are shown again on screen-on.
                for (CardViewModel model : CardCountManager.getCards()) {
                    addCard(model.cardInfo);
                }
                break;
            case 3000021:
            case 13:
                updateClock();
                break;
            default:
                break;
        }
    }

    private void loadHeldCards() {
        addCard(TopCardHolder.getCard());
        addCard(DailyCardManager.getCard());
        for (CardViewModel model : CardCountManager.getCards()) {
            addCard(model.cardInfo);
        }
    }

    /**
     * One row per card id: a card posted again replaces its row's text. TOP cards go first.
     */
    final void addCard(GuideCardSequence.CardInfo card) {
        if (card == null) {
            return;
        }
        TextView row = (TextView) cardViews.get(card.cardId);
        if (row == null) {
            row = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds2.layout.sl_locker_card_row, cardList, false);
            cardViews.put(card.cardId, row);
            cardList.addView(row, "TOP".equals(card.position) ? 0 : cardList.getChildCount());
        }
        row.setText(cardTitle(card));
    }

    private String cardTitle(GuideCardSequence.CardInfo card) {
        if (!TextUtils.isEmpty(card.title)) {
            return card.title;
        }
        if (!TextUtils.isEmpty(card.name)) {
            return card.name;
        }
        String[] titles = getResources().getStringArray(ResourceIds2.array.sl_locker_card_titles);
        return card.cardId > 0 && card.cardId < titles.length ? titles[card.cardId] : titles[0];
    }

    private void showBattery(int level, boolean charging) {
        batteryView.setText(getResources().getString(charging ? ResourceIds2.string.sl_locker_battery_charging
                : ResourceIds2.string.sl_locker_battery_level, level));
    }

    private void updateClock() {
        Date now = new Date();
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateView.setText(DateFormat.getLongDateFormat(getContext()).format(now));
    }
}
