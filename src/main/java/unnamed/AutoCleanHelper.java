/*
 * Receives the result of a running-process scan and turns it into a booster card for the battery
 * locker screen. The constructor builds a ProcessCleaner that reports back to this object.
 * LockerHandler starts that scan on message 261. onScanFinished then drops whitelisted processes
 * and fills a BoosterInfo; on a functional locker it also caches the card and may post it over
 * EventBus.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public final class AutoCleanHelper implements ProcessCleaner.ScanListener {
    /**
     * Package-private so LockerHandler can call startScan on it directly.
     */
    ProcessCleaner scanner;
    private Context context;

    public AutoCleanHelper(Context c) {
        context = null;
        context = c.getApplicationContext();
        scanner = new ProcessCleaner(context, this);
    }

    @Override
    public final void onScanFinished(long canfreedmemory, int canfreedprocess, List<ProcessRunningInfo> list) {
        Context context = this.context;
        Log.i("AutoCleanHelper", "onScanFinished canFreedmemory=" + canfreedmemory + ";canFreedProcessCount=" + canfreedprocess);
        List<ProcessRunningInfo> cleanableProcesses = new ArrayList<>();
        // A null or empty list yields an empty card list, which leads to the nothing-to-boost
        // title below.
        if (list != null && list.size() > 0) {
            for (ProcessRunningInfo processRunningInfo : list) {
                if (processRunningInfo != null && !processRunningInfo.isWhiteApp()) {
                    cleanableProcesses.add(processRunningInfo);
                }
            }
        }
        int size = cleanableProcesses.size();
        LockerManager lockerManager = LockerManager.getInstance(this.context);
        // Without a locker window there is nowhere to show the card, so the result is dropped
        // after a warning.
        if (lockerManager.isBatteryLockerReady()) {
            Log.d("AutoCleanHelper", "onScanFinished 通知UI展示扫描界面。提醒用户清理。");
            BoosterInfo boosterInfo = new BoosterInfo(context);
            boosterInfo.count = size;
            boosterInfo.setProcesses(cleanableProcesses);
            boosterInfo.iconResId = R.drawable.locker_booster;
            boosterInfo.pluggedIn = BatteryLockerConfig.getInstance(context).pluggedIn;
            if (size <= 0) {
                boosterInfo.title = context.getString(R.string.boost_app_nothing);
            } else {
                boosterInfo.title = context.getString(R.string.locker_booster_not_charging_title, Integer.valueOf(size));
            }
            boosterInfo.buttonText = context.getString(R.string.locker_booster_charging_lable);
            GuideCardSequence.CardInfo cardInfo = new GuideCardSequence.CardInfo();
            cardInfo.cardId = 4;
            cardInfo.position = RemoteConfigManager.getInstance(this.context).getPosition();
            boosterInfo.cardInfo = cardInfo;
            if (CardSwitchManager.getInstance(this.context).isFunctionalLocker()) {
                CardHelper.cacheAsyncCard(cardInfo, boosterInfo);
                // The card is cached either way; the event is posted only while isWindowShown
                // reports false.
                if (!LockerManager.getInstance(this.context).isWindowShown()) {
                    EventBus.getDefault().post(new EventMessage(383, boosterInfo));
                }
            }
            GuideCardSequence.getInstance(context).onCardDismissed(true);
            return;
        }
        Log.w("AutoCleanHelper", "onScanFinished 没有锁屏界面。");
    }
}
