/*
 * Decides when to remind the user about the game, using the remote settings in ReminderConfig.
 * Both methods run the same test: the settings must be valid, the expiry date must not have
 * passed, and the local time must fall between the start and end times. isInRemindWindow only
 * answers and records a lock-screen reminder for today. showRemind also enforces once per day,
 * then shows a notification or a dialog activity and records the normal reminder date. Malformed
 * times or dates make either method do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.millionaire.MBRemindInfoBean;
import com.selvivo.millionaire.RemindDialogActivity;

import java.util.Calendar;

public class RemindScheduler {

    private Context context;
    /**
     * Lazily created singleton holding the application context, so it is not tied to any activity.
     */
    private static RemindScheduler instance;

    private RemindScheduler() {
        context = SuperBrowserApplication.appContext;
    }

    public static RemindScheduler getInstance() {
        if (instance == null) {
            synchronized (RemindScheduler.class) {
                if (instance == null) {
                    instance = new RemindScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 当前的时间是否落入解锁屏提醒的时间范围内
     */
    public static boolean isInRemindWindow() {
        MBRemindInfoBean info = ReminderConfig.getInstance().getRemindInfo();
        if (info.isValidInfo()) {
            try {
                if (ReminderUtils.isDateValid(info)) {
                    Calendar calendar = Calendar.getInstance();
                    ProgressCounts startTime = ReminderUtils.parseTime(info.getTimeStart());
                    // An empty start or end time makes parseTime return null, which means there is
                    // no window.
                    if (startTime == null) return false;
                    ProgressCounts endTime = ReminderUtils.parseTime(info.getTimeEnd());
                    if (endTime == null) return false;
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // The hour test includes both ends, and minutes matter only on the boundary
                    // hours. For a 09:30 to 21:15 window, 09:10 fails, 09:45 and 14:00 pass, and
                    // 21:20 fails. A window whose end hour is below its start hour never matches.
                    boolean isTimeMatch = (hour >= startTime.fourth && hour <= endTime.fourth);
                    if (isTimeMatch) {
                        int minute = calendar.get(Calendar.MINUTE);
                        boolean isTimeLessThanStartMinute = (hour == startTime.fourth && minute < startTime.fifth);
                        boolean isTimeGreaterThanEndMinute = (hour == endTime.fourth && minute > endTime.fifth);
                        isTimeMatch = !(isTimeLessThanStartMinute || isTimeGreaterThanEndMinute);
                    }
                    if (isTimeMatch) {
                        // Returning true also records today as lock-screen reminded, so this query
                        // has a side effect.
                        ReminderUtils.markLockerRemindedToday();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * isForce skips only the once-per-day check. Support, settings validity, the date and the time
     * window still apply.
     */
    public final void showRemind(boolean isForce) {
        if (!MillionaireReminder.isSupported()) {
            return;
        }
        if (ReminderUtils.isRemindedToday() && !isForce) {
            return;
        }
        MBRemindInfoBean info = ReminderConfig.getInstance().getRemindInfo();
        if (info.isValidInfo()) {
            try {
                if (ReminderUtils.isDateValid(info)) {
                    Calendar calendar = Calendar.getInstance();
                    ProgressCounts startTime = ReminderUtils.parseTime(info.getTimeStart());
                    if (startTime == null) return;
                    ProgressCounts endTime = ReminderUtils.parseTime(info.getTimeEnd());
                    if (endTime == null) return;
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    boolean isTimeMatch = (hour >= startTime.fourth && hour <= endTime.fourth);
                    if (isTimeMatch) {
                        int minute = calendar.get(Calendar.MINUTE);
                        boolean isTimeLessThanStartMinute = (hour == startTime.fourth && minute < startTime.fifth);
                        boolean isTimeGreaterThanEndMinute = (hour == endTime.fourth && minute > endTime.fifth);
                        isTimeMatch = !(isTimeLessThanStartMinute || isTimeGreaterThanEndMinute);
                    }
                    if (isTimeMatch) {
                        if (info.getStyle() == 1) {
                            //通知栏
                            final PushNotifier notifier = new PushNotifier(context);
                            final NotificationInfo notificationInfo = new NotificationInfo();
                            notificationInfo.type = 400;
                            notificationInfo.title = info.getTitle();
                            notificationInfo.content = info.getDesc();
                            notificationInfo.imageUrl = info.getImageUrl();
                            notificationInfo.url = "https://millionaire.example/index.html";
                            notificationInfo.description = "description_local_notification";
                            // The notification is first shown without an image. If an image URL is
                            // set, it is posted again under the same id 100000 once the bitmap has
                            // loaded.
                            notifier.showNotification(100000, notificationInfo, null);
                            if (!TextUtils.isEmpty(notificationInfo.imageUrl)) {
                                ImageRequest.with(context.getApplicationContext()).load(notificationInfo.imageUrl).asBitmap().into(new ImageLoadCallback() {
                                    @Override
                                    public void onResourceReady(Object data, ImageLoadResult result) {
                                        notifier.showNotification(100000, notificationInfo, (Bitmap) data);
                                    }
                                });
                            }
                        } else {
                            //弹窗形式
                            RemindDialogActivity.show(context, info);
                        }
                        // Recorded after either style is shown, so a second non-forced call on the
                        // same day returns early.
                        ReminderUtils.markRemindedToday();
                    }
                }
            } catch (NumberFormatException e) {
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
}
