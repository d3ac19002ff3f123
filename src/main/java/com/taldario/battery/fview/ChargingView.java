/*
 * Builds and runs a lock-screen view for charging. onInit sets up the status spacer and the
 * camera, menu and bottom-handle listeners, creates helpers for the charging text, the card list
 * and the search bar, attaches the locker window, starts battery prediction and registers with
 * EventBus. onEventMainThread then sends each EventBus message, by its numeric id, to those
 * helpers to add, remove or refresh cards and to switch charging and screen state. onPredicted
 * turns prediction results into a charge-finish card. onShown releases what onInit set up: the
 * list adapter, the window, listeners, ads and the EventBus registration.
 */
package com.taldario.battery.fview;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvivo.browser.R;
import com.taldario.battery.manager.BatteryPredictManager;
import com.taldario.common.widget.BaseSuperView;
import com.taldario.screenstyle.ui.DateAndWeatherView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.tercel.searchlocker.widget.LockerSearchBar;

import java.util.List;

import unnamed.ShuffleConfig;
import unnamed.LockerAnalytics;
import unnamed.BatteryConsentData;
import unnamed.BatteryLockerConfig;
import unnamed.BatteryStateUtils;
import unnamed.CardCountManager;
import unnamed.CardDispatcher;
import unnamed.CardHelper;
import unnamed.CardRegistry;
import unnamed.CardSwitchManager;
import unnamed.CardViewModel;
import unnamed.ChargingCard;
import unnamed.ChargingCardHelper;
import unnamed.ChargingLockerAdLoader;
import unnamed.ChargingTimeCard;
import unnamed.DailyCardManager;
import unnamed.DailyWeatherCard;
import unnamed.DisplayUtils;
import unnamed.EventMessage;
import unnamed.GuideCardSequence;
import unnamed.LockSearchHelper;
import unnamed.LockerManager;
import unnamed.LockerNativeAdLoader;
import unnamed.MenuLauncher;
import unnamed.PopupPicker;
import unnamed.PredictController;
import unnamed.PredictWorker;
import unnamed.SelectableItem;
import unnamed.ShimmerHelper;
import unnamed.ShuffleManager;
import unnamed.IconClickListener;
import unnamed.SmartLockerSdk;
import unnamed.TimelineCardQueue;
import unnamed.TopCardHolder;
import unnamed.TopCardManager;
import unnamed.LockerViewAnimations;
import unnamed.WarnWeatherCard;
import unnamed.WeatherCard;

/**
 * Receives clicks for the camera and menu, and prediction results through the PredictionCallback
 * interface. onInit assigns every helper field, so events and touches must only arrive after
 * onInit has run.
 */
public class ChargingView extends BaseSuperView implements View.OnClickListener, BatteryPredictManager.PredictionCallback {

    private DateAndWeatherView dateWeatherView;

    private RelativeLayout contentLayout;
    /**
     * Controls the unlock and charging text, the shimmer and camera prompts, and a handler whose
     * delayed numbered messages are scheduled in onInit and onClick and cancelled in onShown.
     */
    private ShimmerHelper chargingCountdown;
    /**
     * Holds the card RecyclerView and its adapter. Most event cases add, remove, scroll or refresh
     * items through it.
     */
    private ChargingCardHelper cardList;
    private LockSearchHelper lockerSearch;
    /**
     * Created in onInit with the application context, and its callback is set to this view, so its
     * predictions come back to onPredicted.
     */
    private BatteryPredictManager batteryPredictManager;

    private ImageView shortcutIndicator;
    /**
     * Package-private, and read inside the long-click listener to anchor the picker popup.
     */
    View camera;

    /**
     * Ten times the platform's scaled touch slop, so that only a long downward drag counts as a
     * slide. For example, a slop of 8 px gives a threshold of 80 px.
     */
    int touchSlop = 0;
    /**
     * The x and y position of the last ACTION_DOWN seen by handleSlideDown. It is the reference
     * point when ACTION_UP is measured.
     */
    private int touchDownY;
    private int touchDownX;

    public ChargingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The slop is read here because every other constructor chains to this one.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 10;
    }

    public ChargingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingView(Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_charging_view;
    }

    @Override
    protected final void onInit() {
        View statusSpaceView = findViewById(R.id.view_top_space);
        // Sets the top spacer to the status bar height so the content below starts under the
        // status bar.
        statusSpaceView.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());

        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
        dateWeatherView = (DateAndWeatherView) findViewById(R.id.date_weather_content);

        camera = findViewById(R.id.camera);
        shortcutIndicator = (ImageView) findViewById(R.id.image_shortcut_indicator);

        findViewById(R.id.cl_menu).setOnClickListener(this);

        View bottomHander = findViewById(R.id.view_bottom_hander);
        // The bottom handle passes every raw touch on as event 343 and returns true. This consumes
        // the whole gesture, so no view under the handle receives it.
        bottomHander.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault().post(new EventMessage(343, event));
                return true;
            }
        });

        // Must run after contentLayout is assigned above, because it looks up the shuffle icon
        // inside that layout.
        bindShuffleViews();

        // The three helpers are created before EventBus registration below, because sticky events
        // may be delivered during register and their handlers use these helpers.
        this.chargingCountdown = new ShimmerHelper(context, contentLayout);
        cardList = new ChargingCardHelper(context, contentLayout);
        lockerSearch = new LockSearchHelper(context, contentLayout);

        camera.setOnClickListener(this);
        // Posts 355 on finger down and returns false, so the touch is not consumed and the click
        // and long-click listeners still run.
        camera.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    EventBus.getDefault().post(new EventMessage(355));
                return false;
            }
        });
        camera.setOnLongClickListener(new OnLongClickListener() {
            // The picker only opens when SmartLockerSdk.getSettings() returns null. Returning
            // false in every path leaves the long press unconsumed, so the click handler can still
            // run when the finger is released.
            @Override
            public boolean onLongClick(View v) {
                if (SmartLockerSdk.getSettings() != null) {
                    return false;
                }

                Context context = v.getContext();
                List<SelectableItem> items = CardRegistry.getItems(context);
                String selected = CardRegistry.getSelected(context);

                // Marks the stored selection in the list. If the stored id is empty or matches
                // nothing, no item is flagged.
                for (SelectableItem item : items) {
                    if (!TextUtils.isEmpty(selected) && selected.equals(item.id)) {
                        item.selected = true;
                    }
                }

                // With one item or none there is nothing to choose, so no popup opens. A window
                // token is also needed, because showAtLocation requires the anchor to be attached.
                if (items.size() > 1) {
                    PopupPicker popup = new PopupPicker(v.getContext(), items);
                    if (camera != null && camera.getWindowToken() != null) {
                        popup.showAtLocation(camera, Gravity.CENTER, 0, 0);
                    }
                }
                return false;
            }
        });

        LockerManager windowManager = LockerManager.getInstance(getContext());
        // Raises the locker window count and attaches the window. onShown reverses both, detaching
        // first and then lowering the count.
        windowManager.updateWindowCount(true);
        windowManager.windowManager.attach();

        final BatteryConsentData data = windowManager.presenter.batteryModel;
        // If the device is already charging, the charging text replaces the unlock text.
        // data.state is forced to 2, the value the event handler later treats as charging.
        if (data.isCharging()) {
            chargingCountdown.charging = true;
            chargingCountdown.unlockText.setVisibility(View.INVISIBLE);
            chargingCountdown.chargingText.setVisibility(View.VISIBLE);
            data.state = 2;
        }

        batteryPredictManager = new BatteryPredictManager(getContext().getApplicationContext());
        batteryPredictManager.callback = this;
        // A level of -1 means the manager has not received a battery level yet. In that case a
        // stored level above 0 is posted as a discharge level so that a stand-time prediction can
        // start.
        if (batteryPredictManager.batteryLevel == -1) {
            int level = BatteryLockerConfig.getInstance(batteryPredictManager.context).batteryLevel;
            if (level > 0) {
                batteryPredictManager.postDischargeLevel(level);
            }
        }

        // Registers as a sticky subscriber, so the last sticky event of each type that was posted
        // before this point is delivered at once.
        EventBus.getDefault().register(this);
        Log.d("charging.v", "onResume() called with ");

        chargingCountdown.resetViews();
        // resetViews() runs first so the delayed message starts from a clean state. The countdown is
        // only scheduled while the locker window is hidden and the app name is shown: message 3 after 2
        // s when charging, message 0 after 3 s otherwise.
        if (!LockerManager.getInstance(chargingCountdown.context).isWindowShown() && chargingCountdown.appNameEnabled) {
            if (chargingCountdown.charging) {
                chargingCountdown.handler.sendEmptyMessageDelayed(3, 2000L);
            } else {
                chargingCountdown.handler.sendEmptyMessageDelayed(0, 3000L);
            }
        }

        try {
            // Any exception from the drain-factor update is only logged, so the rest of setup
            // still runs.
            batteryPredictManager.updateDrainFactors();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }

        // Re-post queued cards while the locker window is not showing
        if (!LockerManager.getInstance(getContext()).isWindowShown()) {
            // Restores at most one top card: from TopCardHolder if it has one, otherwise from
            // TopCardManager, but only when that card's position is "TOP". Each card is set to not
            // visible before it is reposted, and these posts come after registration, so this view
            // receives them.
            if (TopCardHolder.hasCard()) {
                GuideCardSequence.CardInfo cardInfo = TopCardHolder.pollCard();
                if (cardInfo != null) {
                    cardInfo.visible = false;
                    EventBus.getDefault().post(new EventMessage(379, cardInfo, Boolean.valueOf(false)));
                }
            } else if (TopCardManager.hasCard()) {
                CardViewModel card = TopCardManager.pollCard();
                if (card != null && card.cardInfo != null && "TOP".equals(card.cardInfo.position)) {
                    card.cardInfo.visible = false;
                    EventBus.getDefault().post(new EventMessage(384, card));
                }
            }

            // The second slot works the same way. DailyCardManager comes first, and otherwise
            // TimelineCardQueue is used, but only for a card whose position is "UNTIME". Event 379
            // here is posted without the false extra that the top-card post carries.
            if (DailyCardManager.hasCard()) {
                GuideCardSequence.CardInfo cardInfo = DailyCardManager.pollCard();
                if (cardInfo != null) {
                    cardInfo.visible = false;
                    EventBus.getDefault().post(new EventMessage(379, cardInfo));
                }
            } else if (TimelineCardQueue.hasCard()) {
                CardViewModel card = TimelineCardQueue.pollCard();
                if (card != null && card.cardInfo != null && "UNTIME".equals(card.cardInfo.position)) {
                    card.cardInfo.visible = false;
                    EventBus.getDefault().post(new EventMessage(384, card));
                }
            }

            // Any counted cards remaining are dispatched together with a false flag.
            if (CardCountManager.getCount() > 0) {
                CardDispatcher.dispatch(CardCountManager.getCards(), false);
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the view updates below may touch UI
     * directly. sticky = true makes each registration receive the latest sticky event of each
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(EventMessage event) {
        if (event == null)
            return;
        Log.i("charging.v", "ChargingView onDispatchEventBus>>>EventID:" + event.id);
        switch (event.id) {
            case 301: {
                // Power connected: the charging time is refreshed, the charging text is shown, and
                // the cards at list positions 2 and 3 are removed. Each removed card is also
                // cleared, but only if it is of the charging-related type expected at that slot.
                Log.v("charging.v", "onEventMainThread BATTERY_INDEX_POWER_CONNECTED 插入电线 event =" + event);
                if (batteryPredictManager != null)
                    batteryPredictManager.refreshChargingTime();

                lockerSearch.showTitleBar();

                chargingCountdown.setCharging(true);

                CardViewModel card = cardList.removeItem(2);
                if (card != null && card instanceof ChargingTimeCard) {
                    CardHelper.clearCard(card);
                }

                card = cardList.removeItem(3);
                if (card != null && card instanceof ChargingCard) {
                    CardHelper.clearCard(card);
                }
                break;
            }

            case 302: {
                Log.v("charging.v", "onEventMainThread BATTERY_INDEX_POWER_DISCONNECTED 拔掉电线");

                // Power disconnected: the stand-time prediction is reported at once if one is
                // cached. Otherwise notifyPending is set and the last known level is posted for a
                // new discharge prediction.
                if (batteryPredictManager != null) {
                    BatteryPredictManager manager = batteryPredictManager;
                    if (BatteryStateUtils.isPredictAvailable(manager.context)) {
                        Log.d("BatteryPredictManager", "getChargingTime, mStandTime = " + manager.standbyRemainTime);
                        if (manager.standbyRemainTime != -1L) {
                            if (manager.callback != null) {
                                // Math.random() is in [0, 1), so wifiRandom falls in [1.01, 1.11)
                                // and callRandom in (0.89, 0.99]. For example, a usage time of
                                // 10,000,000 ms with factors 1.05 and 0.95 gives 10,500,000 and
                                // 9,500,000.
                                double wifiRandom = Math.random() / 10.0 + 1.01;
                                double callRandom = 0.99 - Math.random() / 10.0;
                                Log.d("BatteryPredictManager", "wifiRandom = " + wifiRandom + ", callRandom = " + callRandom);
                                long now = System.currentTimeMillis();
                                long standTime = manager.standbyRemainTime;
                                long usageTime = manager.standbyRemainTimeSlow;
                                // A cached value less than 300,000 ms old, and not dated in the
                                // future, gets its drain amounts added. For example, a stand time
                                // of 3,600,000 ms with a drain amount of 60,000 reports 3,660,000.
                                // An older cache is reported unchanged.
                                if (now >= manager.lastUpdateTime && now - manager.lastUpdateTime < 300000L) {
                                    standTime = manager.standbyRemainTime + (long) manager.standbyDrainAmount;
                                    usageTime = manager.standbyRemainTimeSlow + (long) manager.slowDrainAmount;
                                }
                                BatteryPredictManager.PredictionCallback callback = manager.callback;
                                double usage = usageTime;
                                // The arguments are the stand time, the usage time scaled by the
                                // call factor, the usage time scaled by the wifi factor, and the
                                // raw usage time. onPredicted stores them as standby, usage,
                                // screen and estimate time.
                                callback.onPredicted(standTime, (long) (callRandom * usage), (long) (usage * wifiRandom), usageTime);
                            }
                        } else {
                            manager.notifyPending = true;
                            if (manager.batteryLevel != -1) {
                                manager.postDischargeLevel(manager.batteryLevel);
                            }
                        }
                    }
                }

                chargingCountdown.setCharging(false);
                break;
            }

            case 303: {
                // Battery changed: the event data is cast without a type check, and each use below
                // first checks that the data is non-null and active.
                BatteryConsentData data = (BatteryConsentData) event.data;

                if (data != null && data.active) {
                    if (batteryPredictManager != null) {
                        BatteryPredictManager manager = batteryPredictManager;
                        int level = data.level;
                        int status = data.state;
                        int chargingType = data.plugType;
                        Log.d("BatteryPredictManager",
                                "Battery Changed, level = " + level + ", status = " + status + ", charging type = " + chargingType);
                        // The level, status and plug type are copied into the manager before any
                        // prediction. status is read before data.state is set to 2 further down,
                        // so prediction uses the reported state.
                        manager.batteryLevel = level;
                        manager.chargeState = status;
                        manager.chargingType = chargingType;
                        // Below 100% while status is 2, charging time is predicted; otherwise
                        // stand time is. Each runs only when the predictor and service exist and
                        // the level differs from the last one used, so repeated broadcasts at the
                        // same level trigger nothing.
                        if (status == 2 && level < 100) {
                            if (manager.predictor != null && manager.batteryService != null && manager.lastChargingLevel != level) {
                                manager.postChargeLevel(level);
                                manager.lastChargingLevel = level;
                            }
                        } else if (manager.predictor != null && manager.batteryService != null && manager.lastDischargingLevel != level) {
                            manager.postDischargeLevel(level);
                            manager.lastDischargingLevel = level;
                        }
                    }
                    // When charging, the charging time is refreshed and state is set to 2, which
                    // lets the text update below run for this event.
                    if (data.isCharging()) {
                        if (batteryPredictManager != null) {
                            batteryPredictManager.refreshChargingTime();
                        }
                        data.state = 2;
                    }
                }

                if (data != null && data.state == 2 && data.active) {
                    int level = data.level;
                    // At 100% or above, the text shows the finish string and the countdown is
                    // ignored. Below that, the text is the level followed by the running string;
                    // for example, 57 gives "57% " plus that string.
                    if (level >= 100) {
                        chargingCountdown.chargingText.setText("100% " + chargingCountdown.context.getResources().getString(R.string.battery_time_finish));
                        break;
                    }
                    Log.i("ShimmerHelper.W", "BatteryCountdown=" + data.countdown);
                    if (data.countdown == -1L) {
                        chargingCountdown.chargingText.setText(level + "% " + chargingCountdown.context.getResources().getString(R.string.battery_time_running));
                        break;
                    }
                    Log.i("ShimmerHelper.W", "BatteryLevel=" + level + ", BatteryCountdown=" + data.countdown);
                    chargingCountdown.chargingText.setText(level + "% " + chargingCountdown.context.getResources().getString(R.string.battery_time_running));
                }

                break;
            }

            case 314: {
                Log.v("charging.v", "=====SCREEN_OFF====");
                // Screen off: the search is reset and shuffling stops. If cards are switched off,
                // the list is emptied. Finally the hint stops and the list scrolls back to the
                // top.
                lockerSearch.onScreenOff();

                ShuffleManager.getInstance(context).onScreenStateChanged(false);

                if (!CardSwitchManager.getInstance(context).isCardEnabled()) {
                    if (cardList != null) {
                        cardList.clearItems();
                    }
                }

                chargingCountdown.setHintActive(false);
                cardList.scrollToPosition(0);
                break;
            }

            case 330: {
                // event.data must be an Integer position. A null value would throw when unboxed.
                int position = (Integer) event.data;
                cardList.removeItem(position);
                break;
            }

            case 337: {
                WeatherCard card = (WeatherCard) event.data;

                // A weather card is cached and shown only when it has weather data and its card
                // info is active.
                if (card.weather != null && CardHelper.isCardActive(card.cardInfo)) {
                    CardHelper.cacheCard(card.cardInfo, card);
                    cardList.addOrUpdateItem(card);
                }
                break;
            }

            case 338:
                // Scrolls the list to the Integer position carried in event.data.
                cardList.scrollToPosition((Integer) event.data);
                break;

            case 340: {
                Log.i("charging.v", "=======SUPER_LOCKER_ON_NAVIGATION_HOME_KEY_PRESS=======");
                lockerSearch.showTitleBar();
                break;
            }

            case 347: {
                Log.d("charging.v", "=========SUPER_SHOW_WARN_WEATHER=========");
                // A warning-weather card is shown only when its card info is active. Unlike the
                // plain weather case, it is not cached.
                WarnWeatherCard card = (WarnWeatherCard) event.data;
                if (CardHelper.isCardActive(card.cardInfo)) {
                    cardList.addOrUpdateItem(card);
                }
                break;
            }

            case 348: {
                Log.v("charging.v", "=====SCREEN_ON===");

                // Screen on: shuffling resumes and the search main layout is made visible again.
                // If search is enabled and the bar exists, the entry is reported and the hint
                // resumes or resets depending on the bar's visibility. Then the charging hint
                // restarts and the weather refreshes.
                ShuffleManager.getInstance(context).onScreenStateChanged(true);

                LockSearchHelper search = lockerSearch;
                Log.i("LockSearchHelper", "screenOn: ");
                if (search.mainLayout != null && search.mainLayout.getVisibility() != View.VISIBLE) {
                    search.mainLayout.setVisibility(View.VISIBLE);
                }
                if (BatteryLockerConfig.isLockerSearchEnabled(search.context) && search.searchBar != null) {
                    search.reportSearchEntry();
                    Log.i("LockSearchHelper", "screenOn visiable: " + (search.searchBar.getVisibility() == View.VISIBLE));
                    if (search.searchBar.getVisibility() == View.VISIBLE) {
                        search.searchBar.resumeHint();
                    } else {
                        search.searchBar.resetHint();
                    }
                }

                chargingCountdown.setHintActive(true);
                if (dateWeatherView != null) {
                    if (dateWeatherView.weatherController != null) {
                        dateWeatherView.weatherController.refresh();
                    }
                }
                break;
            }

            case 351: {
                Log.d("charging.v", "========SUPER_SHOW_DAILY_WEATHER==========");
                DailyWeatherCard dailyWeatherCard = (DailyWeatherCard) event.data;

                if (CardHelper.isCardActive(dailyWeatherCard.cardInfo)) {
                    cardList.addOrUpdateItem(dailyWeatherCard);
                }

                break;
            }

            case 379: {
                // The card info is read in the log line before the null check below, so a null
                // payload throws at the log line.
                GuideCardSequence.CardInfo cardInfo = (GuideCardSequence.CardInfo) event.data;
                Log.d("charging.v", "========轮循卡片==========" + cardInfo.cardId);
                if (CardHelper.isCardActive(cardInfo)) {
                    if (cardInfo != null) {
                        // Builds a card model from the card info through the helper. Only a
                        // non-null result gets the info attached and is added or updated.
                        CardViewModel card = ChargingCardHelper.createItem(cardList.context, cardInfo);
                        if (card != null) {
                            card.cardInfo = cardInfo;
                            cardList.addOrUpdateItem(card);
                        }
                    }
                }
                break;
            }

            case 380:
                break;

            case 381: {
                GuideCardSequence.CardInfo cardInfo = (GuideCardSequence.CardInfo) event.data;
                ChargingCard card = new ChargingCard();
                card.cardInfo = cardInfo;
                // The battery level comes from event.extra, which must be an Integer.
                card.level = (Integer) event.extra;

                if (CardHelper.isCardActive(card.cardInfo)) {
                    CardHelper.cacheCard(cardInfo, card);
                    cardList.addOrUpdateItem(card);
                }
                break;
            }

            case 382: {
                // The charging-time card is cached and shown only when its card info is active,
                // like the charging card above.
                ChargingTimeCard card = (ChargingTimeCard) event.data;

                if (CardHelper.isCardActive(card.cardInfo)) {
                    CardHelper.cacheCard(card.cardInfo, card);
                    cardList.addOrUpdateItem(card);
                }
                break;
            }

            case 383:
            case 384:
            case 385: {
                // These three ids share one path: any active card model is added or updated
                // without caching.
                CardViewModel card = (CardViewModel) event.data;
                if (CardHelper.isCardActive(card.cardInfo))
                    cardList.addOrUpdateItem(card);
                break;
            }

            case 386: {
                WeatherCard card = (WeatherCard) event.data;
                // This ad-backed weather card skips the active check. It is shown only while its
                // native ad exists and has not been impressed, expired or destroyed.
                if (card != null && card.nativeAd != null && !card.nativeAd.isImpressed()
                        && !card.nativeAd.isExpired() && !card.nativeAd.isDestroyed()) {
                    cardList.addOrUpdateItem(card);
                }
                break;
            }

            case 389: {
                Log.d("charging.v", "=========EVENT_REFRESH_CHARGING_VIEW_CARD_LIST=========");
                // Rebinds every visible item. The adapter is null once onShown has released it.
                if (cardList.adapter != null) {
                    cardList.adapter.notifyDataSetChanged();
                }
                break;
            }

            case 392: {
                CardViewModel card = (CardViewModel) event.data;
                if (cardList != null && card != null) {
                    // Removes a card by object rather than by position, and only if both the list
                    // and the card exist.
                    cardList.removeCard(card);
                }
                break;
            }

            case 393: {
                int position = (Integer) event.data;
                if (cardList != null) {
                    // Refreshes the single list item at the Integer position carried in
                    // event.data.
                    cardList.refreshItem(position);
                }
                break;
            }

            case 394: {
                // Empties every pending card queue before the list itself, so that a later onInit
                // has nothing left to repost.
                TopCardHolder.clear();
                DailyCardManager.clear();
                TopCardManager.clear();
                TimelineCardQueue.clear();
                CardCountManager.clear();
                if (cardList != null) {
                    cardList.clearItems();
                }

                break;
            }

            case 901: {
                if (cardList.adapter != null) {
                    // Asks the adapter to refresh the shuffle content, if an adapter is still
                    // attached.
                    cardList.adapter.refreshShuffle();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 分发搜索框触摸事件
     */
    public final boolean dispatchSearchLayoutTouch(MotionEvent ev) {
        // Returns true to mark the touch as consumed. On down, that happens whenever the search
        // layout is visible. On up, it happens only when the layout is visible and dispatchKey is
        // false for the raw screen position. Any other touch returns false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("charging.v", "dispatchSearchLayoutTouch ACTION_DOWN isDisplaySearchLayout: " + lockerSearch.isSearchLayoutVisible());
            if (lockerSearch.isSearchLayoutVisible()) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("charging.v", "dispatchSearchLayoutTouch ACTION_UP isDisplaySearchLayout: " + lockerSearch.isSearchLayoutVisible());
            if (lockerSearch.isSearchLayoutVisible()) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                Log.i("charging.v", "dispatchSearchLayoutTouch ACTION_UP isTouchInSeachLayout: " + lockerSearch.dispatchKey(x, y));
                if (!lockerSearch.dispatchKey(x, y)) return true;
            }
        }
        return false;
    }

    /**
     * 处理向下滑动屏幕
     */
    public final void handleSlideDown(MotionEvent ev) {
        // Does nothing unless locker search is enabled and the card list is already at the top.
        // While the list can still scroll up, a downward drag belongs to the list.
        if (!BatteryLockerConfig.isLockerSearchEnabled(getContext())) {
            return;
        }

        Log.i("charging.v", "canRecyclerViewScrollVertically: " + cardList.canScrollUp());

        boolean isSlideDown = false;
        if (cardList.canScrollUp()) {
            return;
        }

        switch (ev.getAction()) {
            // ACTION_DOWN records the start point and falls through to the ACTION_UP check. At
            // that moment the offset is zero, so it never counts as a slide. A failed check falls
            // through to the default log.
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getY();
                touchDownX = (int) ev.getX();
            case MotionEvent.ACTION_UP:
                Log.i("charging.v", "isSlideDown event.getY()-downY:  " + (ev.getY() - touchDownY) + "==mTouchSlop:" + touchSlop);
                // A slide needs more vertical than horizontal movement and a downward travel
                // beyond touchSlop. For example, down at (100, 200) and up at (120, 300) moves 20
                // across and 100 down, which exceeds 80 and so counts.
                if (Math.abs(ev.getX() - touchDownX) < Math.abs(ev.getY() - touchDownY) && (ev.getY() - touchDownY > touchSlop)) {
                    Log.i("charging.v", "isSlideDown: true");
                    isSlideDown = true;
                    break;
                }
            default:
                Log.i("charging.v", "isSlideDown: false");
                break;
        }

        if (isSlideDown) {
            Log.i("charging.v", "dispatchTouchEvent: ");
            // The analytics event is logged, and the search layout opened, only if the layout is
            // not already shown.
            if (!lockerSearch.isSearchLayoutShown()) {
                LockerAnalytics.logEvent("smart_locker", "ter_swipe_down", "ter_locker");
                lockerSearch.showSearchLayout();
            }
        }
    }

    /**
     * Exposes the shortcut indicator found in onInit. It is null until onInit has run.
     */
    public ImageView getShortcutIndicatorImage() {
        return shortcutIndicator;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.camera) {
            ShimmerHelper countdown = this.chargingCountdown;
            // Clears every pending countdown message first, so that no earlier delayed message is
            // still queued alongside the new one.
            countdown.handler.removeCallbacksAndMessages(null);
            // Ignore clicks arriving within 500 ms of the previous one
            if (System.currentTimeMillis() - countdown.lastUnlockTime >= 500L) {
                countdown.lastUnlockTime = System.currentTimeMillis();
                EventBus.getDefault().post(new EventMessage(353));
                // Hides the shimmer, fades the shortcut indicator in to half opacity if it is not
                // already visible, and fades the camera prompt in fully over 400 ms.
                countdown.shimmerLayout.setVisibility(View.INVISIBLE);
                if (countdown.shortcutIndicator != null && countdown.shortcutIndicator.getVisibility() != View.VISIBLE) {
                    LockerViewAnimations.animateAlpha(countdown.shortcutIndicator, true, 400L, 0.0F, 0.5F);
                }
                LockerViewAnimations.animateAlpha(countdown.cameraPrompt, true, 400L, 0.0F, 1.0F);
                countdown.cameraPromptShowing = true;
                // The camera tip is followed 2.4 s later by message 4 when the app name is shown, or
                // message 5 when it is not.
                if (countdown.appNameEnabled) {
                    countdown.handler.sendEmptyMessageDelayed(4, 2400L);
                } else {
                    countdown.handler.sendEmptyMessageDelayed(5, 2400L);
                }
            }
        } else if (id == R.id.cl_menu) {
            // The menu button opens the shared menu launcher with argument 0.
            MenuLauncher.getInstance().show(getContext(), 0);
        }
    }

    @Override
    public final void onShown() {
        super.onShown();

        // Releases what onInit and the event handlers set up. Countdown messages are dropped first
        // so that no delayed message runs on the released views.
        chargingCountdown.handler.removeCallbacksAndMessages(null);

        ChargingCardHelper cardHelper = cardList;
        if (cardHelper.adapter != null) {
            cardHelper.adapter = null;
        }
        // Detaching the adapter and clearing the recycled view pool drops every held item view.
        // Because recyclerView and adapter are now null, later list calls find neither.
        if (cardHelper.recyclerView != null) {
            cardHelper.recyclerView.setAdapter(null);
            RecyclerView.RecycledViewPool recycledViewPool = cardHelper.recyclerView.getRecycledViewPool();
            if (recycledViewPool != null) {
                recycledViewPool.clear();
            }
            cardHelper.recyclerView = null;
        }

        Log.i("LockSearchHelper", "destroy: ");
        // Runs the same reset as screen off, then detaches the search controller's listener from
        // the bar.
        lockerSearch.onScreenOff();
        if (lockerSearch.searchBar != null) {
            LockerSearchBar searchBar = lockerSearch.searchBar;
            if (searchBar.searchController != null) {
                searchBar.searchController.listener = null;
            }
        }

        LockerManager windowManager = LockerManager.getInstance(context);
        // Mirrors onInit in reverse order: the window is detached first, then the window count is
        // lowered.
        windowManager.windowManager.detach(false);
        windowManager.updateWindowCount(false);

        if (batteryPredictManager.batteryService != null) {
            PredictController controller = batteryPredictManager.batteryService;
            if (controller.worker != null) {
                PredictWorker worker = controller.worker;
                if (worker.handler != null) {
                    // Drops the prediction worker's pending messages 4, 5 and 6 and both
                    // listeners, so no prediction result arrives after this point.
                    worker.handler.removeMessages(4);
                    worker.handler.removeMessages(5);
                    worker.handler.removeMessages(6);
                }
                worker.dischargeListener = null;
                worker.chargeListener = null;
            }
        }

        // Unregisters the prediction manager and then this view, so neither receives events
        // afterwards.
        EventBus.getDefault().unregister(batteryPredictManager);

        EventBus.getDefault().unregister(this);

        ChargingLockerAdLoader chargingAdLoader = ChargingLockerAdLoader.getInstance(context);
        if (chargingAdLoader.adLoader != null) {
            chargingAdLoader.adLoader.setListener(null);
            chargingAdLoader.adLoader.cancel();
        }
        if (chargingAdLoader.nativeAd != null) {
            chargingAdLoader.nativeAd.setAdListener(null);
            chargingAdLoader.nativeAd.registerView(null);
            // A native ad is destroyed and dropped only if it has been clicked, destroyed, expired
            // or impressed. An ad that is still fresh keeps its object, but with its listener and
            // view registration removed.
            if (chargingAdLoader.nativeAd.isClicked() || chargingAdLoader.nativeAd.isDestroyed()
                    || chargingAdLoader.nativeAd.isExpired() || chargingAdLoader.nativeAd.isImpressed()) {
                chargingAdLoader.nativeAd.destroy();
                chargingAdLoader.nativeAd = null;
            }
        }

        LockerNativeAdLoader nativeAdLoader = LockerNativeAdLoader.getInstance(context);
        if (nativeAdLoader.adLoader != null) {
            nativeAdLoader.adLoader.setListener(null);
            nativeAdLoader.adLoader.cancel();
        }
        if (nativeAdLoader.nativeAd != null) {
            nativeAdLoader.nativeAd.setAdListener(null);
            nativeAdLoader.nativeAd.registerView(null);
            if (nativeAdLoader.nativeAd.isClicked() || nativeAdLoader.nativeAd.isDestroyed()
                    || nativeAdLoader.nativeAd.isExpired() || nativeAdLoader.nativeAd.isImpressed()) {
                nativeAdLoader.nativeAd.destroy();
                nativeAdLoader.nativeAd = null;
            }
        }
        // The second loader is released the same way, and its callback is cleared as well.
        if (nativeAdLoader.callback != null) {
            nativeAdLoader.callback = null;
        }

        ShuffleManager shuffleManager = ShuffleManager.getInstance(context);
        // Clears the current shuffle item and icon view, and stops shuffling, so that
        // bindShuffleViews starts from empty next time.
        shuffleManager.currentBean = null;
        shuffleManager.stopShuffle();
        shuffleManager.iconView = null;

        if (dateWeatherView.weatherController != null) {
            dateWeatherView.weatherController.destroy();
        }
    }

    @Override
    public void setViewVisibleHint(boolean openInNewTab) {
        // Only logs the flag before delegating to the base class.
        Log.i("charging.v", "setViewVisibleHint: " + openInNewTab);
        super.setViewVisibleHint(openInNewTab);
    }

    @Override
    public final void onPredicted(long avgTimeMillis, long noCharingRemainingMillis,
                                  long noCharingRemainingWithWifiMillis, long noCharingRemainingWithCallAndWifiMillis) {
        // Results are dropped while cards are switched off. Plug type and battery level are copied
        // only when CardHelper.state is set, and are otherwise left unset.
        if (CardSwitchManager.getInstance(context).isCardEnabled()) {
            ChargingTimeCard card = new ChargingTimeCard();
            card.usageTime = noCharingRemainingMillis;
            card.estimateTime = noCharingRemainingWithCallAndWifiMillis;
            card.screenTime = noCharingRemainingWithWifiMillis;
            card.standbyTime = avgTimeMillis;
            if (CardHelper.state != null) {
                card.mode = CardHelper.state.plugType;
                card.batteryLevel = CardHelper.state.level;
            }
            CardHelper.showChargeFinishCard(getContext(), card);
        }
    }


    /**
     * Connects the shared shuffle manager to this layout's icon, initialises it with the
     * configured items and header (or nulls when no config exists), and shows the current item.
     */
    private void bindShuffleViews() {
        ShuffleManager sm = ShuffleManager.getInstance(context);

        if (contentLayout != null) {
            sm.iconView = (ImageView) contentLayout.findViewById(R.id.rl_shuffle);
        }

        ShuffleConfig shuffleConfig;
        if (SmartLockerSdk.config == null) {
            shuffleConfig = null;
        } else {
            shuffleConfig = SmartLockerSdk.config.config;
        }
        if (shuffleConfig == null) {
            sm.init(null, null);
        } else {
            sm.init(shuffleConfig.items, shuffleConfig.header);
        }

        ImageView iconView = sm.iconView;
        if (iconView != null) {
            // With no current item, the icon background is cleared. Otherwise the cached drawable
            // is used if there is one, or the icon is loaded, and it is drawn at 80% opacity with
            // a click listener.
            if (sm.currentBean == null) {
                iconView.setBackgroundDrawable(null);
            } else {
                sm.currentShowType = sm.currentBean.type;
                if (sm.currentDrawable != null) {
                    iconView.setImageDrawable(sm.currentDrawable);
                } else {
                    sm.loadIcon(iconView);
                }
                iconView.setAlpha(0.8F);
                iconView.setOnClickListener(new IconClickListener(sm, iconView));
            }
        }

        // Shuffling counts as on-screen only while the locker window is not shown.
        sm.onScreenStateChanged(!LockerManager.getInstance(sm.context).isWindowShown());
    }
}
