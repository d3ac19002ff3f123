/*
 * Static helpers for the game's reminders. They build the login cookie for API requests, open
 * system screens, send a broadcast, check the top activity, and parse the reminder time and
 * expiry-date settings. Three per-day markers (reminder, lock-screen reminder and floating button)
 * are stored as yyyy-MM-dd strings in both SettingsCache and LogicPrefs. The two isXToday checks
 * compare today's date with the value cached in SettingsCache.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvivo.millionaire.CoreProcessReceiver;
import com.selvivo.millionaire.MBRemindInfoBean;
import com.selvivo.millionaire.MillionAireActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设置提醒帮助类
 */

public final class ReminderUtils {

    /**
     * Returns a new mutable list of four host entries on each call.
     */
    public static List<String> getHosts() {
        List<String> list = new ArrayList<>();
        list.add("millionaire.example");
        list.add("check-millionaire.example");
        list.add("test.fe.example/preview/millionaire");
        list.add("qa-fe.example/act/millionaire");
        return list;
    }

    /**
     * 发送核心进程广播
     */
    public static void startCoreProcess(Context context) {
        Intent intent = new Intent(context, CoreProcessReceiver.class);
        // Type 1 is the only value this class sends under key_core_process_type.
        intent.putExtra("key_core_process_type", 1);
        context.sendBroadcast(intent);
    }

    /**
     * 打开系统应用详情界面
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required by Android when the context used to start an activity
        // is not itself an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 百万大奖游戏页面是否处于界面栈顶
     */
    public static boolean isMillionaireOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Looks only at the most recent task. Returns false when the service, the task list or
            // its top activity is missing.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                if (runningTaskInfos.get(0) != null && runningTaskInfos.get(0).topActivity != null) {
                    return TextUtils.equals(runningTaskInfos.get(0).topActivity.getClassName(), MillionAireActivity.class.getName());
                }
            }
        }
        return false;
    }

    //psu和psf编码后拼成Cookie
    public static String buildCookie(Context context) {
        ProfileInterface profileInterface;
        String psf = "";
        String psu = "";
        if (LoginChecker.isLoggedIn(context)) {
            profileInterface = LoginChecker.getProfile(context);
            psf = CookieFieldReader.getPsf(profileInterface);
            psu = CookieFieldReader.getPsu(profileInterface);
        } else {
            return "";
        }
        // Both fields are required: a logged-out user or a missing field yields an empty cookie.
        if (TextUtils.isEmpty(psf) || TextUtils.isEmpty(psu)) {
            return "";
        }
        try {
            psu = URLEncoder.encode(psu, "utf-8");
            psf = URLEncoder.encode(psf, "utf-8");
            // Values are URL-encoded as UTF-8, so a psu of "a b" appears as psu=a+b in the result.
            return "psu=" + psu + ";" + "psf=" + psf;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String getTodayDate() {
        // A new formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe. The date follows the device's default time zone.
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dtFormat.format(new Date());
    }

    /**
     * 今日是否已经提醒过
     */
    public static boolean isRemindedToday() {
        // Reads only the in-memory cache, which markRemindedToday updates together with the stored
        // preference.
        return TextUtils.equals(getTodayDate(), SettingsCache.getInstance().lastRemindDate);
    }

    /**
     * 今日是否已经显示过百万大奖的悬浮按钮
     */
    public static boolean isFloatShownToday() {
        return TextUtils.equals(getTodayDate(), SettingsCache.getInstance().lastFloatShowDate);
    }

    /**
     * 标记今日提醒过
     */
    public static void markRemindedToday() {
        String date = getTodayDate();
        SettingsCache.getInstance().lastRemindDate = date;
        // The cache and the stored preference both receive the same date.
        LogicPrefs.putString(SettingsCache.getInstance().appContext, "sp_key_mb_last_remind_date", date);
    }

    /**
     * 标记今日锁屏提醒过
     */
    public static void markLockerRemindedToday() {
        String date = getTodayDate();
        // Kept separate from the normal reminder date, so recording a lock-screen reminder does
        // not make showRemind return early.
        SettingsCache.getInstance().lastLockerRemindDate = date;
        LogicPrefs.putString(SettingsCache.getInstance().appContext, "sp_key_mb_last_locker_remind_date", date);
    }

    /**
     * 标记今日显示了悬浮按钮
     */
    public static void markFloatShownToday() {
        String date = getTodayDate();
        SettingsCache.getInstance().lastFloatShowDate = date;
        LogicPrefs.putString(SettingsCache.getInstance().appContext, "sp_key_mb_last_float_show_date", date);
    }

    /**
     * 解析时间, hh:mm格式
     *
     * @throws NumberFormatException 如果时间格式不正确
     */
    public static ProgressCounts parseTime(String time) throws NumberFormatException {
        // Empty input returns null instead of throwing; the callers treat null as no reminder
        // window.
        if (TextUtils.isEmpty(time)) {
            return null;
        }

        String[] periods = time.split(":");
        // Exactly one colon is required. "9:5" parses to hour 9 and minute 5, while "09:30:00" and
        // "0930" throw. Non-numeric parts throw from Integer.parseInt.
        if (periods.length != 2) {
            throw new NumberFormatException("时间格式不正确, 应该为HH:mm, 当前为" + time);
        }

        int hours = Integer.parseInt(periods[0]);
        int minutes = Integer.parseInt(periods[1]);

        // Accepted ranges are 0 to 24 for hours and 0 to 60 for minutes, both inclusive.
        if (hours < 0 || hours > 24 || minutes < 0 || minutes > 60) {
            throw new NumberFormatException("小时或分钟范围不正确, hours = " + hours + ", minutes = " + minutes);
        }

        ProgressCounts progressCounts = new ProgressCounts();
        // The hour goes in fourth and the minute in fifth, which is where RemindScheduler reads
        // them.
        progressCounts.fourth = hours;
        progressCounts.fifth = minutes;
        return progressCounts;
    }

    /**
     * 解析和检查日期
     *
     * @throws NumberFormatException 如果日期格式不正确
     */
    public static boolean isDateValid(MBRemindInfoBean info) {
        // An empty expiry means the reminder never expires.
        if (TextUtils.isEmpty(info.getDateExpire())) {
            return true;
        }
        ProgressCounts dateExpire;
        String date = info.getDateExpire();
        if (TextUtils.isEmpty(date)) {
            dateExpire = null;
        } else {
            String[] periods = date.split("-");
            // Expects three numeric parts separated by '-'. Any other shape, or a negative part,
            // throws NumberFormatException.
            if (periods.length != 3) {
                throw new NumberFormatException("日期格式不正确, 应该为yyyy-MM-dd, 当前为" + date);
            }
            int year = Integer.parseInt(periods[0]);
            int month = Integer.parseInt(periods[1]);
            int day = Integer.parseInt(periods[2]);
            if (year < 0 || month < 0 || day < 0) {
                throw new NumberFormatException("日期范围不正确, year = " + year + ", month = " + month + ", day = " + day);
            }
            dateExpire = new ProgressCounts();
            dateExpire.first = year;
            dateExpire.second = month;
            dateExpire.third = day;
        }
        Calendar calendar = Calendar.getInstance();
        if (dateExpire != null) {
            int year = calendar.get(Calendar.YEAR);
            if (dateExpire.first < year) {
                return false;
            }
            if (dateExpire.first > year) {
                return true;
            }
            // Calendar.MONTH counts from 0, so 1 is added to match the month number in the
            // setting.
            int month = calendar.get(Calendar.MONTH) + 1;
            if (dateExpire.second < month) {
                return false;
            }
            if (dateExpire.second > month) {
                return true;
            }
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The expiry day itself still counts as valid: on the 10th of the expiry month, an
            // expiry day of 10 passes and 9 fails.
            return dateExpire.third >= day;
        } else {
            return false;
        }
    }
}
