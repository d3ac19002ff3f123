/*
 * Walks a remotely configured list of card ids and returns the first card whose rules pass, or
 * null when none does. The rules include remote switches, stored show counters and last-shown
 * times, permissions, network state, and whether the target slot (TOP or UNTIME) already shows
 * another card. A single instance keeps the walk position, a pending flag, a resume flag and the
 * display start time, and its synchronized methods share these. When card 2, 3 or 4 is picked, a
 * timer polls every 100 ms and calls CardHelper.startCardLoop once five minutes have passed.
 * Callers report the outcome through onCardDismissed, markInterrupted or isExpired, and that
 * report decides whether the next getCardsJson call resumes from the saved position or restarts at
 * zero.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public synchronized methods lock on this instance, so a walk in getCardsJson, the dismissal
 * and expiry calls and the timer's onTimeout never run at the same time.
 */
public class GuideCardSequence {

    /**
     * Tag for most log calls here; the remote-property logs use "SequenceCardProp" instead.
     */
    private static final String logTag = "cgd";
    /**
     * Created lazily by the static synchronized getInstance and kept for the life of the process.
     */
    private static GuideCardSequence instance;
    /**
     * getInstance passes the application context, which is used for every preference, config and
     * permission lookup.
     */
    private Context context;
    /**
     * Number of list positions used up in the current walk. It is raised before each id is
     * checked, so after a card at list position i is returned it equals i + 1. onCardDismissed
     * steps it back by one so that a resumed walk checks that card again.
     */
    private int sequenceIndex;
    /**
     * Ids 2, 3 and 4. A returned card with one of these ids leaves pending true; any other
     * returned id clears it.
     */
    private List<Integer> cardIds;
    /**
     * Raised at the start of every getCardsJson call. It stays true only after a card from cardIds
     * is returned, until dismissal, interruption or expiry clears it.
     */
    private boolean pending; // 是否有pending的卡片
    /**
     * Set by onCardDismissed(false) after a timed card, by markInterrupted and by the reset in
     * isExpired. The next getCardsJson call reads it and clears it.
     */
    private boolean resumeFromIndex; // 是否从上次的卡片断点继续
    /**
     * At most one timer is live, because startTimer cancels the previous one first.
     */
    private Timer timer;
    /**
     * Zero means no timed card is on screen. isExpired treats zero as already expired.
     */
    private long shownTime; // 卡片展示时间
    /**
     * 300000 ms = 5 min × 60 s × 1000 ms.
     */
    private final long displayTimeoutMillis = 300000; // 展示5分钟后再展示队列中的下一张卡片
    /**
     * True only after card 2, 3 or 4 has passed its slot check. onCardDismissed uses it to decide
     * whether to step the index back.
     */
    private boolean cardShown;

    /**
     * Seeds the ids that keep pending raised after they are returned. The constructor is
     * protected, so getInstance is the usual way in.
     */
    protected GuideCardSequence(Context context) {
        this.context = context;
        cardIds = new ArrayList<>();
        cardIds.add(2);
        cardIds.add(3);
        cardIds.add(4);
    }

    /**
     * Only the first caller's context is used. Contexts passed later are ignored once the instance
     * exists.
     */
    public static synchronized GuideCardSequence getInstance(Context context) {
        if (null == instance) {
            // The application context is stored, not the caller's, so the singleton does not keep
            // an activity alive.
            instance = new GuideCardSequence(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Plain membership test against the three seeded ids.
     */
    public final boolean isSupportedCard(int cardId) {
        return cardIds.contains(cardId);
    }

    /**
     * 获取卡片信息
     */
    public final synchronized CardInfo getCardsJson() {
        // The walk begins by raising pending. Every path that returns null lowers it again, and a
        // returned card lowers it unless its id is 2, 3 or 4.
        pending = true;
        // 从云控配置上获取卡片的展示顺序
        RemoteConfigManager.getInstance(context);
        // May be null. The removals below act on this list object directly.
        List<Integer> sequenceList = RemoteConfigManager.getSequenceList();
        Log.d(logTag, "#getSequenceList before remove sequenceList = " + sequenceList);
        // An empty list skips the filtering and is not treated like null: the loop below does not
        // run and the method ends with pending lowered.
        if (sequenceList != null && !sequenceList.isEmpty()) {
            // Without a connection, ids 16 and 15 are dropped. With one, ids 14 and 13 are
            // dropped.
            if (!NetworkUtils.isConnected(context)) {
                if (sequenceList.contains(16)) {
                    // remove(int) is given the position from indexOf, so the element 16 is removed
                    // and not whatever sits at position 16. Only the first occurrence is removed.
                    sequenceList.remove(sequenceList.indexOf(16));
                }
                if (sequenceList.contains(15)) {
                    sequenceList.remove(sequenceList.indexOf(15));
                }
            } else {
                if (sequenceList.contains(14)) {
                    sequenceList.remove(sequenceList.indexOf(14));
                }
                if (sequenceList.contains(13)) {
                    sequenceList.remove(sequenceList.indexOf(13));
                }
            }
            Log.d(logTag, "#getSequenceList after remove sequenceList = " + sequenceList);
        }
        // 没有获取到卡片顺序时直接返回
        if (sequenceList == null) {
            pending = false;
            return null;
        }
        // 下标越界时从第一张卡片开始
        if (sequenceIndex >= sequenceList.size()) {
            sequenceIndex = 0;
        }

        int start;
        // Resuming starts at the saved index and consumes the flag, so only one walk resumes.
        if (resumeFromIndex) { // 先展示上一次没展示的卡片（sequenceIndex对应的卡片）
            resumeFromIndex = false;
            start = sequenceIndex;
        } else {
            // A fresh walk always starts at the head of the list.
            sequenceIndex = 0;
            start = 0;
        }

        // For example, with list [2, 4, 6] and a fresh walk, if 2 fails and 4 passes, card 4 is
        // returned with sequenceIndex = 2.
        for (int i = start; i < sequenceList.size(); i++) {
            // Raised before the checks, so a card that fails still counts as used.
            sequenceIndex++;
            // Unboxes the Integer. A null entry in the list would fail here.
            int cardId = (int) sequenceList.get(i);

            Log.d(logTag, "=====start check cardId=====" + cardId);

            CardInfo cardInfo = null;

            // Each case leaves cardInfo null when a check fails. A break inside nested ifs leaves
            // only the switch, and the loop goes on to the next id.
            switch (cardId) {

                // The gates are the guide master switch, a remote switch equal to 1, a system lock
                // that is on, no dismissed flag, a show count below the limit, and enough hours
                // since the last show.
                case 1: // 关闭系统锁引导卡片
                    if (isGuideSwitchOn()) {
                        // Negative values fall back to 1. After that only the exact value 1
                        // enables the card, so 0 or 2 turns it off.
                        int syslockerRoxSwitch = RemoteConfigManager.getInstance(context).getInt("close.sys.locker.guide.card.switch", "6aRoX06", 1);
                        if (syslockerRoxSwitch < 0) {
                            syslockerRoxSwitch = 1;
                        }
                        int value = syslockerRoxSwitch;
                        if (value == 1 && LockerFeatureChecker.isSystemLockEnabled(context)
                                && !LockerPrefs.getBoolean(context, "key_is_d_c_s_l_gc_b", false)) {
                            // This class only reads this counter and the last-shown time below;
                            // neither is written here.
                            int sysLockerGuideCardShowedTimes = LockerPrefs.getInt(context, "key_c_s_l_gc_s_t", 0);
                            int cardShowMaxTimes = RemoteConfigManager.getInstance(context).getInt("close.sys.locker.guide.card.max.times", "DQ5pnv", 2);
                            // A limit of zero or less falls back to 2.
                            if (cardShowMaxTimes <= 0) {
                                cardShowMaxTimes = 2;
                            }
                            if (sysLockerGuideCardShowedTimes < cardShowMaxTimes) {
                                long sysLockerGuideCardShowedLastShowedTime = LockerPrefs.getLong(context, "sp_key_c_sl_c_l_sh_t", 0L);
                                // Math.abs makes a stored time in the future count as a gap too. A
                                // stored 0 (never shown) gives the full epoch millis, which passes
                                // any normal interval.
                                long sysLockerGuideCardTimeInterval = Math.abs(System.currentTimeMillis() - sysLockerGuideCardShowedLastShowedTime);
                                // 卡片实际 展示间隔
                                int sysLockerGuideCardInterval = RemoteConfigManager.getInstance(context).getInt("close.sys.locker.guide.card.interval", "eG0xlLc", 24);
                                if (sysLockerGuideCardInterval < 0) {
                                    sysLockerGuideCardInterval = 24;
                                }
                                // Hours are turned into milliseconds as a long, so a large
                                // interval does not overflow int. For example, 24 gives 86,400,000
                                // ms. An interval of 0 lets any nonzero gap pass.
                                if (sysLockerGuideCardTimeInterval > sysLockerGuideCardInterval * 3600000L) {
                                    cardInfo = new CardInfo();
                                    cardInfo.cardId = cardId;
                                    String sysLockerGuideCardPosition = RemoteConfigManager.getInstance(context).getString("close.sys.locker.guide.card.position", "lHptUpt", "UNTIME");
                                    // Anything other than TOP, UNTIME or TIMELINE becomes UNTIME.
                                    if (!isValidPosition(sysLockerGuideCardPosition)) {
                                        sysLockerGuideCardPosition = "UNTIME";
                                    }
                                    cardInfo.position = sysLockerGuideCardPosition;
                                    // Guide cards are blocked when any card is showing in their
                                    // slot, whatever its id. A TIMELINE position skips both slot
                                    // checks.
                                    if ("TOP".equals(cardInfo.position)) {
                                        if (TopCardHolder.isShowing() || TopCardManager.isShowing()) {
                                            // Nulled before the break, so a blocked card is not
                                            // returned and the walk goes on.
                                            cardInfo = null;
                                            break;
                                        }
                                    } else if ("UNTIME".equals(cardInfo.position)) {
                                        if (DailyCardManager.isShowing() || TimelineCardQueue.isShowing()) {
                                            cardInfo = null;
                                            break;
                                        }
                                    }
                                    Log.d(logTag, "展示关闭系统锁引导卡");
                                }
                            }
                        }
                    }

                    if (null == cardInfo) {
                        Log.d(logTag, "不可以展示关闭系统锁引导卡");
                    }
                    break;
                // Needs a weather provider and the scene-card switch. Without usage access the
                // weather consent card (id 16) is offered instead. With access, the daily weather
                // preference must be on, and it defaults to true.
                case 2: // 每日天气预报卡片
                    if (WeatherUtil.hasWeatherProvider(context)) {
                        if (isBoostSwitchOn()) {
                            if (!GdprPermissions.hasUsageAccess(context)) {
                                cardInfo = buildWeatherCard();
                            } else if (ChargeModePrefs.getBoolean(context, "lw_sp_w_daily", true)) {
                                // Day stamp for this card. Zero means none has been stored yet.
                                long scenetime = LockerPrefs.getLong(context, "key_scn_of_tst", 0L);

                                // The ternary only avoids passing 0 to isSameDay. The trailing
                                // scenetime != 0 makes this true only when a stored stamp falls on
                                // today's date.
                                if (DisplayUtils.isSameDay(scenetime==0?System.currentTimeMillis():scenetime, System.currentTimeMillis()) && scenetime != 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(System.currentTimeMillis());
                                    // Local hour of day from 0 to 23, in the device's default time
                                    // zone.
                                    int hours = calendar.get(Calendar.HOUR_OF_DAY);// 获取当前小时数
                                    // Later checks on the same day are allowed only from 19:00 on,
                                    // and only while the day's count is below 2. This class reads
                                    // that count but never increments it.
                                    if (hours >= 19) {
                                        // 天气展示次数；超过两次不循环展示
                                        int shownTimes = LockerPrefs.getInt(context, "key_wf_sh_tms_a_d", 0);
                                        Log.d(logTag, "=======天气展示次数=====" + shownTimes);

                                        if (shownTimes < 2) {
                                            cardInfo = new CardInfo();
                                            cardInfo.cardId = cardId;
                                            String scenePosition = RemoteConfigManager.getInstance(context).getWeatherScenePosition();
                                            cardInfo.position = scenePosition;
                                            // Scene cards are blocked only when a different card
                                            // id holds the slot, so the same card may be offered
                                            // again. && binds tighter than ||, so each manager's
                                            // isShowing is paired with its own id test.
                                            if ("TOP".equals(scenePosition)) {
                                                if (TopCardHolder.isShowing() && TopCardHolder.getCurrentCard().cardId != cardId ||
                                                        TopCardManager.isShowing() && (TopCardManager.getInstance().currentCard != null && TopCardManager.getInstance().currentCard.cardId != cardId)) {
                                                    cardInfo = null;
                                                } else {
                                                    // The slot's current id is recorded as soon as the
                                                    // slot check passes, before the card is returned.
                                                    TopCardManager.setCurrentCardId(cardId);
                                                }
                                            } else if ("UNTIME".equals(scenePosition)) {
                                                if (DailyCardManager.isShowing() && DailyCardManager.getCurrentCard().cardId != cardId ||
                                                        TimelineCardQueue.isShowing() && (TimelineCardQueue.getInstance().currentCard != null && TimelineCardQueue.getInstance().currentCard.cardId != cardId)) {
                                                    cardInfo = null;
                                                } else {
                                                    TimelineCardQueue.setCurrentCardId(cardId);
                                                }
                                            }
                                            // A surviving card marks the display as started,
                                            // starts the five-minute poll and asks WeatherLoader
                                            // for the daily forecast; false here against true in
                                            // the extreme-weather case.
                                            if (cardInfo != null) {
                                                Log.d(logTag, "===天气预报超过19点可以展示====");
                                                cardShown = true;
                                                shownTime = System.currentTimeMillis();
                                                startTimer();
                                                WeatherLoader.getInstance(context).updateWarnOrDailyWeather(false);
                                            }
                                        }


                                    }
                                } else {
                                    // The stamp is written only when none was stored; an existing
                                    // stamp is left unchanged.
                                    if (scenetime == 0) {
                                        LockerPrefs.putLong(context, "key_scn_of_tst", System.currentTimeMillis());
                                    }
                                    // The day's count is reset to 0 each time this branch runs,
                                    // and the card is offered with no hour limit.
                                    LockerPrefs.putInt(context, "key_wf_sh_tms_a_d", 0);
                                    cardInfo = new CardInfo();
                                    cardInfo.cardId = cardId;
                                    String scenePosition = RemoteConfigManager.getInstance(context).getWeatherScenePosition();
                                    cardInfo.position = scenePosition;
                                    if ("TOP".equals(scenePosition)) {
                                        if (TopCardHolder.isShowing() && TopCardHolder.getCurrentCard().cardId != cardId ||
                                                TopCardManager.isShowing() && (TopCardManager.getInstance().currentCard != null && TopCardManager.getInstance().currentCard.cardId != cardId)) {
                                            cardInfo = null;
                                        } else {
                                            TopCardManager.setCurrentCardId(cardId);
                                        }
                                    } else if ("UNTIME".equals(scenePosition)) {
                                        if (DailyCardManager.isShowing() && DailyCardManager.getCurrentCard().cardId != cardId ||
                                                TimelineCardQueue.isShowing() && (TimelineCardQueue.getInstance().currentCard != null && TimelineCardQueue.getInstance().currentCard.cardId != cardId)) {
                                            cardInfo = null;
                                        } else {
                                            TimelineCardQueue.setCurrentCardId(cardId);
                                        }
                                    }
                                    if (cardInfo != null) {
                                        Log.d(logTag, "===天气预报当日首次可以展示====");
                                        cardShown = true;
                                        shownTime = System.currentTimeMillis();
                                        startTimer();
                                        WeatherLoader.getInstance(context).updateWarnOrDailyWeather(false);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(logTag, "===每日天气 没有城市====");
                    }
                    break;
                // Same provider, switch and usage-access gates as the daily card, with its own
                // preference and counters.
                case 3: // 极端天气卡片
                    if (WeatherUtil.hasWeatherProvider(context)) {
                        if (isBoostSwitchOn()) {
                            if (!GdprPermissions.hasUsageAccess(context)) {
                                cardInfo = buildWeatherCard();
                            } else if (ChargeModePrefs.getBoolean(context, "lw_sp_w_reminder", true)) {
                                long wtWarnShowdTime = LockerPrefs.getLong(context, "key_ew_scn_of_tst", 0L);
                                // On the first check of a new day (or when no stamp exists) the
                                // stamp is moved to now and the day's count is reset.
                                if (wtWarnShowdTime == 0 || !DisplayUtils.isSameDay(wtWarnShowdTime, System.currentTimeMillis())) {
                                    LockerPrefs.putLong(context, "key_ew_scn_of_tst", System.currentTimeMillis());
                                    Log.d(logTag, "===极端天气 当日首次 重置当日次数====");
                                    LockerPrefs.putInt(context, "key_ew_sh_tms_a_d", 0);
                                }
                                // Read after the possible reset, so the first check of a day sees
                                // 0.
                                int wtWarnShowdTimes = LockerPrefs.getInt(context, "key_ew_sh_tms_a_d", 0);
                                Log.d(logTag, "=====极端天气===shownTimes====" + wtWarnShowdTimes);
                                // The daily limit falls back to 2 when it is zero or less.
                                int maxTimes = RemoteConfigManager.getInstance(context).getInt("extreme.weather.scene.card.max.times.a.day", "EGMdNiI", 2);
                                if (maxTimes <= 0) {
                                    maxTimes = 2;
                                }
                                // 若在一天内展示的次数达到上限，则不再展示
                                if (wtWarnShowdTimes < maxTimes) {
                                    // 上次卡片展示的时间
                                    long lastShowTime = LockerPrefs.getLong(context, "key_ew_s_c_l_sh_t", 0L);
                                    // 判断是否超过间隔时间
                                    long delta = Math.abs(System.currentTimeMillis() - lastShowTime);
                                    // 卡片实际 展示间隔
                                    int realInterval = RemoteConfigManager.getInstance(context).getInt("extreme.weather.scene.card.interval", "IaCxZ7d", 12 * 60);
                                    if (realInterval < 0) {
                                        realInterval = 12 * 60;
                                    }
                                    // The interval is in minutes. The default 720 gives 43,200,000
                                    // ms, that is 12 hours.
                                    if (delta > realInterval * 60000L) {
                                        cardInfo = new CardInfo();
                                        cardInfo.cardId = cardId;
                                        String scenePosition = RemoteConfigManager.getInstance(context).getExtremeWeatherScenePosition();
                                        cardInfo.position = scenePosition;
                                        if ("TOP".equals(scenePosition)) {
                                            if (TopCardHolder.isShowing() && TopCardHolder.getCurrentCard().cardId != cardId ||
                                                    TopCardManager.isShowing() && (TopCardManager.getInstance().currentCard != null && TopCardManager.getInstance().currentCard.cardId != cardId)) {
                                                cardInfo = null;
                                            } else {
                                                TopCardManager.setCurrentCardId(cardId);
                                            }
                                        } else if ("UNTIME".equals(scenePosition)) {
                                            if (DailyCardManager.isShowing() && DailyCardManager.getCurrentCard().cardId != cardId ||
                                                    TimelineCardQueue.isShowing() && (TimelineCardQueue.getInstance().currentCard != null && TimelineCardQueue.getInstance().currentCard.cardId != cardId)) {
                                                cardInfo = null;
                                            } else {
                                                TimelineCardQueue.setCurrentCardId(cardId);
                                            }
                                        }
                                        if (cardInfo != null) {
                                            Log.d(logTag, "===极端天气 可以展示====");
                                            cardShown = true;
                                            shownTime = System.currentTimeMillis();
                                            startTimer();
                                            // true asks WeatherLoader for the warning rather than
                                            // the daily forecast.
                                            WeatherLoader.getInstance(context).updateWarnOrDailyWeather(true);
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        Log.d(logTag, "===极端天气 没有城市====");
                    }
                    break;
                // Needs smart-lock permission, the scene switch, a boost switch equal to 1, memory
                // use above the threshold and enough minutes since the last show.
                case 4: // boost 卡片
                    if (GdprPermissions.hasSmartLockPermission(context)) {
                        if (isBoostSwitchOn()) {
                            int sceneBoostSwitch = RemoteConfigManager.getInstance(context).getInt("boost.scene.card.switch", "capcg5P", 1);
                            if (sceneBoostSwitch < 0) {
                                sceneBoostSwitch = 1;
                            }
                            if (sceneBoostSwitch == 1) {
                                // A new MemoryCleaner is made on each check of this card.
                                MemoryCleaner memoryCleaner = new MemoryCleaner(context);
                                float percent = memoryCleaner.getMemoryUsedPercent();

                                // Multiplied by 100 before comparing with the threshold, so a
                                // reading of 0.72 becomes 72 and beats the default of 60.
                                percent = percent * 100;

                                int boostValue = RemoteConfigManager.getInstance(context).getInt("boost.scene.card.memory.threshold", "FPA6rvT", 60);
                                if (boostValue < 0) {
                                    boostValue = 60;
                                }
                                // Strictly above: a reading exactly at the threshold does not
                                // pass.
                                if (percent > boostValue) {
                                    long lastShowTime = LockerPrefs.getLong(context, "key_b_s_c_l_sh_t", 0L);
                                    long delta = Math.abs(System.currentTimeMillis() - lastShowTime);
                                    int realInterval = RemoteConfigManager.getInstance(context).getInt("boost.scene.card.interval", "gaiPg8C", 6 * 60);
                                    if (realInterval < 0) {
                                        realInterval = 6 * 60;
                                    }
                                    // The default of 360 minutes gives 21,600,000 ms (6 hours).
                                    boolean timeDelta = delta > (realInterval * 60000L);
                                    Log.d(logTag, "======boost 卡片 是否超出展示时间间隔===" + timeDelta);
                                    if (timeDelta) {

                                        cardInfo = new CardInfo();
                                        cardInfo.cardId = cardId;

                                        String scenePosition = RemoteConfigManager.getInstance(context).getBoostScenePosition();
                                        cardInfo.position = scenePosition;

                                        if ("TOP".equals(scenePosition)) {
                                            if (TopCardHolder.isShowing() && TopCardHolder.getCurrentCard().cardId != cardId ||
                                                    TopCardManager.isShowing() && (TopCardManager.getInstance().currentCard != null && TopCardManager.getInstance().currentCard.cardId != cardId)) {
                                                cardInfo = null;
                                            } else {
                                                TopCardManager.setCurrentCardId(cardId);
                                            }
                                        } else if ("UNTIME".equals(scenePosition)) {
                                            if (DailyCardManager.isShowing() && DailyCardManager.getCurrentCard().cardId != cardId ||
                                                    TimelineCardQueue.isShowing() && (TimelineCardQueue.getInstance().currentCard != null && TimelineCardQueue.getInstance().currentCard.cardId != cardId)) {
                                                cardInfo = null;
                                            } else {
                                                TimelineCardQueue.setCurrentCardId(cardId);
                                            }
                                        }

                                        if (cardInfo != null) {
                                            Log.d(logTag, "===可以请求展示Boost卡片====");
                                            cardShown = true;
                                            shownTime = System.currentTimeMillis();
                                            // Only the boost card asks the locker presenter for a
                                            // window update when it is picked.
                                            LockerManager.getInstance(context).presenter.scheduleWindowUpdate();
                                            startTimer();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Ids 5, 9 and 10 have no checks here, so they always leave cardInfo null and the
                // walk moves on.
                case 5:
                    break;
                // Needs the guide switch, a remote switch equal to 1, a cached custom card whose
                // callback reports the guide as enabled and the feature as not opened, no
                // dismissed flag, a count below the limit and enough hours since the last show.
                case 6: // 应用锁引导卡片
                    if (isGuideSwitchOn()) {
                        int applockSwitch = RemoteConfigManager.getInstance(context).getInt("applock.guide.card.switch", "LIPHFC", 1);
                        if (applockSwitch < 0) {
                            applockSwitch = 1;
                        }
                        if (applockSwitch == 1) {
                            CardInfo mCardInfo = CustomCardCache.getInfo(cardId);
                            // False whenever there is no cached card or callback. The card
                            // therefore needs a callback even though remove defaults to true
                            // without one.
                            boolean showBlackGuide = (mCardInfo != null && mCardInfo.callback != null) && mCardInfo.callback.isGuideEnabled();
                            boolean remove = (mCardInfo != null && mCardInfo.callback != null) ? !((CardCallback) mCardInfo.callback).isFeatureOpened() : true;
                            if (showBlackGuide && remove) {
                                if (!LockerPrefs.getBoolean(context, "key_is_d_al_gc_b", false)) {
                                    int applockShowedTimes = LockerPrefs.getInt(context, "key_al_gc_s_t", 0);
                                    int applockMaxTimes = RemoteConfigManager.getInstance(context).getInt("applock.guide.card.max.times", "bfyiLg", 2);
                                    if (applockMaxTimes <= 0) {
                                        applockMaxTimes = 2;
                                    }
                                    if (applockShowedTimes < applockMaxTimes) {
                                        // 上次卡片展示的时间
                                        long lastAppLockCardShowedTime = LockerPrefs.getLong(context, "key_al_gc_l_sh_t", 0L);
                                        // 判断是否超过间隔时间
                                        long appLockCardTimeInterval = Math.abs(System.currentTimeMillis() - lastAppLockCardShowedTime);
                                        // 卡片实际 展示间隔
                                        int appLockGuideCardInterval = RemoteConfigManager.getInstance(context).getInt("applock.guide.card.interval", "kaHj2z3", 24);
                                        if (appLockGuideCardInterval < 0) {
                                            appLockGuideCardInterval = 24;
                                        }
                                        if (appLockCardTimeInterval > appLockGuideCardInterval * 3600000L) {
                                            cardInfo = new CardInfo();
                                            cardInfo.cardId = cardId;
                                            String appLockGuideCardPosition = RemoteConfigManager.getInstance(context).getString("applock.guide.card.position", "XaOEZcW", "UNTIME");
                                            if (!isValidPosition(appLockGuideCardPosition)) {
                                                appLockGuideCardPosition = "UNTIME";
                                            }
                                            cardInfo.position = appLockGuideCardPosition;
                                            if ("TOP".equals(cardInfo.position)) {
                                                if (TopCardHolder.isShowing() || TopCardManager.isShowing()) {
                                                    cardInfo = null;
                                                    // A blocked slot leaves the switch before the
                                                    // callback is copied.
                                                    break;
                                                }
                                            } else if ("UNTIME".equals(cardInfo.position)) {
                                                if (DailyCardManager.isShowing() || TimelineCardQueue.isShowing()) {
                                                    cardInfo = null;
                                                    break;
                                                }
                                            }
                                            Log.d(logTag, "===可以展示AppLock引导卡片====");
                                            // The cached callback is carried onto the newly built
                                            // card.
                                            if (mCardInfo != null && mCardInfo.callback != null) {// 内置自定义卡片
                                                cardInfo.callback = mCardInfo.callback;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same gating as the app lock card, read from the hangup keys and remote
                // properties.
                case 7: // 挂机电话引导卡片
                    if (isGuideSwitchOn()) {
                        int hangupSwitch = RemoteConfigManager.getInstance(context).getInt("hangup.call.guide.card.switch", "ePKKRCQ", 1);
                        if (hangupSwitch < 0) {
                            hangupSwitch = 1;
                        }
                        if (hangupSwitch == 1) {
                            CardInfo mCardInfo = CustomCardCache.getInfo(cardId);
                            boolean showBlackGuide = (mCardInfo != null && mCardInfo.callback != null) && mCardInfo.callback.isGuideEnabled();
                            boolean remove = (mCardInfo != null && mCardInfo.callback != null) ? !((CardCallback) mCardInfo.callback).isFeatureOpened() : true;
                            if (showBlackGuide && remove) {
                                if (!LockerPrefs.getBoolean(context, "key_is_d_huc_gc_b", false)) {
                                    int hangupShowedTimes = LockerPrefs.getInt(context, "key_huc_gc_s_t", 0);
                                    int hangupMaxTimes = RemoteConfigManager.getInstance(context).getInt("hangup.call.guide.card.max.times", "8G5kkJT", 2);
                                    if (hangupMaxTimes <= 0) {
                                        hangupMaxTimes = 2;
                                    }
                                    if (hangupShowedTimes < hangupMaxTimes) {
                                        // 上次卡片展示的时间
                                        long lastHangupGuideCardShowedTime = LockerPrefs.getLong(context, "key_huc_gc_l_sh_t", 0L);
                                        // 判断是否超过间隔时间
                                        long hangupGuideCardTimeInterval = Math.abs(System.currentTimeMillis() - lastHangupGuideCardShowedTime);
                                        // 卡片实际 展示间隔
                                        int hangupGuideCardInterval = RemoteConfigManager.getInstance(context).getInt("hangup.call.guide.card.interval", "dHhn0Lj", 24);
                                        if (hangupGuideCardInterval < 0) {
                                            hangupGuideCardInterval = 24;
                                        }
                                        if (hangupGuideCardTimeInterval > hangupGuideCardInterval * 3600000L) {
                                            cardInfo = new CardInfo();
                                            cardInfo.cardId = cardId;
                                            String hangupGuideCardPosition = RemoteConfigManager.getInstance(context).getString("hangup.call.guide.card.position", "wGB6c0X", "UNTIME");
                                            if (!isValidPosition(hangupGuideCardPosition)) {
                                                hangupGuideCardPosition = "UNTIME";
                                            }
                                            cardInfo.position = hangupGuideCardPosition;
                                            if ("TOP".equals(cardInfo.position)) {
                                                if (TopCardHolder.isShowing() || TopCardManager.isShowing()) {
                                                    cardInfo = null;
                                                    break;
                                                }
                                            } else if ("UNTIME".equals(cardInfo.position)) {
                                                if (DailyCardManager.isShowing() || TimelineCardQueue.isShowing()) {
                                                    cardInfo = null;
                                                    break;
                                                }
                                            }
                                            Log.d(logTag, "===可以展示挂机电话引导卡片====");
                                            if (mCardInfo != null && mCardInfo.callback != null) {// 内置自定义卡片
                                                cardInfo.callback = mCardInfo.callback;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same gating again, read from the notification-clean keys, except that the
                // interval is read in two steps.
                case 8: // 通知清理引导卡片
                    if (isGuideSwitchOn()) {
                        int switchType = RemoteConfigManager.getInstance(context).getInt("notification.clean.guide.card.switch", "EG2A3sZ", 1);
                        if (switchType < 0) {
                            switchType = 1;
                        }
                        if (switchType == 1) {
                            CardInfo mCardInfo = CustomCardCache.getInfo(cardId);
                            boolean showBlackGuide = (mCardInfo != null && mCardInfo.callback != null) && mCardInfo.callback.isGuideEnabled();
                            boolean remove = (mCardInfo != null && mCardInfo.callback != null) ? !((CardCallback) mCardInfo.callback).isFeatureOpened() : true;
                            if (showBlackGuide && remove) {
                                if (!LockerPrefs.getBoolean(context, "key_is_d_nc_gc_b", false)) {
                                    int showedTimes = LockerPrefs.getInt(context, "key_nc_gc_s_t", 0);
                                    int maxTimes = RemoteConfigManager.getInstance(context).getInt("notification.clean.guide.card.max.times", "SsgRum", 2);
                                    if (maxTimes <= 0) {
                                        maxTimes = 2;
                                    }
                                    if (showedTimes < maxTimes) {
                                        // 上次卡片展示的时间
                                        long lastShowedTime = LockerPrefs.getLong(context, "key_nc_gc_l_sh_t", 0L);
                                        // 判断是否超过间隔时间
                                        long timeInterval = Math.abs(System.currentTimeMillis() - lastShowedTime);
                                        // 卡片实际 展示间隔
                                        RemoteConfigManager configManager = RemoteConfigManager.getInstance(context);
                                        // The value found under the dotted name becomes the
                                        // default for a second lookup in configStore under the
                                        // short key.
                                        long defaultInterval = configManager.getLong("notification.clean.guide.card.interval", 24L);
                                        long interval = configManager.configStore.getLong(configManager.context, "SGo4c8K", defaultInterval);
                                        if (interval < 0L) {
                                            interval = 24L;
                                        }
                                        // Hours × 3,600,000 as a long. A negative interval was
                                        // replaced by 24 just above.
                                        if (timeInterval > interval * 3600000L) {
                                            cardInfo = new CardInfo();
                                            cardInfo.cardId = cardId;
                                            String position = RemoteConfigManager.getInstance(context).getString("notification.clean.guide.card.position", "BPG7epS", "UNTIME");
                                            if (!isValidPosition(position)) {
                                                position = "UNTIME";
                                            }
                                            cardInfo.position = position;
                                            if ("TOP".equals(cardInfo.position)) {
                                                if (TopCardHolder.isShowing() || TopCardManager.isShowing()) {
                                                    cardInfo = null;
                                                    break;
                                                }
                                            } else if ("UNTIME".equals(cardInfo.position)) {
                                                if (DailyCardManager.isShowing() || TimelineCardQueue.isShowing()) {
                                                    cardInfo = null;
                                                    break;
                                                }
                                            }
                                            Log.d(logTag, "===可以展示通知清理引导卡片====");
                                            if (mCardInfo != null && mCardInfo.callback != null) {// 内置自定义卡片
                                                cardInfo.callback = mCardInfo.callback;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    break;
                case 9:
                    break;
                case 10:
                    break;
                // Needs the feature guide to have been shown, no phone permission, no dismissed
                // flag, the guide switch, a battery switch equal to 1, a count below the limit and
                // enough hours since the last show. No slot check is made for this card.
                case 15:// 电量Consent引导卡片
                    Log.d(logTag, "======电量Consent引导卡片===");
                    if (GdprPermissions.isFeatureGuideShown(context)) {
                        Log.i(logTag, "LockerGDPR getBatteryGuideInfo##hasBatteryPermission: " + GdprPermissions.hasPhonePermission(context));
                        // 没有获取到权限 && 本地卡片没有进行过dismiss && 云控开关开启
                        if (!GdprPermissions.hasPhonePermission(context)
                                && !LockerPrefs.getBoolean(context, "key_is_d_bt_g", false)
                                && isGuideSwitchOn()) {
                            int batteryGuideSwitch = RemoteConfigManager.getInstance(context).getInt("battery.guide.card.switch", "bCaPS8", 1);// 默认开启
                            if (batteryGuideSwitch < 0) {
                                batteryGuideSwitch = 1;
                            }
                            int value = batteryGuideSwitch;
                            Log.i("SequenceCardProp", "LockerGDPR isBatteryGuideCardOpen: " + value + ",result<0时 value =1");
                            if (value == 1) {
                                int cardShowMaxTimes = RemoteConfigManager.getInstance(context).getInt("battery.guide.card.max.times", "QG8asTW", 2);
                                if (cardShowMaxTimes <= 0) {
                                    cardShowMaxTimes = 2;
                                }
                                Log.i("SequenceCardProp", "LockerGDPR getBatteryGuideCardMaxTimes: " + cardShowMaxTimes + ",result<=0时 value =2");
                                int showedTimes = LockerPrefs.getInt(context, "key_bt_gc_s_t", 0);
                                if (showedTimes < cardShowMaxTimes) {
                                    // 上次卡片展示的时间
                                    long lastShowedTime = LockerPrefs.getLong(context, "key_bt_gc_l_sh_t", 0L);
                                    // 判断是否超过间隔时间
                                    long timeInterval = Math.abs(System.currentTimeMillis() - lastShowedTime);
                                    // 卡片实际 展示间隔
                                    int interval = RemoteConfigManager.getInstance(context).getInt("battery.guide.card.interval", "8Pbbx40", 24);
                                    if (interval < 0) {
                                        interval = 24;
                                    }
                                    Log.i("SequenceCardProp", "LockerGDPR getBatteryGuideCardInterval: " + interval + ",result<0时 value =24");
                                    boolean showCard = false;
                                    // A gap exactly equal to the interval does not pass; it must
                                    // be strictly greater.
                                    if (timeInterval > interval * 3600000L) {// 默认每天间隔24小时 换算成毫秒
                                        showCard = true;
                                    }
                                    Log.d(logTag, "======电量Consent引导 卡片 是否超出展示时间间隔===" + showCard);
                                    if (showCard) {
                                        Log.d(logTag, "======电量Consent引导卡片 show===");
                                        cardInfo = new CardInfo();
                                        cardInfo.cardId = cardId;
                                        String position = RemoteConfigManager.getInstance(context).getString("battery.guide.card.position", "OGmAbJz", "UNTIME");
                                        if (!isValidPosition(position)) {
                                            position = "UNTIME";
                                        }
                                        Log.i("SequenceCardProp", "LockerGDPR getBatteryGuideCardPosition: " + position + ",Legal时 value =UNTIME");
                                        cardInfo.position = position;
                                        // The title and subtitle come from GDPR module "FM_269". A
                                        // null module leaves both unset.
                                        GdprModule module = GdprPermissions.getGdprModule(context, "FM_269");
                                        cardInfo = attachGdprModule(cardInfo, module);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // The helper decides everything for this id and returns a card with id 16 or null.
                case 16:// 天气consent引导卡片
                    cardInfo = buildWeatherCard();
                    break;
                // Ids above 500 are looked up as custom cards. Any other id not listed above, such
                // as 11 to 14, gives null.
                default:
                    // Ids above 500 are custom cards looked up in CustomCardCache.
                    if (cardId > 500) {
                        cardInfo = buildCustomCard(cardId);
                    }
            }

            // Logged for every id checked, including those that produce no card.
            Log.d(logTag, "=====check cardId=====" + cardId + "=======cardInfo====" + cardInfo);

            if (null != cardInfo) {
                // Guide, consent and custom cards clear pending as they are returned. Card 2 or 3
                // replaced by the consent card comes back with id 16, so it clears pending too and
                // starts no timer.
                if (!isSupportedCard(cardInfo.cardId)) {
                    pending = false;
                }
                return cardInfo;
            }
        }

        // Every id failed. sequenceIndex now equals the list size, so a later resumed walk resets
        // it to 0.
        pending = false;
        return null;
    }

    /**
     * Runs on the Timer's own thread, starting at once and repeating every 100 ms. It reads
     * shownTime without the lock, so shownTime is set before each call here.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - shownTime >= displayTimeoutMillis) {
                    // onTimeout is synchronized, so this thread waits while a walk or a dismissal
                    // holds the lock.
                    onTimeout();
                }
            }
        }, 0, 100);
    }

    /**
     * Safe to call repeatedly. Nulling the field lets startTimer tell that no timer is running.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the repeating poll so the card loop is started once per timeout. The field is left
     * non-null and is cleared by the next cancelTimer.
     */
    private synchronized void onTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        CardHelper.startCardLoop(context);
    }

    /**
     * Synchronized, so a call made during a walk waits until the walk has finished.
     */
    public final synchronized boolean isPending() {
        return pending;
    }

    /**
     * With isOnlyRelease false after a timed card was shown, the next walk resumes at that same
     * card. For example, card 4 returned at position 1 leaves index 2; this steps it to 1, and the
     * next walk checks card 4 first. Other cards, or isOnlyRelease true, just clear the display
     * state.
     */
    public final synchronized void onCardDismissed(boolean isOnlyRelease) {
        cancelTimer();
        if (cardShown) {// 设置了展示后，在展示过程中，将其释放
            if (!isOnlyRelease) {
                resumeFromIndex = true;
                // Keeps the index from going below zero.
                if (sequenceIndex - 1 >= 0) {
                    sequenceIndex--;
                }
            }
        }
        pending = false;
        cardShown = false;
        shownTime = 0;
    }

    /**
     * Asks for a resume without stepping back, so the next walk continues after the last card
     * returned. For example, index 2 makes the next walk start at list position 2.
     */
    public final synchronized void markInterrupted() {
        cancelTimer();
        resumeFromIndex = true;
        pending = false;
        cardShown = false;
        shownTime = 0;
    }

    /**
     * No timed card means expired at once. Within five minutes of the show the answer is false.
     * After that the display state is cleared and a resume is requested; for example, a check at 4
     * minutes returns false and one at 5 minutes resets and returns true.
     */
    public final synchronized boolean isExpired() {
        if (shownTime == 0) {
            return true;
        }
        if (System.currentTimeMillis() - shownTime < displayTimeoutMillis) { // 未超时，不能展示下一张卡片
            return false;
        }
        // 自动重置
        pending = false;
        cardShown = false;
        shownTime = 0;
        resumeFromIndex = true;
        return true;
    }

    /**
     * Used by ids 2, 3 and 16. It needs the feature guide to have been shown, no usage access, no
     * dismissed flag, the guide switch, a weather guide switch equal to 1, a count below the limit
     * and enough hours since the last show. The card is always built with id 16, whichever case
     * called this.
     */
    private CardInfo buildWeatherCard() {
        CardInfo cardInfo = null;
        Log.d(logTag, "======天气Consent引导卡片===");
        if (GdprPermissions.isFeatureGuideShown(context)) {
            if (!GdprPermissions.hasUsageAccess(context)) {
                if (!LockerPrefs.getBoolean(context, "key_is_d_wt_g", false)) {
                    if (isGuideSwitchOn()) {
                        int weatherGuideSwitch = RemoteConfigManager.getInstance(context).getInt("weather.guide.card.switch", "vPQpc8V", 1);// 默认开启
                        if (weatherGuideSwitch < 0) {
                            weatherGuideSwitch = 1;
                        }
                        int value = weatherGuideSwitch;
                        Log.i("SequenceCardProp", "LockerGDPR isWeatherGuideCardOpen: " + value + ",result<0时 value =1");
                        if (value == 1) {
                            int cardShowMaxTimes = RemoteConfigManager.getInstance(context).getInt("weather.guide.card.max.times", "wa3Vvbd", 2);
                            if (cardShowMaxTimes <= 0) {
                                cardShowMaxTimes = 2;
                            }
                            Log.i("SequenceCardProp", "LockerGDPR getWeatherGuideCardMaxTimes: " + cardShowMaxTimes + ",result<=0时 value =2");
                            int showedTimes = LockerPrefs.getInt(context, "key_wt_gc_s_t", 0);
                            // Negative or zero limits were replaced by 2, so at most 2 shows pass
                            // with the default.
                            if (showedTimes < cardShowMaxTimes) {
                                // 上次卡片展示的时间
                                long lastShowedTime = LockerPrefs.getLong(context, "key_wt_gc_l_sh_t", 0L);
                                // 判断是否超过间隔时间
                                long timeInterval = Math.abs(System.currentTimeMillis() - lastShowedTime);
                                // 卡片实际 展示间隔
                                int interval = RemoteConfigManager.getInstance(context).getInt("weather.guide.card.interval", "cG12sAF", 24);
                                if (interval < 0) {
                                    interval = 24;
                                }
                                Log.i("SequenceCardProp", "LockerGDPR getWeatherGuideCardInterval: " + interval + ",result<0时 value =24");
                                boolean showCard = false;
                                if (timeInterval > interval * 3600000L) {// 默认每天间隔24小时 换算成毫秒
                                    showCard = true;
                                }
                                Log.d(logTag, "======天气GDPR引导 卡片 是否超出展示时间间隔===" + showCard);
                                if (showCard) {
                                    Log.d(logTag, "======天气Consent引导卡片 show===");
                                    cardInfo = new CardInfo();
                                    // Fixed to 16 so the caller's pending check treats it as a
                                    // guide card and not a weather card.
                                    cardInfo.cardId = 16;
                                    String position = RemoteConfigManager.getInstance(context).getString("weather.guide.card.position", "CHS90gl", "UNTIME");
                                    if (!isValidPosition(position)) {
                                        position = "UNTIME";
                                    }
                                    Log.i("SequenceCardProp", "LockerGDPR getWeatherGuideCardPosition: " + position + ",Legal时 value =UNTIME");
                                    cardInfo.position = position;
                                    // The title and subtitle come from GDPR module "FM_271".
                                    GdprModule module = GdprPermissions.getGdprModule(context, "FM_271");
                                    cardInfo = attachGdprModule(cardInfo, module);
                                }
                            }
                        }
                    }
                }
            }
        }
        return cardInfo;
    }

    /**
     * Returns the same object it was given. The subtitle is filled only when a title was found,
     * and both come from the first list entries.
     */
    private static CardInfo attachGdprModule(CardInfo cardInfo, GdprModule module) {
        if (module != null && module.getModuleDesc() != null && !module.getModuleDesc().isEmpty()) {
            cardInfo.title = (String) module.getModuleDesc().get(0);
            if (module.getDataList() != null && !module.getDataList().isEmpty() && module.getDataList().get(0) != null) {
                cardInfo.subtitle = ((GdprModule.ModuleData) module.getDataList().get(0)).desc;
            }
        }
        return cardInfo;
    }

    /**
     * Needs a cached card whose callback reports content ready. Layout type 3 takes its text from
     * the callback. Other layouts either return the cached card, when the callback's JSON is
     * empty, or build a card from the matching entry in that JSON array.
     */
    private CardInfo buildCustomCard(int cardId) {
        CardInfo cardInfo = null;
        // 获取本地缓存的自定义卡片信息
        CardInfo mCardInfo = CustomCardCache.getInfo(cardId);
        Log.d(logTag, cardId + "====cardInfo is null===" + (mCardInfo == null));
        if (mCardInfo != null) {
            Log.d(logTag, "====cardInfo.mCustomCardCallback is null===" + (mCardInfo.callback == null));
        }
        if (mCardInfo != null && mCardInfo.callback != null && (((CardCallback) mCardInfo.callback).isContentReady())) {
            Log.d(logTag, "=====cardInfo.customCardLayoutType====" + mCardInfo.layoutType);
            // Layout type 3 is handled in the else branch below. Every other value takes this
            // path.
            if (mCardInfo.layoutType != 3) {// 不是自定义布局卡片，就是内置自定义卡片
                Log.d(logTag, "===可以展示内置自定义卡片====" + mCardInfo.name);
                String jsonStr = ((CardCallback) mCardInfo.callback).getCardsJson();
                // An empty JSON string means the cached card is used as is, once its images are
                // present.
                if (TextUtils.isEmpty(jsonStr)) {// 不可控制卡片
                    // 先判断本地是否先有卡片下载了，假如没有下载，则不能显示
                    if (!TextUtils.isEmpty(mCardInfo.iconPath) && !ResourceDownloader.isDownloaded(context, mCardInfo.iconPath, false)) {// 还未下载icon
                        Log.d(logTag, "内置自定义卡片需要先下载icon才能显示");
                        return null;
                    }
                    // 大图url
                    if (!TextUtils.isEmpty(mCardInfo.bigIconPath) && !ResourceDownloader.isDownloaded(context, mCardInfo.bigIconPath, false)) {// 还未下载大图
                        Log.d(logTag, "内置自定义卡片需要先下载大图才能显示");
                        return null;
                    }
                    // The object that getInfo returned is itself the result, with no new card
                    // built.
                    cardInfo = mCardInfo;
                } else {
                    // 可控制卡片
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    // A missing id reads as 0, so only an entry whose id equals
                                    // the cached card's id is used.
                                    int jsonCardId = jsonObject.optInt("id", 0);
                                    if (jsonCardId == mCardInfo.cardId) {
                                        String iconUrl = jsonObject.optString("icon", "");
                                        // 大图url
                                        String bigIconUrl = jsonObject.optString("bigicon", "");

                                        // 下载状态为2时表示已下载
                                        if (!TextUtils.isEmpty(iconUrl) && !(ResourceDownloader.getDownloadState(context, iconUrl, 0) == 2)) {// 还未下载icon
                                            Log.d(logTag, "内置自定义卡片需要先下载icon才能显示");
                                            cardInfo = null;
                                            return cardInfo;
                                        }
                                        if (!TextUtils.isEmpty(bigIconUrl) && !(ResourceDownloader.getDownloadState(context, bigIconUrl, 0) == 2)) {// 还未下载大图
                                            Log.d(logTag, "内置自定义卡片需要先下载大图才能显示");
                                            cardInfo = null;
                                            return cardInfo;
                                        }
                                        cardInfo = new CardInfo();
                                        cardInfo.cardId = jsonCardId;
                                        cardInfo.name = jsonObject.optString("name", "");
                                        cardInfo.title = jsonObject.optString("title", "");
                                        cardInfo.subtitle = jsonObject.optString("subtitle", "");
                                        cardInfo.iconPath = iconUrl;
                                        // Priority and flags are set to 0. closable stays false
                                        // and visible stays true, their field defaults.
                                        cardInfo.priority = 0;
                                        cardInfo.bigIconPath = bigIconUrl;
                                        cardInfo.flags = 0;
                                        String position = jsonObject.optString("position", "");
                                        // An empty or unknown position in the JSON falls back to
                                        // the cached card's position.
                                        if (isValidPosition(position)) {
                                            cardInfo.position = position;
                                        } else {// 位置信息不合法，那么使用本地的位置
                                            cardInfo.position = mCardInfo.position;
                                        }
                                        cardInfo.jumpUrl = jsonObject.optString("jumpurl", "");
                                        cardInfo.layoutType = mCardInfo.layoutType;
                                        cardInfo.callback = mCardInfo.callback;
                                        // The first matching entry wins; later entries with the
                                        // same id are ignored.
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {// 自定义布局
                // The title falls back to the cached name when the callback gives none. The
                // position is accepted only if isValidPosition passes.
                Log.d(logTag, "===可以展示自定义布局卡片====" + mCardInfo.name);
                String title = ((CardCallback) mCardInfo.callback).getTitle();
                String position = ((CardCallback) mCardInfo.callback).getPosition();
                String jumpUrl = ((CardCallback) mCardInfo.callback).getJumpUrl();
                cardInfo = new CardInfo();
                cardInfo.cardId = mCardInfo.cardId;
                cardInfo.name = TextUtils.isEmpty(title) ? mCardInfo.name : title;
                if (isValidPosition(position)) {// 位置信息合法
                    cardInfo.position = ((CardCallback) mCardInfo.callback).getPosition();
                } else {// 位置信息不合法，那么使用本地的位置
                    cardInfo.position = mCardInfo.position;
                }
                cardInfo.jumpUrl = jumpUrl;
                cardInfo.layoutType = mCardInfo.layoutType;
                cardInfo.callback = mCardInfo.callback;
                // Only this branch copies the callback's closable answer onto the card.
                cardInfo.closable = ((CardCallback) mCardInfo.callback).isClosable();
            }
            // When the JSON had no matching entry, or failed to parse, the cached card is returned
            // unchanged.
            return cardInfo == null ? mCardInfo : cardInfo;
        }
        return null;
    }

    // 默认开启
    private boolean isGuideSwitchOn() {
        // Master switch for guide cards 1, 6, 7, 8, 15 and the consent card. Negative values fall
        // back to 1, and only 1 means on.
        int isGuideSwitchOn = RemoteConfigManager.getInstance(context).getInt("guide.card.switch", "zGT3Mco", 1);
        if (isGuideSwitchOn < 0) {
            isGuideSwitchOn = 1;
        }
        return (isGuideSwitchOn == 1);
    }

    // 场景卡片开关
    private boolean isBoostSwitchOn() {
        // Gates cards 2, 3 and 4, using the config manager's own reading of its scene-card switch.
        return RemoteConfigManager.getInstance(context).isSceneCardSwitchOn();
    }

    /**
     * 判断卡片位置信息是否合法
     */
    public static boolean isValidPosition(String position) {
        // Case-sensitive: exactly "TOP", "UNTIME" or "TIMELINE". Null, empty or any other text is
        // rejected.
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        if ("TOP".equals(position)) {
            return true;
        }
        if ("UNTIME".equals(position)) {
            return true;
        }
        if ("TIMELINE".equals(position)) {
            return true;
        }
        return false;
    }

    /**
     * Leaves resumeFromIndex as it is, so a pending resume then starts at position 0.
     */
    public final synchronized void resetIndex() {
        sequenceIndex = 0;
    }

    /** Cards are on at all (the locker's card switch). */
    public final boolean isEnabled() {
        return CardSwitchManager.getInstance(context).isCardEnabled();
    }

    /** A card of the last walk is still being built, so no new walk starts. */
    public final boolean isCustomCard() {
        // Returns the same value as isPending. It is true from the start of a walk, and after a
        // walk that returned card 2, 3 or 4 until dismissal, interruption or expiry.
        return isPending();
    }

    /** The next card of the walk, or null. */
    public final CardInfo getCurrentCard() {
        // Not a plain getter: each call runs a full walk, which moves the index, changes pending
        // and may start the timer.
        return getCardsJson();
    }

    /**
     * Mutable holder with public fields. visible starts true, and every other field starts at
     * zero, false or null until a case fills it.
     */
    public static final class CardInfo {
        public boolean closable; // 是否可关闭
        public boolean focusable;
        /**
         * Ids 2, 3 and 4 are the timed cards; ids above 500 are looked up as custom cards.
         */
        public int cardId;
        public String name;
        public String title; // 标题
        public String subtitle; // 摘要
        public String iconPath;
        public boolean visible = true;

        /**
         * Cards built from remote properties or custom JSON pass isValidPosition or fall back. The
         * weather and boost positions are used as the config getters return them.
         */
        public String position; // 优先展示的位置
        public String jumpUrl;
        public int priority;
        public boolean sticky;
        /**
         * buildCustomCard treats 3 as a custom layout that takes its text from the callback.
         */
        public int layoutType;
        public View view; // 需要展示的卡片的布局
        public int flags;

        public String bigIconPath;// 内置自定义卡片大图url
        public CardCallback callback;// 内置自定义卡片的可控相关的回调对象
    }

    /**
     * Hooks a custom card exposes to this class. Here getCardsJson, isContentReady, isClosable,
     * getPosition, getJumpUrl, getTitle, isGuideEnabled and isFeatureOpened are called.
     */
    public interface CardCallback {

        // 获取自定义卡片信息的json数据
        public String getCardsJson();

        public void setData(String data);

        /**
         * buildCustomCard returns null for the card until this is true.
         */
        public boolean isContentReady();

        /**
         * Read only for layout type 3 cards.
         */
        public boolean isClosable();// 判定卡片是否支持关闭

        public View getView();

        /**
         * Used only when isValidPosition accepts it; otherwise the cached position is kept.
         */
        public String getPosition();

        public String getJumpUrl();

        public String getTitle();

        /**
         * Together with isFeatureOpened returning false, this lets guide cards 6, 7 and 8 be
         * offered.
         */
        public boolean isGuideEnabled();

        /**
         * A true answer holds back guide cards 6, 7 and 8.
         */
        public boolean isFeatureOpened();

        public void refresh();

        public boolean isContentLoading();

        public String getSubtitle();

        public boolean isShowing();

        public boolean isCustomCard();

        /** The card's open button was tapped; jumpUrl is the card's jump url. */
        default void onOpen(String jumpUrl) {
        }

        /** The card's accept button was tapped. */
        default void onAccept() {
        }
    }
}
