/*
 * Lets the user switch daily quiz reminders on or off and writes them as repeating events into the
 * device calendar. loadReminder reads the reminder info from ReminderConfig, binds up to three
 * quiz entries to the three toggle rows with their stored state, and then shows the dialog.
 * onItemChecked makes the first row act as an all-toggle for the other two. On confirm,
 * saveReminder runs for rows two and three. For each row it asks CalendarHelper to remove events
 * for that time, inserts a daily event with an alert when the row is on, and saves the row's state
 * in preferences under a key built from its time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.millionaire.bean.ReminderInfoBean;
import com.selvivo.millionaire.view.CalendarReminderItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class CalendarReminderDialog extends Dialog implements View.OnClickListener, CalendarReminderItem.OnItemCheckedListener {

    /**
     * Parses the string built in saveReminder: today's date followed by a quiz time such as 20:30,
     * read in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Context context;

    private ImageView closeButton;

    private Button confirmButton;

    private CalendarReminderItem item1, item2, item3;

    private TextView titleView;

    private ReminderInfoBean reminder;

    /**
     * Stored states of rows two and three, read in loadReminder; together they decide whether row
     * one starts checked.
     */
    private boolean reminder1Set, reminder2Set;

    private CalendarHelper calendarHelper;

    public CalendarReminderDialog(Context context) {
        super(context, R.style.ActionDialogStyle);
        this.context = context;

        Window window = this.getWindow();
        if (window != null) {
            // On API 21 and above the layout extends under a transparent status bar, and on 19 and
            // 20 a translucent status bar flag is used instead. Below 19 only the dim is applied.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setDimAmount(0.8f);
        }

        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_calendar_reminder);

        titleView = (TextView) findViewById(R.id.text_title);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        item1 = (CalendarReminderItem) findViewById(R.id.item1);
        item1.setOnCheckedChangeListener(this);
        item2 = (CalendarReminderItem) findViewById(R.id.item2);
        item2.setOnCheckedChangeListener(this);
        item3 = (CalendarReminderItem) findViewById(R.id.item3);
        item3.setOnCheckedChangeListener(this);

        calendarHelper = new CalendarHelper(context);
    }

    /**
     * Entry 0 serves only as the title row, and its checked state is derived from the other two.
     * Entries 1 and 2 take their state from preferences, and entries past index 2 are ignored. The
     * dialog is shown even when no reminder info exists, so callers open it through this method
     * rather than show.
     */
    public void loadReminder() {
        reminder = ReminderConfig.getInstance().reminderInfo;
        if (reminder != null) {
            titleView.setText(reminder.getTitle());
            if (reminder.getQuizInfo() != null) {
                for (int i = 0; i < reminder.getQuizInfo().size(); i++) {
                    ReminderInfoBean.QuizInfoBean info = reminder.getQuizInfo().get(i);
                    if (i == 0) {
                        info.setTitleItem(true);
                        item1.setQuizInfoBean(info);
                        item1.setOnCheckedChangeListener(this);
                    } else if (i == 1) {
                        reminder1Set = isReminderSet(info.getTime());
                        info.setChecked(reminder1Set);
                        item2.setQuizInfoBean(info);
                    } else if (i == 2) {
                        reminder2Set = isReminderSet(info.getTime());
                        info.setChecked(reminder2Set);
                        item3.setQuizInfoBean(info);
                    }
                }
                // Row one starts checked only when both reminders are stored as set, the same rule
                // that onItemChecked keeps while the user toggles.
                if (reminder1Set && reminder2Set) {
                    item1.setChecked(true);
                } else {
                    item1.setChecked(false);
                }
            }
        }
        show();
    }

    /**
     * Reads the flag that saveReminder writes under the same prefix plus the quiz time; a time
     * never saved gives false.
     */
    private boolean isReminderSet(String tag) {
        String key = "sp_calendar_reminder_" + tag;
        return PrefsHelper.getBoolean(context, key, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Both rows are saved whether they are on or off, so a row switched off still has
                // its removal called and its flag cleared.
                saveReminder(item2);
                saveReminder(item3);
                boolean has = item2.isToggleOn() || item3.isToggleOn();
                // Stores true when at least one reminder is on. Row one is not saved, because its
                // state follows rows two and three.
                PrefsHelper.putBoolean(context, "has_set_calendar_reminder", has);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void saveReminder(CalendarReminderItem item) {
        ReminderInfoBean.QuizInfoBean info = item.getQuizInfoBean();
        if (info == null) {
            return;
        }

        // Called before the toggle check, so it runs for rows that are on and rows that are off.
        calendarHelper.removeReminderEvents(info.getTime());

        if (item.isToggleOn()) {
            long sTime;

            // The first occurrence is placed today. A time of 20:30 becomes today's date plus "
            // 20:30", which the shared dateFormat parses into a start in milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date());
            date += " " + info.getTime();
            Date reminderDate;
            try {
                reminderDate = dateFormat.parse(date);
                sTime = reminderDate.getTime(); //mills
                String time = info.getTime();
                String endDate = info.getEndDate();

                // use the existing calendar account, or create one if there is none
                int calendarId = calendarHelper.findCalendarId();
                // If the lookup fails and creating a local calendar also fails, calendarId stays
                // negative and no event is written, but the flag at the end of the method is still
                // saved.
                if (calendarId < 0) {
                    if (calendarHelper.createLocalCalendar() >= 0) {
                        calendarId = calendarHelper.findCalendarId();
                    } else {
                        calendarId = -1;
                    }
                }
                if (calendarId >= 0) {
                    ContentValues event = new ContentValues();
                    event.put("title", "Go!Millionaire Quiz Reminder " + time);
                    event.put("description", "Open Go!Millionaire to win cash: http://app.example");
                    event.put("calendar_id", Integer.valueOf(calendarId));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(sTime);
                    long start = calendar.getTime().getTime();
                    // each event lasts 30 minutes
                    calendar.setTimeInMillis(start + 1800000L);
                    long end = calendar.getTime().getTime();
                    event.put("dtstart", Long.valueOf(start));
                    event.put("dtend", Long.valueOf(end));
                    event.put("hasAlarm", Integer.valueOf(1));
                    // The event repeats daily until the endDate string from the quiz info. That
                    // string is inserted into the recurrence rule unchanged, so it has to be in
                    // the form the rule's UNTIL field expects.
                    event.put("rrule", "FREQ=DAILY;UNTIL=" + endDate + ";WKST=SU");
                    event.put("eventTimezone", TimeZone.getDefault().getID());
                    Uri eventUri = calendarHelper.context.getContentResolver()
                            .insert(Uri.parse("content://com.android.calendar/events"), event);
                    if (eventUri != null) {
                        // alert 10 minutes before the event
                        ContentValues reminderValues = new ContentValues();
                        // The reminder is linked to the new event through the id at the end of the
                        // returned URI; method 1 requests an alert.
                        reminderValues.put("event_id", Long.valueOf(ContentUris.parseId(eventUri)));
                        reminderValues.put("minutes", Integer.valueOf(10));
                        reminderValues.put("method", Integer.valueOf(1));
                        calendarHelper.context.getContentResolver()
                                .insert(Uri.parse("content://com.android.calendar/reminders"), reminderValues);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        boolean isOn = item.isToggleOn();
        String key = info.getTime();
        // The key joins the prefix and the quiz time, so isReminderSet reads it back on the next
        // loadReminder.
        PrefsHelper.putBoolean(context, "sp_calendar_reminder_" + key, isOn);
    }

    @Override
    public void onItemChecked(int id, boolean isChecked) {
        switch (id) {
            case R.id.item1:
                if (isChecked) {
                    item2.setChecked(true);
                    item3.setChecked(true);
                }
                break;
            case R.id.item2:
                if (isChecked) {
                    if (item3.isToggleOn()) {
                        item1.setChecked(true);
                    }
                } else {
                    item1.setChecked(false);
                }
                break;
            case R.id.item3:
                if (isChecked) {
                    if (item2.isToggleOn()) {
                        item1.setChecked(true);
                    }
                } else {
                    item1.setChecked(false);
                }
                break;
            default:
                break;
        }
    }
}
