/*
 * Manages a local calendar in the system Calendar provider: it finds that calendar by name,
 * creates it, and deletes reminder events by title. The calendar name comes from the app name
 * string resource, read once in the constructor. findCalendarId therefore only matches calendars
 * inserted under that same name by createLocalCalendar. A result of -1 from findCalendarId means
 * no such calendar exists, which is the case createLocalCalendar covers. Events are matched across
 * every calendar by exact title, not by calendar id.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.mobi.sdk.R;

import java.util.TimeZone;

public final class CalendarHelper {
    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    private static final String ACCOUNT_NAME = "Account Millionaire";

    /**
     * Read from the app name string in the constructor. It is written as both NAME and display
     * name on insert and compared against NAME on lookup, so changing that string stops lookups
     * from finding calendars created earlier.
     */
    private String CALANDER_NAME;
    public Context context;

    public CalendarHelper(Context context) {
        this.context = context;
        CALANDER_NAME = this.context.getString(R.string.app_name);
    }

    /**
     * Scans every calendar row for a NAME equal to the app name and returns the first match's _ID.
     * Returns -1 when the provider gives no cursor, no rows, or no matching row; TextUtils.equals
     * also treats two nulls as equal. The finally block closes the cursor on every return path,
     * including the return from inside the loop.
     */
    public final int findCalendarId() {
        Uri calendars = Uri.parse(CALENDARS_URI);
        Cursor userCursor = context.getContentResolver().query(calendars, null, null, null, null);
        if (userCursor == null) {
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }
        try {
            int count = userCursor.getCount();
            if (count > 0) {
                userCursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    String userNameStr = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    if (TextUtils.equals(CALANDER_NAME, userNameStr)) {
                        return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    }
                    userCursor.moveToNext();
                }
                return -1;
            }
            return -1;
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    /**
     * Inserts a local, visible, owner-level calendar that uses the device's default time zone.
     * Returns the row id parsed from the URI the provider returns, or -1 when insert returns null
     * or throws, for example when calendar write permission is missing.
     */
    public final long createLocalCalendar() {
        // get calendar timezone
        TimeZone timeZone = TimeZone.getDefault();

        // 新建日历账户
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALANDER_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALANDER_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -16776961); // BLUE
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The Calendar provider only lets a sync adapter create calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type, which must match the values in the
        // row.
        calendarUri = calendarUri
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL).build();

        try {
            Uri result = context.getContentResolver().insert(calendarUri, value);
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception ignore) {

        }
        return -1;
    }

    /**
     * Deletes every event, in any calendar, whose title is exactly the fixed reminder title
     * followed by a space and endTime. A failed query or any exception ends the method silently,
     * and the cursor is closed in every case.
     */
    public final void removeReminderEvents(String endTime) {
        Uri eventsUri = Uri.parse(EVENTS_URI);
        Cursor eventCursor = context.getContentResolver().query(eventsUri, null, null, null, null);
        if (eventCursor == null) {
            if (eventCursor != null) {
                try {
                    eventCursor.close();
                } catch (Exception ignore) {
                }
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                String title = "Go!Millionaire Quiz Reminder " + endTime;
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex("_id"));// 取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                        // A result of -1 ends the scan early; any other count, including 0, moves
                        // on to the next row.
                        int result = context.getContentResolver().delete(deleteUri, null, null);
                        if (result == -1) {
                            break;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (eventCursor != null) {
                try {
                    eventCursor.close();
                } catch (Exception ignore) {

                }
            }
        }
    }
}
