/*
 * Reads the game's reminder settings through BasePrefs from the browser_ma_schedule.prop store.
 * The constructor loads the calendar quiz list from JSON, falling back to a built-in list. It then
 * keeps the calendar in step by removing reminders for times that are no longer listed.
 * getRemindInfo builds an MBRemindInfoBean from the millionaire.remind keys on its first call,
 * through refresh, which also replaces the shared instance with a newly constructed one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.millionaire.MBRemindInfoBean;

import java.util.List;

/**
 * 百万大奖设置远程配置
 */
public class ReminderConfig extends BasePrefs {

    private static ReminderConfig instance;

    private Context context;
    /**
     * Parsed calendar quiz list. After construction it holds three entries.
     */
    public com.selvivo.millionaire.bean.ReminderInfoBean reminderInfo;

    private ReminderConfig(Context context) {
        super(context, "browser_ma_schedule.prop", "utf-8");
        this.context = context;
        String json = get("millionaire.remind.calendar.json", "");
        // An empty, unparseable or wrongly sized config is replaced by the built-in default of
        // three quiz entries, of which only the last two carry a time.
        if (TextUtils.isEmpty(json)) {
            json = "{\"title\":\"Set Reminder\",\"quizInfo\":[{\"title\":\"All Answer Quizzes\",\"subTitle\":\"Suggested\"},{\"title\":\"Win Bonus at 22:00\",\"subTitle\":\"₹100,000\",\"time\":\"22:00\",\"endDate\":\"20181231\"},{\"title\":\"Win Bonus at 13:30\",\"subTitle\":\"₹10,000\",\"time\":\"13:30\",\"endDate\":\"20181231\"}]}";
        }
        try {
            reminderInfo = new GsonParser().fromJson(json, com.selvivo.millionaire.bean.ReminderInfoBean.class);
        } catch (Exception e) {
            reminderInfo = new GsonParser().fromJson("{\"title\":\"Set Reminder\",\"quizInfo\":[{\"title\":\"All Answer Quizzes\",\"subTitle\":\"Suggested\"},{\"title\":\"Win Bonus at 22:00\",\"subTitle\":\"₹100,000\",\"time\":\"22:00\",\"endDate\":\"20181231\"},{\"title\":\"Win Bonus at 13:30\",\"subTitle\":\"₹10,000\",\"time\":\"13:30\",\"endDate\":\"20181231\"}]}", com.selvivo.millionaire.bean.ReminderInfoBean.class);
        }
        if (reminderInfo.getQuizInfo().size() != 3) {
            reminderInfo = new GsonParser().fromJson("{\"title\":\"Set Reminder\",\"quizInfo\":[{\"title\":\"All Answer Quizzes\",\"subTitle\":\"Suggested\"},{\"title\":\"Win Bonus at 22:00\",\"subTitle\":\"₹100,000\",\"time\":\"22:00\",\"endDate\":\"20181231\"},{\"title\":\"Win Bonus at 13:30\",\"subTitle\":\"₹10,000\",\"time\":\"13:30\",\"endDate\":\"20181231\"}]}", com.selvivo.millionaire.bean.ReminderInfoBean.class);
        }
        String timeText = PrefsHelper.getString(this.context, "sp_key_cache_calendar_reminder_info", "");
        List<com.selvivo.millionaire.bean.ReminderInfoBean.QuizInfoBean> quizInfoBeans = reminderInfo.getQuizInfo();
        StringBuilder builder = new StringBuilder();
        // Builds a key from the non-empty quiz times, each followed by '#'. The default list gives
        // "22:00#13:30#".
        for (int i = 0; i < quizInfoBeans.size(); i++) {
            String time = quizInfoBeans.get(i).getTime();
            if (!TextUtils.isEmpty(time)) {
                builder.append(time).append("#");
            }
        }
        // When the set of times has changed, each cached old time missing from the new key loses
        // its reminder flag and its calendar events, and then the new key is cached. Membership is
        // tested as a substring of the joined key.
        if (!TextUtils.equals(timeText, builder.toString())) {
            if (!TextUtils.isEmpty(timeText)) {
                for (String oldTime : timeText.split("#")) {
                    if (!builder.toString().contains(oldTime)) {
                        PrefsHelper.putBoolean(this.context, "sp_calendar_reminder_" + oldTime, false);
                        new CalendarHelper(this.context).removeReminderEvents(oldTime);
                    }
                }
            }
            PrefsHelper.putString(this.context, "sp_key_cache_calendar_reminder_info", builder.toString());
        }
    }

    public static ReminderConfig getInstance() {
        if (instance == null) {
            synchronized (ReminderConfig.class) {
                if (instance == null) {
                    // Built with the application context, so the constructor's calendar sync runs
                    // on first use.
                    instance = new ReminderConfig(SuperBrowserApplication.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Reminder bean, built on the first getRemindInfo call.
     */
    private MBRemindInfoBean bean;

    public final MBRemindInfoBean getRemindInfo() {
        if (bean == null) {
            refresh();
        }
        return bean;
    }

    public final void refresh() {
        // Replaces the shared instance with a newly constructed one, which reruns the calendar
        // sync. The bean below is built and stored on this object, so the new instance starts
        // without one.
        instance = null;
        instance = new ReminderConfig(SuperBrowserApplication.appContext);
        bean = new MBRemindInfoBean();
        // Style defaults to 1, which RemindScheduler shows as a notification. Unset text keys
        // become empty strings. In ReminderUtils an empty expiry means no expiry, and an empty
        // start or end time means no window.
        bean.setStyle(getInt("millionaire.remind.style", 1))
                .setTitle(getTitle())
                .setDesc(getDesc())
                .setButtonText(get("millionaire.remind.button.text", ""))
                .setImageUrl(getImageUrl())
                .setTimeStart(get("millionaire.remind.time.start", ""))
                .setTimeEnd(get("millionaire.remind.time.end", ""))
                .setDateExpire(get("millionaire.remind.date.expire", ""));
    }

    public final String getTitle() {
        return get("millionaire.remind.title", "");
    }

    public final String getDesc() {
        return get("millionaire.remind.desc", "");
    }

    public final String getImageUrl() {
        return get("millionaire.remind.image.url", "");
    }
}
