/*
 * Schedules quiz reminders and a floating-window prompt from times of day in the remote reminder
 * config. refreshSchedule loads text and timing, and parseSchedule expands each time into its
 * occurrences today and tomorrow. scheduleNextAlarm sets an exact alarm for the reminder receiver
 * under request code 100, and scheduleFloatAlarm sets one for the float receiver under request
 * code 101. checkAndNotify shows the notification when the next start is near, then calls
 * dispatchFloatWindow, which either schedules the float alarm or broadcasts a hide request. All
 * state is static and stays empty until refreshSchedule has run.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.selvivo.browser.service.CoreService;
import com.selvivo.millionaire.MBRemindInfoBean;
import com.selvivo.millionaire.MainProcessReceiver;
import com.selvivo.millionaire.MillionaireFloatReceiver;
import com.selvivo.millionaire.MillionaireReceiverV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 答题相关提醒。
 * millionaire.remind.ahead.interval：答题开始前多少分钟提醒用户，单位：分钟。
 */
public final class MillionaireReminder {
    public static String remindTitle = "";
    public static String remindContent = "";
    public static String remindImageUrl = "";
    private static String scheduleText = "";
    /**
     * Minutes before a start at which the notification becomes due; it is 10 when the config value
     * is missing or not a number.
     */
    private static int aheadMinutes = 10;
    /**
     * Occurrences of each configured time today and tomorrow, in epoch milliseconds, sorted
     * ascending.
     */
    private static ArrayList<Long> scheduleTimes;
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Only devices on API level 15 are excluded; no config flag is checked.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT != 15;
    }

    /**
     * Reloads text, times and lead time from ReminderConfig; on unsupported devices it only
     * cancels the notification.
     */
    public static void refreshSchedule(Context context) {
        if (!isSupported()) {
            cancelNotification(context);
            return;
        }
        remindTitle = ReminderConfig.getInstance().getTitle();
        remindContent = ReminderConfig.getInstance().getDesc();
        remindImageUrl = ReminderConfig.getInstance().getImageUrl();
        scheduleText = ReminderConfig.getInstance().get("millionaire.remind.schedule", "");
        parseSchedule(scheduleText);
        // Any parse failure, including the empty default for a missing key, falls back to 10
        // minutes.
        try {
            aheadMinutes = Integer.parseInt(ReminderConfig.getInstance().get("millionaire.remind.ahead.interval", ""));
        } catch (Exception ignored) {
            aheadMinutes = 10;
        }
    }

    /**
     * Cancels the pending reminder alarm first, so no stale alarm remains when getNextRemindTime
     * finds nothing.
     */
    public static void scheduleNextAlarm(Context context) {
        if (!isSupported()) return;
        cancelAlarm(context);
        long notifyAlarmTime = getNextRemindTime(context);
        if (notifyAlarmTime != -1) {
            setNotifyAlarm(context, notifyAlarmTime);
        }
    }

    /**
     * Returns the reminder point for the first future start that is still at least aheadMinutes
     * away, or -1 if there is none. Nearer starts are passed over: with aheadMinutes 10, at 19:55
     * a 20:00 start is skipped and a 21:30 start yields 21:20.
     */
    private static long getNextRemindTime(Context context) {
        if (scheduleTimes == null || scheduleTimes.size() == 0) {
            return -1L;
        }
        long nextReminderTime = -1;
        long now = System.currentTimeMillis();
        try {
            for (long time : scheduleTimes) {
                if (now <= time) {
                    PrefsReader.getLong(context,
                            "browser_push", "sp_key_millionaire_local_push_time", 0L);
                    if (time - now >= aheadMinutes * 60 * 1000) {
                        nextReminderTime = time - aheadMinutes * 60 * 1000;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return nextReminderTime;
    }

    /**
     * Rebuilds the list only when ReminderUtils accepts the remind info's dates. If it rejects
     * them or throws, the previous list is kept unchanged. Each #-separated time is joined to
     * today's and tomorrow's date, so "20:00#21:30" yields four entries and a next start exists
     * even after today's last one has passed. Times that fail to parse are dropped.
     */
    private static void parseSchedule(String scheduleText) {
        MBRemindInfoBean mMBRemindInfoBean = ReminderConfig.getInstance().getRemindInfo();
        try {
            if (!ReminderUtils.isDateValid(mMBRemindInfoBean)) return;
        } catch (Exception e) {
            return;
        }
        if (scheduleTimes == null) {
            scheduleTimes = new ArrayList<>();
        } else {
            scheduleTimes.clear();
        }
        String[] scheduleTime = scheduleText.split("#");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String curDateStr = formatter.format(curDate);

        Calendar cal = new GregorianCalendar();
        cal.setTime(curDate);
        // Calendar.add rolls over the month and year, so tomorrow is computed correctly at month
        // and year ends.
        cal.add(Calendar.DATE, 1);
        String nextDateStr = formatter.format(cal.getTime());

        for (String time : scheduleTime) {
            String timeTodayStr = curDateStr + " " + time;
            String timeNextStr = nextDateStr + " " + time;
            Date date = null;
            Date date_next = null;
            try {
                date = dateFormat.parse(timeTodayStr);
                date_next = dateFormat.parse(timeNextStr);
            } catch (ParseException ignored) {
            }
            if (null != date) {
                scheduleTimes.add(date.getTime());
            }
            if (date_next != null) {
                scheduleTimes.add(date_next.getTime());
            }
        }
        Collections.sort(scheduleTimes);
    }

    /**
     * Exact wake-up alarm for the reminder receiver; request code 100 with FLAG_UPDATE_CURRENT
     * makes each call replace the previous alarm. Returns false only when no AlarmManager is
     * obtained.
     */
    private static boolean setNotifyAlarm(Context context, long alarmTime) {
        Intent intent = new Intent(context, MillionaireReceiverV2.class);
        intent.putExtra("key_next_activity_time", alarmTime);
        // 设置预约通知的接受器。type：100
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (null != alarmManager) {
            // The SDK checks pick the most exact call available: Doze-exempt on API 23 and later,
            // setExact from API 19, and plain set before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置运行模式为: Doze模式下的精确定时
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the pending reminder alarm by request code and target without creating one; returns
     * false when none is pending.
     */
    private static boolean cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, new Intent(context, MillionaireReceiverV2.class), PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (null != alarmManager && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            return true;
        }
        return false;
    }


    /**
     * Posts the notification right away without a picture, then reposts it under the same id
     * 100000 once the configured image has loaded.
     */
    public static void showNotification(Context context) {
        final PushNotifier pushNotifier = new PushNotifier(context);
        final NotificationInfo info = new NotificationInfo();
        info.type = 400;
        info.title = remindTitle;
        info.content = remindContent;
        info.imageUrl = remindImageUrl;
        info.url = "https://quiz.example/index.html";
        info.description = "description_local_notification";
        pushNotifier.showNotification(100000, info, null);
        if (!TextUtils.isEmpty(info.imageUrl)) {
            ImageRequest.get(context.getApplicationContext()).load(info.imageUrl)
                    .asBitmap().into(new ImageLoadCallback<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap result, ImageLoadResult resultCode) {
                    pushNotifier.showNotification(100000, info, result);
                }
            });
        }
    }

    /**
     * Clears the notification that showNotification posts under id 100000.
     */
    private static boolean cancelNotification(Context context) {
        NotificationManager notificationManager = null;
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception ignored) {
        }
        if (null != notificationManager) {
            notificationManager.cancel(100000);
            return true;
        }
        return false;
    }

    /**
     * Reloads the schedule and, on supported devices, starts CoreService with the update action.
     */
    public static void refreshAndNotify(Context context) {
        refreshSchedule(context);
        if (isSupported()) {
            Intent coreIntent = new Intent(context, CoreService.class);
            coreIntent.setAction("com.selvivo.browser.update.millionaire.notification");
            context.startService(coreIntent);
        }
    }

    /**
     * 下一场答题开始前半小时内显示悬浮层。
     *
     * @return 返回悬浮层是否显示
     */
    private static boolean shouldShowFloatWindow() {
        if (!MillionaireFloatManager.getInstance().shouldShow()) {
            return false;
        }
        if (null == scheduleTimes || scheduleTimes.size() == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // 每次判断的时候刷新一下 scheduleTimes 的数据，保证数据是实时的。
        parseSchedule(scheduleText);
        // Only the first future start counts: the result is true when it is under 1800000 ms, that
        // is 30 minutes, away.
        for (long time : scheduleTimes) {
            if (now <= time) {
                return (time - now) < 1800000L;
            }
        }
        return false;
    }

    /**
     * 检测并执行通知和悬浮窗显示
     */
    public static void checkAndNotify(Context context) {
        // Notifies when the first upcoming start is less than aheadMinutes away; later starts are
        // not checked.
        if (isSupported()) {
            boolean needToNotify = false;
            if (scheduleTimes != null && scheduleTimes.size() != 0) {
                long now = System.currentTimeMillis();
                for (long time : scheduleTimes) {
                    if (now <= time) {
                        if (time - now < aheadMinutes * 60 * 1000) {
                            needToNotify = true;
                        }
                        break;
                    }
                }
            }
            if (needToNotify) {
                long now = System.currentTimeMillis();
                showNotification(context);
                scheduleNextAlarm(context);
            }
        }
        // Runs even on unsupported devices and when no notification was due, since
        // dispatchFloatWindow makes its own support check.
        dispatchFloatWindow(context);
    }

    /**
     * When a start is within 30 minutes, showing the window is left to the float alarm. Otherwise
     * the main-process receiver is told to hide it, with false under the show key.
     */
    public static void dispatchFloatWindow(Context context) {
        if (isSupported()) {
            if (shouldShowFloatWindow()) {
                // 悬浮窗显示逻辑交给Alarm
                scheduleFloatAlarm(context);
            } else {
                // 隐藏浮层
                Intent intent = new Intent(context, MainProcessReceiver.class);
                intent.putExtra("key_show_float_window_in_main_process", false);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Replaces the float alarm. Inside the 30-minute window it fires now; otherwise it fires 30
     * minutes before the next start, so a 20:00 start seen at 19:10 gives 19:30.
     */
    private static void scheduleFloatAlarm(Context context) {
        if (!isSupported()) return;
        cancelFloatAlarm(context);
        long showFloatAlarmTime = -1;
        if (scheduleTimes != null && scheduleTimes.size() != 0) {
            long now = System.currentTimeMillis();
            for (long time : scheduleTimes) {
                if (now <= time) {
                    if (time - now < 1800000L) {
                        // already inside the window: fire right away
                        showFloatAlarmTime = now;
                        break;
                    } else {
                        showFloatAlarmTime = time - 1800000L;
                        break;
                    }
                }
            }
        }
        if (showFloatAlarmTime != -1) {
            setFloatAlarm(context, showFloatAlarmTime);
        }
    }

    /**
     * The float alarm carries both its firing time and the next start time. Its own receiver and
     * request code 101 keep it apart from the reminder alarm, so setting one never replaces the
     * other.
     */
    private static boolean setFloatAlarm(Context context, long alarmTime) {
        //设置悬浮窗显示时间点的闹钟
        Intent intent = new Intent(context, MillionaireFloatReceiver.class);
        intent.putExtra("key_next_activity_time", alarmTime);
        intent.putExtra("key_next_match_time", getNextMatchTime());
        // 设置预约通知的接受器。type：101
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (null != alarmManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels only the float alarm, found by request code 101 and its receiver, without creating
     * one.
     */
    private static boolean cancelFloatAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101, new Intent(context, MillionaireFloatReceiver.class), PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (null != alarmManager && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            return true;
        }
        return false;
    }

    /**
     * Always reschedules the reminder alarm, and reschedules the float alarm only when the float
     * manager allows showing it.
     */
    public static void reschedule(Context context) {
        scheduleNextAlarm(context);
        if (MillionaireFloatManager.getInstance().shouldShow()) {
            scheduleFloatAlarm(context);
        }
    }

    /**
     * First start at or after now, or -1 when none remains.
     */
    private static long getNextMatchTime() {
        if (scheduleTimes != null && scheduleTimes.size() != 0) {
            long now = System.currentTimeMillis();
            for (long time : scheduleTimes) {
                if (now <= time) {
                    return time;
                }
            }
        }
        return -1;
    }

    /**
     * On supported devices, asks RemindScheduler whether the reminder window is open; on
     * unsupported devices the answer is false. Either way, the answer is pushed to the timeline
     * card and returned.
     */
    public static boolean updateFloatWindow(Context context) {
        boolean showEntrance;
        if (!isSupported()) {
            showEntrance = false;
        } else {
            RemindScheduler.getInstance();
            showEntrance = RemindScheduler.isInRemindWindow();
        }
        CardHelper.refreshTimelineCard(context, showEntrance);
        return showEntrance;
    }
}
