/*
 * Schedules local quiz reminder notifications from start times supplied by the A/B config.
 * refreshSchedule loads the notification text, a sorted list of start times and the reminder
 * timing into static fields. scheduleNextAlarm turns those fields into one exact alarm for the
 * receiver. checkAndNotify decides whether a notification is due now; if so, it shows it, stores
 * the push time and schedules the next alarm. The push time stored in the browser_push preferences
 * keeps one start time from being announced twice in the same phase, and no times exist until
 * refreshSchedule has run.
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
import android.util.Log;

import com.selvivo.browser.service.CoreService;
import com.selvivo.millionaire.MillionaireReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class MillionaireHelper {
    public static String notificationTitle = "";
    public static String notificationContent = "";
    public static String notificationImageUrl = "";
    private static String scheduleText = "";
    /**
     * The notification is first due this many minutes before a start and again
     * remindIntervalMinutes before it; refreshSchedule keeps ahead strictly greater than interval.
     */
    private static int remindAheadMinutes = 10;
    private static int remindIntervalMinutes = 1;
    /**
     * Window in minutes before a start time in which shouldShowLockerNotify answers true.
     */
    private static int lockerNotifyMinutes = 10;
    /**
     * Absolute start times in epoch milliseconds, sorted ascending; null until the first
     * refreshSchedule.
     */
    private static ArrayList<Long> scheduleTimes;
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Requires the remote feature flag and excludes devices on API level 15.
     */
    public static boolean isEnabled() {
        return NeptuneConfig.getInstance().neptuneSupportMillionaire && Build.VERSION.SDK_INT != 15;
    }

    /**
     * Reloads text, schedule and timing from the A/B config, falling back to string resources for
     * title and content. When disabled it only cancels the shown notification and leaves earlier
     * values in place.
     */
    public static void refreshSchedule(Context context) {
        if (!isEnabled()) {
            cancelNotification(context);
            return;
        }
        notificationTitle = AbTestConfig.getString("mG0bINo", context.getResources().getString(R.string.notification_millionaire_title));
        notificationContent = AbTestConfig.getString("haE4HuS", context.getResources().getString(R.string.notification_millionaire_msg));
        notificationImageUrl = AbTestConfig.getString("VqNwyv", "");
        scheduleText = AbTestConfig.getString("UPANR52", "");
        if (scheduleTimes == null) {
            scheduleTimes = new ArrayList<>();
        } else {
            scheduleTimes.clear();
        }
        // Entries are separated by #, and an entry that fails to parse is dropped without aborting
        // the rest of the list.
        for (String scheduleTime : scheduleText.split("#")) {
            Date date = null;
            try {
                date = dateFormat.parse(scheduleTime);
            } catch (ParseException ignored) {
            }
            if (null != date) {
                scheduleTimes.add(date.getTime());
            }
        }
        // Sorted so the scans below can take the first future time as the next start.
        Collections.sort(scheduleTimes);

        lockerNotifyMinutes = (int) AbTestConfig.getLong("DHC3ckN", 10L);

        // Read as "ahead,interval" in minutes. For example, "5,2" is accepted, while "2,5", "0,1",
        // a single number or non-numeric parts all reset the values to 10 and 1.
        String intervalString = AbTestConfig.getString("NaxRsKe", "10,1");
        String[] splits = intervalString.split(",");
        if (splits.length == 2) {
            try {
                // These locals shadow the static fields, so the assignments below must qualify
                // them with the class name.
                int remindAheadMinutes = Integer.parseInt(splits[0].trim());
                int remindIntervalMinutes = Integer.parseInt(splits[1].trim());
                if (remindAheadMinutes > 0 && remindIntervalMinutes > 0 && remindAheadMinutes > remindIntervalMinutes) {
                    MillionaireHelper.remindAheadMinutes = remindAheadMinutes;
                    MillionaireHelper.remindIntervalMinutes = remindIntervalMinutes;
                } else {
                    MillionaireHelper.remindAheadMinutes = 10;
                    MillionaireHelper.remindIntervalMinutes = 1;
                }
            } catch (Exception ignored) {
                MillionaireHelper.remindAheadMinutes = 10;
                MillionaireHelper.remindIntervalMinutes = 1;
            }
        } else {
            MillionaireHelper.remindAheadMinutes = 10;
            MillionaireHelper.remindIntervalMinutes = 1;
        }
    }

    /**
     * Replaces the pending alarm with one for the first future start that still needs a
     * notification. Worked with ahead 10, interval 1 and a 20:00 start: at 19:45 the alarm is set
     * for 19:50. At 19:55 it fires now if nothing was pushed since 19:50, else at 19:59. At
     * 19:59:30 it fires now unless a push happened at or after 19:59, in which case the next start
     * time is tried.
     */
    public static void scheduleNextAlarm(Context context) {
        if (!isEnabled()) return;
        // Cancelled first so that, when no next time is found, no stale alarm is left behind.
        cancelAlarm(context);
        long notifyAlarmTime = -1;
        if (scheduleTimes != null && scheduleTimes.size() != 0) {
            long now = System.currentTimeMillis();
            for (long time : scheduleTimes) {
                if (now <= time) {
                    long lastPushTime = PrefsReader.getLong(context,
                            "browser_push", "sp_key_millionaire_local_push_time", 0L);
                    if (time - now >= remindAheadMinutes * 60 * 1000) {
                        notifyAlarmTime = time - remindAheadMinutes * 60 * 1000;
                        break;
                    } else if (time - now >= remindIntervalMinutes * 60 * 1000) {
                        if (lastPushTime < time - remindAheadMinutes * 60 * 1000) {
                            // not pushed in this round yet: fire right away
                            notifyAlarmTime = now;
                            break;
                        }
                        notifyAlarmTime = time - remindIntervalMinutes * 60 * 1000;
                        break;
                    } else if (lastPushTime >= time - remindIntervalMinutes * 60 * 1000) {
                        // The final reminder for this start was already sent, so the loop moves on
                        // to the next start time.
                        continue;
                    }
                    notifyAlarmTime = now;
                    break;
                }
            }
        }
        if (notifyAlarmTime != -1) {
            setNotifyAlarm(context, notifyAlarmTime);
        }
    }

    /**
     * True when any upcoming start lies within lockerNotifyMinutes of now. With the default 10, a
     * start 8 minutes away gives true and one 12 minutes away gives false.
     */
    public static boolean shouldShowLockerNotify() {
        if (!isEnabled()) return false;
        if (null == scheduleTimes || scheduleTimes.size() == 0) {
            Log.i("MillionaireHelper", "shouldShowLockerNotify: sOrderScheduleList没有数据");
            return false;
        }
        long now = System.currentTimeMillis();
        try {
            for (long time : scheduleTimes) {
                if (now <= time && time - now <= lockerNotifyMinutes * 60 * 1000) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Sets an exact wake-up alarm for the receiver, carrying the alarm time as an extra. Request
     * code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new alarm replaces the
     * previous one. Returns false only when no AlarmManager is obtained.
     */
    private static boolean setNotifyAlarm(Context context, long alarmTime) {
        Intent intent = new Intent(context, MillionaireReceiver.class);
        intent.putExtra("key_next_activity_time", alarmTime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (alarmManager != null) {
            // setExactAndAllowWhileIdle also fires during Doze on API 23 and later. set became
            // inexact from API 19, so setExact is used there, and older devices fall back to set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime,
                        pendingIntent);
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
     * Looks up the PendingIntent with the same request code and target without creating one;
     * extras take no part in that match, so it finds the alarm whatever time it carries. Returns
     * false when nothing is pending.
     */
    private static boolean cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100,
                new Intent(context, MillionaireReceiver.class), PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Exception ignored) {
        }
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            return true;
        }
        return false;
    }


    /**
     * Posts the notification at once without an image. If an image URL is configured, it posts
     * again under the same id 100000 with the loaded bitmap, replacing the first.
     */
    public static void showNotification(Context context) {
        final PushNotifier pushNotifier = new PushNotifier(context);
        final NotificationInfo info = new NotificationInfo();
        info.type = 400;
        info.title = notificationTitle;
        info.content = notificationContent;
        info.imageUrl = notificationImageUrl;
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
     * Removes the notification that showNotification posts under id 100000.
     */
    public static boolean cancelNotification(Context context) {
        NotificationManager notificationManager = null;
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception ignored) {
        }
        if (notificationManager != null) {
            notificationManager.cancel(100000);
            return true;
        }
        return false;
    }

    /**
     * Reloads the configuration and, when enabled, starts CoreService with the update action.
     */
    public static void refreshAndNotify(Context context) {
        refreshSchedule(context);
        if (isEnabled()) {
            Intent coreIntent = new Intent(context, CoreService.class);
            coreIntent.setAction("com.selvivo.browser.update.millionaire.notification");
            context.startService(coreIntent);
        }
    }

    /**
     * Pushes the locker-notify decision to the timeline card and also returns it.
     */
    public static boolean checkLockerNotify(Context context) {
        boolean shouldShowLockerNotify = shouldShowLockerNotify();
        CardHelper.refreshTimelineCard(context, shouldShowLockerNotify);
        return shouldShowLockerNotify;
    }

    public static void reschedule(Context context) {
        scheduleNextAlarm(context);
    }

    /**
     * Only the first upcoming start is judged unless its last reminder was already sent. A start
     * at least ahead minutes away ends the check. Between interval and ahead minutes away, it
     * notifies only if no push happened at or after the ahead point. Inside the last interval, it
     * notifies if no push happened at or after the interval point; otherwise it tries the next
     * start.
     */
    public static void checkAndNotify(Context context) {
        if (isEnabled()) {
            boolean needToNotify = false;
            if (scheduleTimes != null && scheduleTimes.size() != 0) {
                long now = System.currentTimeMillis();
                for (long time : scheduleTimes) {
                    if (now <= time) {
                        long lastPushTime = PrefsReader.getLong(context,
                                "browser_push", "sp_key_millionaire_local_push_time", 0L);
                        if (time - now < remindAheadMinutes * 60 * 1000) {
                            if (time - now >= remindIntervalMinutes * 60 * 1000) {
                                if (lastPushTime < time - remindAheadMinutes * 60 * 1000) {
                                    needToNotify = true;
                                    break;
                                }
                            } else if (lastPushTime < time - remindIntervalMinutes * 60 * 1000) {
                                needToNotify = true;
                                break;
                            } else {
                                continue;
                            }
                        }
                        // Reached when the start is still too far ahead, or when this phase was
                        // already announced; scanning stops.
                        break;
                    }
                }
            }
            if (needToNotify) {
                long now = System.currentTimeMillis();
                showNotification(context);
                // Written before scheduleNextAlarm runs, because that method reads this value to
                // choose the next phase.
                PrefsReader.putLong(context,
                        "browser_push", "sp_key_millionaire_local_push_time", now);
                scheduleNextAlarm(context);
            }
        }
    }
}
