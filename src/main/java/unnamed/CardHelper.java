/*
 * Decides which lock-screen cards are placed and where, routing each card by its position string.
 * "TOP" cards go through PrimaryCardHolder and PendingCardCache, "UNTIME" cards through
 * SecondaryCardHolder and CardDataProvider, and "TIMELINE" cards into CardList as view models.
 * Display is triggered by posting EventMessage objects with numeric codes on the default EventBus.
 * Switches for cards 11 and 12 are read from CardIdStore, where 1 or any negative value means on.
 * The static state field must be set before showLowPowerCard does anything, and recordCardShown
 * keeps per-card show counters and times in LockerPrefs.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import org.greenrobot.eventbus.EventBus;

public class CardHelper {
    private static final String logTag = "cfv";
    /**
     * Bound to the main looper, so the placement work in startCardLoop, including building a
     * callback view, runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Battery snapshot read by showLowPowerCard; while it is null or inactive, no low-power card
     * is offered.
     */
    public static BatteryConsentData state;

    /**
     * Synchronized on the class, so concurrent callers run one at a time. It returns early when
     * CardManager is disabled, a custom card is active, there is no current card, or
     * isSupportedCard is true for the card's id; otherwise it posts the placement to the main
     * thread and returns before that work runs.
     */
    public static synchronized void startCardLoop(final Context context) {
        if (!CardManager.getInstance(context).isEnabled()) {
            return;
        }

        if (CardManager.getInstance(context).isCustomCard()) {
            return;
        }

        Log.i(logTag, "====开始轮循====");

        // Final so the posted Runnable can capture it; its fields are read again later on the main
        // thread.
        final CardManager.CardInfo card = CardManager.getInstance(context).getCurrentCard();
        if (card == null) {
            return;
        }

        if (CardManager.getInstance(context).isSupportedCard(card.cardId)) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // layout type 3 is a custom layout card whose view comes from its callback
                if (card.layoutType == 3) {
                    if (card.callback != null) {
                        // The view is fetched first, so the card already carries it when event 379
                        // is posted with it below.
                        card.view = card.callback.getView();
                    }

                }

                // Event 379 is posted only while the locker window is not shown. A layout-3 card
                // also needs a callback and closable set, so a custom card waits until
                // refreshCustomCard marks it closable.
                if (!LockerManager.getInstance(context).isWindowShown()
                        && (card.layoutType != 3 || card.callback != null && card.closable)) {
                    EventBus.getDefault().post(new EventMessage(379, card));
                }

                // A TOP card becomes the primary card only when PendingCardCache has nothing
                // cached; otherwise nothing is stored here.
                if ("TOP".equals(card.position)) {
                    if (!PendingCardCache.hasCached()) {
                        PrimaryCardHolder.add(card);
                    }

                } else if ("UNTIME".equals(card.position)) {
                    // UNTIME follows the same rule, checking CardDataProvider before storing in
                    // SecondaryCardHolder.
                    if (!CardDataProvider.hasCards()) {
                        SecondaryCardHolder.add(card);
                    }

                } else if ("TIMELINE".equals(card.position)) {
                    // TIMELINE cards are wrapped in a view model, marked focusable and added to
                    // CardList with no cache check.
                    CardViewModel viewModel = ChargingCardHelper.createItem(context, card);
                    viewModel.cardInfo = card;
                    viewModel.cardInfo.focusable = true;
                    CardList.add(viewModel);
                }

            }
        });

    }

    /**
     * Offers card 11 by battery level. Levels 11 to 20 need the key_is_d_tt_lp_sc_b flag false,
     * and levels 10 and below need key_is_d_t_lp_sc_b false. For example, level 15 with the first
     * flag false posts event 381. Level 15 with that flag true posts nothing, because the second
     * branch needs level 10 or below.
     */
    public static void showLowPowerCard(final Context context) {
        if (state == null || !state.active) {
            return;
        }

        if (CardIdStore.getInstance(context).isEnabled()) {
            int lowPowerCardSwitch = CardIdStore.getInstance(context).getInt("low.power.scene.card.switch", "lHYq1VP", 1);
            // A negative stored value is treated as the default 1, so the card is off only for 0
            // or values above 1.
            if (lowPowerCardSwitch < 0) {
                lowPowerCardSwitch = 1;
            }

            boolean switchOn = lowPowerCardSwitch == 1;
            if (switchOn) {

                int batteryLevel = state.level;
                boolean showTenLevel = LockerPrefs.getBoolean(context, "key_is_d_tt_lp_sc_b", false);
                boolean showFiveLevel = LockerPrefs.getBoolean(context, "key_is_d_t_lp_sc_b", false);
                boolean showNow = false;
                if(batteryLevel <= 20 && batteryLevel > 10 && !showTenLevel){
                    showNow = true;
                }else if(batteryLevel <= 10 && !showFiveLevel){
                    showNow = true;
                }

                if(showNow) {

                    final CardManager.CardInfo card = new CardManager.CardInfo();
                    card.cardId = 11;

                    String lowPowerCardPosition = CardIdStore.getInstance(context).getString("low.power.scene.card.position", "CHRwFH8", "TIMELINE");
                    // A position that fails isValidPosition falls back to TIMELINE.
                    if (!CardManager.isValidPosition(lowPowerCardPosition)) {
                        lowPowerCardPosition = "TIMELINE";
                    }

                    card.position = lowPowerCardPosition;

                    // The card is not cached here; event 381 carries it together with the current
                    // level.
                    EventBus.getDefault().post(new EventMessage(381, card, state.level));
                }

            }

        }
    }

    public static boolean isSpecialCardId(int cardId) {
        return cardId == 10001;
    }

    public static boolean isLowBatteryCardId(int cardId) {
        return cardId == 11;
    }

    /**
     * Fills viewModel.cardInfo with a new card 12 and posts event 382. This happens only when the
     * switch is on (1 or negative) and the battery locker is ready; otherwise viewModel is left
     * unchanged.
     */
    public static void showChargeFinishCard(final Context context, final CardViewModel viewModel) {
        if (CardIdStore.getInstance(context).isEnabled()) {
            int cardSwitch = CardIdStore.getInstance(context).getInt("charging.finish.scene.card.switch", "qo09Nx", 1);
            if (cardSwitch < 0) {
                cardSwitch = 1;
            }

            boolean switchOn = cardSwitch == 1;
            if (switchOn) {
                if (LockerManager.getInstance(context).isBatteryLockerReady()) {

                    final CardManager.CardInfo card = new CardManager.CardInfo();
                    card.cardId = 12;

                    String position = CardIdStore.getInstance(context).getString("charging.finish.scene.card.position", "HGUIBvk", "TIMELINE");
                    if (!CardManager.isValidPosition(position)) {
                        position = "TIMELINE";
                    }

                    card.position = position;

                    viewModel.cardInfo = card;

                    EventBus.getDefault().post(new EventMessage(382, viewModel));
                }

            }

        }

    }

    /**
     * Re-shows a layout-3 card with the given id. It searches the primary holder, then the
     * secondary holder, then CardList, and acts only on the first match. The match is marked
     * closable; sticky cards trigger a wider refresh (event 389 or CardVisibilityManager), and
     * other cards are posted on their own.
     */
    public static void refreshCustomCard(Context context, int cardId) {
        Log.d(logTag, "=====refreshCustomLayoutCard====" + cardId);

        if (!CardModeManager.getInstance(context).isCardModeEnabled()) {
            return;
        }

        // Nothing happens unless the battery locker is ready; the empty branch only lets execution
        // go on.
        if (LockerManager.getInstance(context).isBatteryLockerReady()) {

        } else {
            return;
        }

        CardManager.CardInfo card = PrimaryCardHolder.get();
        if (card != null && card.layoutType == 3 && cardId == card.cardId) {
            card.closable = true;
            if (card.sticky) {
                EventBus.getDefault().post(new EventMessage(389));
            } else {
                EventBus.getDefault().post(new EventMessage(379, card));
            }

            return;
        }

        card = SecondaryCardHolder.get();
        if (card != null && card.layoutType == 3 && cardId == card.cardId) {
            card.closable = true;
            if (card.sticky) {
                EventBus.getDefault().post(new EventMessage(389));
            } else {
                EventBus.getDefault().post(new EventMessage(379, card));
            }

            return;
        }

        if (CardList.getCount() > 0) {
            CardViewModel viewModel = null;
            card = null;
            for (CardViewModel item : CardList.getCards()) {
                if (item.cardInfo != null && item.cardInfo.layoutType == 3 && cardId == item.cardInfo.cardId) {
                    viewModel = item;
                    card = item.cardInfo;
                    break;
                }
            }

            if (viewModel != null && card != null) {
                card.closable = true;
                // The entry is removed and added again, so CardList takes it in the same way as
                // any newly added timeline card.
                CardList.remove(viewModel);
                CardList.add(viewModel);

                card.focusable = true;
                if (card.sticky) {
                    // Sticky cards refresh the whole list through CardVisibilityManager;
                    // non-sticky cards are posted alone as event 385.
                    CardVisibilityManager.refreshCards(CardList.getCards(), true);
                } else {
                    EventBus.getDefault().post(new EventMessage(385, viewModel));
                }

            }

        }

    }


    /**
     * Only handles card 504 from CustomCardCache with layout type 3 and a callback reporting a
     * custom card. When isUpdate is true it refreshes or inserts the card; when false it removes it.
     */
    public static void refreshTimelineCard(Context context, boolean isUpdate) {
        if (!CardModeManager.getInstance(context).isCardModeEnabled()) {
            Log.i(logTag, "二态不是功能卡片模式");
            return;
        }

        CardManager.CardInfo timelineCard = CustomCardCache.getInfo(504);
        if (timelineCard == null || timelineCard.layoutType != 3 || timelineCard.callback == null || !timelineCard.callback.isCustomCard()) {
            return;
        }

        String topPosition = timelineCard.position;
        String mixerTopPosition = timelineCard.callback.getPosition();
        // A non-empty callback position wins. For example, callback position "TOP" over card
        // position "TIMELINE" makes the method return with no change.
        String position = !TextUtils.isEmpty(mixerTopPosition) ? mixerTopPosition : topPosition;
        if (!"TIMELINE".equals(position)) {
            return;
        }

        if (CardList.getCount() > 0) {
            CardViewModel viewModel = null;
            CardManager.CardInfo card = null;
            for (CardViewModel item : CardList.getCards()) {
                // Only the first layout-3 entry with id 504 is used.
                if (item.cardInfo != null && item.cardInfo.layoutType == 3 && 504 == item.cardInfo.cardId) {
                    viewModel = item;
                    card = item.cardInfo;
                    break;
                }
            }

            if (viewModel != null && card != null) {
                // Read once, so both branches use the same readiness. CardList changes even when
                // the locker is not ready; only the events are skipped.
                boolean lockerReady = LockerManager.getInstance(context).isBatteryLockerReady();
                if (isUpdate) {
                    card.closable = true;
                    CardList.remove(viewModel);
                    CardList.add(viewModel);
                    // The view is fetched again from the stored entry's callback, so the refreshed
                    // entry shows current content.
                    viewModel.cardInfo.view = viewModel.cardInfo.callback.getView();
                    card.focusable = true;
                    if (lockerReady) {
                        if (card.sticky) {
                            Log.i(logTag, "卡片已展示过，有锁屏，刷新");
                            CardVisibilityManager.refreshCards(CardList.getCards(), true);
                        } else {
                            Log.i(logTag, "卡片未展示过，有锁屏，刷新");
                            EventBus.getDefault().post(new EventMessage(385, viewModel));
                        }
                    }

                } else {
                    // The entry leaves CardList first; event 392 follows only when the locker is
                    // ready.
                    CardList.remove(viewModel);
                    if (lockerReady) {
                        EventBus.getDefault().post(new EventMessage(392, viewModel));
                    }

                }

            } else {
                // With no matching entry, an update builds a new one through insertTimelineCard,
                // and a removal has nothing to do.
                Log.i(logTag, "此时有其他timeline卡片，但是没有要插入的这个timeline卡片 updateOrClear=" + isUpdate);
                if (isUpdate) {
                    insertTimelineCard(context, timelineCard);
                }

            }

        } else {
            Log.i(logTag, "此时没有任何timeline卡片 isUpdate=" + isUpdate);
            if (isUpdate) {
                insertTimelineCard(context, timelineCard);
            }

        }

    }

    /**
     * Builds a new card that copies the id, layout and callback from timelineCard. Title,
     * position, subtitle (stored as jumpUrl), view and closable come from the callback where it
     * supplies them. Event 385 is posted before caching and only when the locker is ready. The
     * entry joins CardList only if its resolved position is TIMELINE.
     */
    private static void insertTimelineCard(Context context, CardManager.CardInfo timelineCard) {
        boolean lockerReady = LockerManager.getInstance(context).isBatteryLockerReady();
        String cardTitle = timelineCard.callback.getTitle();
        String mixerTopPosition = timelineCard.callback.getPosition();
        String cardUrl = timelineCard.callback.getSubtitle();

        CardManager.CardInfo card = new CardManager.CardInfo();
        card.cardId = timelineCard.cardId;
        // An empty callback title falls back to the stored name.
        card.name = TextUtils.isEmpty(cardTitle) ? timelineCard.name : cardTitle;

        if (CardManager.isValidPosition(mixerTopPosition)) {
            card.position = timelineCard.callback.getPosition();
        } else {
            card.position = timelineCard.position;
        }

        card.jumpUrl = cardUrl;
        card.view = timelineCard.callback.getView();
        card.layoutType = timelineCard.layoutType;
        card.callback = timelineCard.callback;
        card.closable = timelineCard.callback.isClosable();

        CardViewModel viewModel = ChargingCardHelper.createItem(context, card);
        viewModel.cardInfo = card;
        viewModel.cardInfo.focusable = true;
        if (lockerReady) {
            Log.i(logTag, "插入时，有锁屏，直接展示");
            EventBus.getDefault().post(new EventMessage(385, viewModel));
        }

        Log.i(logTag, "插入时，放入缓存");
        if ("TIMELINE".equals(viewModel.cardInfo.position)) {
            CardList.add(viewModel);
        } else if ("UNTIME".equals(viewModel.cardInfo.position)) {

        } else if ("TOP".equals(viewModel.cardInfo.position)) {

        }

    }

    /**
     * Stores a card that finished loading asynchronously. Ids PendingCardCache is waiting for are
     * cached there, ids CardDataProvider contains go there, and other TIMELINE cards go to
     * CardList. In the first two cases the card is dropped if that cache already holds something,
     * so the first arrival wins. A card that matches none of these is ignored.
     */
    public static void cacheAsyncCard(CardManager.CardInfo newCard, CardViewModel viewModel) {
        Log.d("CardHelper", "===begin cache Asyn Card===" + newCard.cardId);
        if (PendingCardCache.isPending(newCard.cardId)) {
            if (!PendingCardCache.hasCached()) {
                Log.d(logTag, "====TopAsynSequenceCardCacheHelper  Cache card=====" + newCard.cardId);
                PendingCardCache.put(newCard.cardId, viewModel);
            }

        } else if (CardDataProvider.containsId(newCard.cardId)) {
            if (!CardDataProvider.hasCards()) {
                Log.d(logTag, "====AsynSequenceCardCacheHelper  Cache card=====" + newCard.cardId);
                CardDataProvider.put(newCard.cardId, viewModel);
            }

        } else if ("TIMELINE".equals(newCard.position)) {
            Log.d(logTag, "====Asyn TimeLineCardCacheHelper  Cache card=====" + newCard.cardId);
            newCard.focusable = true;
            CardList.add(viewModel);
        }

    }

    /**
     * Unlike cacheAsyncCard, routes only by position, and removes any entry with the same id
     * before putting the new one. A null card is ignored.
     */
    public static void cacheCard(CardManager.CardInfo newCard, CardViewModel viewModel) {
        if (newCard == null) {
            return;
        }

        if ("TOP".equals(newCard.position)) {
            PendingCardCache.remove(newCard.cardId);
            PendingCardCache.put(newCard.cardId, viewModel);
        } else if ("UNTIME".equals(newCard.position)) {
            CardDataProvider.remove(newCard.cardId);
            CardDataProvider.put(newCard.cardId, viewModel);
        } else if ("TIMELINE".equals(newCard.position)) {
            newCard.focusable = true;
            CardList.add(viewModel);
        }

    }

    /**
     * A TOP or UNTIME card empties both its holder and its cache, whatever they contain; a
     * TIMELINE card removes only its own view model.
     */
    public static void clearCard(CardViewModel viewModel) {
        if (viewModel == null || viewModel.cardInfo == null) {
            return;
        }

        if ("TOP".equals(viewModel.cardInfo.position)) {
            PrimaryCardHolder.clear();
            PendingCardCache.clear();
        } else if ("UNTIME".equals(viewModel.cardInfo.position)) {

            SecondaryCardHolder.clear();
            CardDataProvider.clear();
        } else if ("TIMELINE".equals(viewModel.cardInfo.position)) {
            CardList.remove(viewModel);
        }
    }

    /**
     * Records that a card was shown. Ids 1, 2, 3, 6, 7, 8, 15 and 16 increment a show counter, and
     * all of these except 2 also store the current time. Id 4 stores only the time, and ids 11 and
     * 12 only report analytics. For example, id 2 with a stored counter of 4 writes 5 and reports
     * sl_weather_forecast_card.
     */
    public static void recordCardShown(Context context, int cardId) {
        int appLockShowTims;
        long currentTime;
        switch(cardId) {
            case 1:
                int disableGlobalCardShowTimes = LockerPrefs.getInt(context, "key_c_s_l_gc_s_t", 0);
                // The pre-increment writes the new count, so a stored 0 becomes 1.
                LockerPrefs.setInt(context, "key_c_s_l_gc_s_t", ++disableGlobalCardShowTimes);
                LockerPrefs.setLong(context, "sp_key_c_sl_c_l_sh_t", System.currentTimeMillis());
                LockerAnalytics.reportEvent("smart_locker", "sl_disable_system_lock_gdc_card");
                break;
            case 2:
                appLockShowTims = LockerPrefs.getInt(context, "key_wf_sh_tms_a_d", 0);
                LockerPrefs.setInt(context, "key_wf_sh_tms_a_d", ++appLockShowTims);
                LockerAnalytics.reportEvent("smart_locker", "sl_weather_forecast_card");
                break;
            case 3:
                LockerPrefs.setLong(context, "key_ew_s_c_l_sh_t", System.currentTimeMillis());
                appLockShowTims = LockerPrefs.getInt(context, "key_ew_sh_tms_a_d", 0);
                LockerPrefs.setInt(context, "key_ew_sh_tms_a_d", ++appLockShowTims);
                LockerAnalytics.reportEvent("smart_locker", "sl_weather_change_card");
                break;
            case 4:
                currentTime = System.currentTimeMillis();
                LockerPrefs.setLong(context, "key_b_s_c_l_sh_t", currentTime);
                LockerAnalytics.reportEvent("smart_locker", "sl_boost_card");
                break;
            case 6:
                appLockShowTims = LockerPrefs.getInt(context, "key_al_gc_s_t", 0);
                LockerPrefs.setInt(context, "key_al_gc_s_t", ++appLockShowTims);
                LockerPrefs.setLong(context, "key_al_gc_l_sh_t", System.currentTimeMillis());
                LockerAnalytics.reportEvent("smart_locker", "sl_app_lock_gdc_card");
                break;
            case 7:
                appLockShowTims = LockerPrefs.getInt(context, "key_huc_gc_s_t", 0);
                LockerPrefs.setInt(context, "key_huc_gc_s_t", ++appLockShowTims);
                LockerPrefs.setLong(context, "key_huc_gc_l_sh_t", System.currentTimeMillis());
                LockerAnalytics.reportEvent("smart_locker", "sl_call_reminder_gdc_card");
                break;
            case 8:
                // The counter passes through a long and is cast back to int on write; the net
                // effect is still +1.
                currentTime = LockerPrefs.getInt(context, "key_nc_gc_s_t", 0);
                ++currentTime;
                LockerPrefs.setInt(context, "key_nc_gc_s_t", (int) currentTime);
                LockerPrefs.setLong(context, "key_nc_gc_l_sh_t", System.currentTimeMillis());
                LockerAnalytics.reportEvent("smart_locker", "sl_notification_cleaner_gdc_card");
                break;
            // These ids fall through to default and record nothing.
            case 9:
            case 10:
            case 13:
            case 14:
            default:
                break;
            case 11:
                LockerAnalytics.reportEvent("smart_locker", "sl_low_battery_card");
                break;
            case 12:
                LockerAnalytics.reportEvent("smart_locker", "sl_charge_complete_card");
                break;
            case 15:
                appLockShowTims = LockerPrefs.getInt(context, "key_bt_gc_s_t", 0);
                LockerPrefs.setInt(context, "key_bt_gc_s_t", ++appLockShowTims);
                LockerPrefs.setLong(context, "key_bt_gc_l_sh_t", System.currentTimeMillis());
                break;
            case 16:
                appLockShowTims = LockerPrefs.getInt(context, "key_wt_gc_s_t", 0);
                LockerPrefs.setInt(context, "key_wt_gc_s_t", ++appLockShowTims);
                LockerPrefs.setLong(context, "key_wt_gc_l_sh_t", System.currentTimeMillis());
        }

    }

    /**
     * Tells whether a card may take its slot now. TIMELINE always gives true. For TOP, a held
     * primary card gives true only when the ids match. With no primary card, the result is true
     * when PendingCardCache is empty or its current entry has the same id. UNTIME uses the same
     * rules with SecondaryCardHolder and CardDataProvider. A null card or any other position gives
     * false.
     */
    public static boolean isCardActive(CardManager.CardInfo newCard) {
        if (newCard == null) {
            return false;
        }

        if ("TOP".equals(newCard.position)) {
            if (PrimaryCardHolder.hasCards()) {
                if (PrimaryCardHolder.get().cardId == newCard.cardId) {
                    return true;
                }

            } else if (!PendingCardCache.hasCached()) {
                return true;
            } else {
                CardViewModel viewModel = PendingCardCache.getCurrent();
                if (viewModel.cardInfo != null && viewModel.cardInfo.cardId == newCard.cardId) {
                    return true;
                }

            }

        } else if ("UNTIME".equals(newCard.position)) {
            if (SecondaryCardHolder.hasCards()) {
                if (SecondaryCardHolder.get().cardId == newCard.cardId) {
                    return true;
                }

            } else if (!CardDataProvider.hasCards()) {
                return true;
            } else {
                CardViewModel viewModel = CardDataProvider.getCurrent();
                if (viewModel.cardInfo != null && viewModel.cardInfo.cardId == newCard.cardId) {
                    return true;
                }

            }

        } else if ("TIMELINE".equals(newCard.position)) {
            return true;
        }

        return false;
    }
}
