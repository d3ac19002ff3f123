/*
 * Tests the quiz reminder features under Robolectric by running the real dialog, receivers and
 * scheduler and then reading back what they left behind. In the calendar test, the provider below
 * is registered under the calendar authority, so the dialog's inserts land in its in-memory
 * tables. The float test and the alarm test deliver the receiver's intent by hand. Each then runs
 * the main looper before checking the bubble window or the notification.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.selvivo.browser.R;
import com.selvivo.millionaire.MillionaireReceiverV2;
import com.selvivo.millionaire.view.CalendarReminderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quiz reminders: the calendar reminder dialog writes a calendar, daily events and their
 * alerts through the calendar provider, and the scheduled quiz alarm posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizRemindersTest {

    /** The device's calendar provider, reduced to tables of rows. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Rows per table, keyed by the first path segment of the URI (for example "calendars",
         * "events", "reminders"). Each list keeps insertion order, which the assertions index
         * into.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to open.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored, so every row of the table is
            // returned. An unknown table gives an empty cursor, not null, so a lookup before any
            // insert sees zero rows.
            List<ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<ContentValues>());
            // Only these three columns are served, whatever projection is asked for. A row without
            // one of them gives null in that column, since ContentValues returns null for a
            // missing key.
            String[] columns = {"_id", "name", "title"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                cursor.addRow(new Object[]{row.getAsLong("_id"), row.getAsString("name"), row.getAsString("title")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A table is created on its first insert.
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPathSegments().get(0), t -> new ArrayList<>());
            // The values are copied, so later changes to the caller's ContentValues do not alter
            // the stored row.
            ContentValues row = new ContentValues(values);
            // Ids are 1-based positions: the first row of a table gets _id 1, the second gets 2.
            // This is why the test expects calendar_id 1 and event_id 2 for the second alert.
            // Because delete removes nothing, an id is never reused.
            row.put("_id", rows.size() + 1L);
            rows.add(row);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows, so stored rows only grow.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void calendarReminderWritesCalendarEventsAndAlerts() {
        // Resolver calls to the calendar authority now reach this provider's tables.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarReminderDialog dialog = new CalendarReminderDialog(activity);
        dialog.loadReminder();
        // the suggested row turns both quiz times on
        ((CalendarReminderItem) dialog.findViewById(R.id.item1)).setChecked(true);
        // Confirming with both times on should give one calendar, two events and one alert per
        // event, where alert n points at event n.
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals(1, calendar.tables.get("calendars").size());
        List<ContentValues> events = calendar.tables.get("events");
        assertEquals(2, events.size());
        // The 22:00 event is inserted first; its rule repeats daily up to a fixed end.
        assertEquals("Go!Millionaire Quiz Reminder 22:00", events.get(0).getAsString("title"));
        assertEquals("FREQ=DAILY;UNTIL=20271231;WKST=SU", events.get(0).getAsString("rrule"));
        // calendar_id 1 is the _id the provider gave the single calendar row.
        assertEquals(Long.valueOf(1), events.get(0).getAsLong("calendar_id"));
        List<ContentValues> alerts = calendar.tables.get("reminders");
        assertEquals(2, alerts.size());
        // The second alert fires 10 minutes before its event and refers to _id 2, the second
        // inserted event.
        assertEquals(Integer.valueOf(10), alerts.get(1).getAsInteger("minutes"));
        assertEquals(Long.valueOf(2), alerts.get(1).getAsLong("event_id"));
        assertTrue(PrefsHelper.getBoolean(activity, "has_set_calendar_reminder", false));
    }

    @Test
    public void floatAlarmShowsTheCountdownBubbleOnceSwitchedOn() {
        // Process-wide holders are cleared, so MillionaireFloatManager is built fresh for this
        // test's Application.
        Singletons.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed, so only the preference decides whether the bubble shows.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Intent alarm = new Intent(context, com.selvivo.millionaire.MillionaireFloatReceiver.class)
                .putExtra("key_next_match_time", System.currentTimeMillis() + 10 * 60 * 1000L + 500L);
        new com.selvivo.millionaire.MillionaireFloatReceiver().onReceive(context, alarm);
        // Runs the work the receiver posted to the main looper before the window is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The setting is off: no bubble.
        org.junit.Assert.assertNull(MillionaireFloatManager.getInstance().countView.getWindowToken());

        // The offer after leaving the quiz was taken.
        PrefsReader.putBoolean(context, "browser_millionaire", "sp_key_show_float_window", true);
        // The same alarm again, now with the switch on in the "browser_millionaire" preferences
        // file.
        new com.selvivo.millionaire.MillionaireFloatReceiver().onReceive(context, alarm);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView count = MillionaireFloatManager.getInstance().countView.findViewById(R.id.tv_count_down);
        // A window token shows the count view was added to a window.
        assertNotNull(MillionaireFloatManager.getInstance().countView.getWindowToken());
        assertEquals("10:00", count.getText().toString());
    }

    @Test
    public void quizAlarmPostsTheNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // The schedule is refreshed before the next alarm is picked from it.
        MillionaireReminder.refreshSchedule(context);
        MillionaireReminder.scheduleNextAlarm(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Returns the earliest pending alarm; null here would mean nothing was scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Robolectric does not fire alarms by itself. The PendingIntent is unwrapped to the intent
        // it would deliver, and the test hands that intent to the receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MillionaireReceiverV2.class.getName(), fired.getComponent().getClassName());

        new MillionaireReceiverV2().onReceive(context, fired);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 100000 is the id the receiver posts the quiz notification under.
        assertNotNull(shadowOf(notifications).getNotification(100000));
        assertEquals("The quiz starts soon",
                shadowOf(shadowOf(notifications).getNotification(100000)).getContentTitle().toString());
    }
}
