/*
 * Turns milliseconds into short display strings. formatDuration gives a minutes-and-seconds clock,
 * and format describes how long ago a timestamp was, using string resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class TimeFormatter {
    public final static TimeFormatter instance = new TimeFormatter();

    private TimeFormatter() {

    }

    /**
     * Formats a duration as "mm:ss"; whole hours are dropped.
     */
    public static String formatDuration(long millSecond) {
        // Example: 3,725,000 ms gives 3725 s; removing one hour leaves 125 s, which is minute 2
        // and second 5, so the output is "02:05". A negative input ends as "00:00".
        int time = (int) (millSecond / 1000);
        int hour, minute = 0, second;
        if (time >= 3600) {
            hour = time / 3600;
            time -= hour * 3600;
        }
        if (time >= 60) {
            minute = time / 60;
            time -= minute * 60;
        }
        if (time < 0) {
            time = 0;
        }
        second = time;

        StringBuilder sb = new StringBuilder();
        if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }

        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    public static String format(Context context, long timestamp) {
        StringBuffer timeString = new StringBuffer();
        long diff = System.currentTimeMillis() - timestamp;
        // second uses whole-number division before ceil, so it is truncated. minute, hour and day
        // divide by a float and round up, so 90 seconds gives minute 2.
        long second = (long) Math.ceil(diff / 1000);
        long minute = (long) Math.ceil(diff / 60 / 1000f);
        long hour = (long) Math.ceil(diff / 60 / 60 / 1000f);
        long day = (long) Math.ceil(diff / 24 / 60 / 60 / 1000f);
        Resources resources = context.getResources();
        // A unit is used only once its value is above 1. For example, 90 minutes gives hour 2 and
        // the hour text, and 30 seconds gives the second text with 30.
        if (day - 1 > 0) {
            timeString.append(resources.getString(
                    R.string.format_time_day, day));
        } else {
            if (hour - 1 > 0) {
                // Here day is at most 1, so hour is at most 24, and exactly 24 is shown as one
                // day.
                if (hour >= 24) {
                    timeString.append(resources.getString(
                            R.string.format_time_day, 1));
                } else {
                    timeString.append(resources.getString(
                            R.string.format_time_hour, hour));
                }
            } else {
                if (minute - 1 > 0) {
                    // Here hour is at most 1, so minute is at most 60, and exactly 60 is shown as
                    // one hour.
                    if (minute == 60) {
                        timeString.append(resources.getString(
                                R.string.format_time_hour, 1));
                    } else {
                        timeString.append(resources.getString(
                                R.string.format_time_min, minute));
                    }
                } else {
                    if (second - 1 > 0) {
                        if (second == 60) {
                            timeString.append(resources.getString(
                                    R.string.format_time_min, 1));
                        } else {
                            timeString.append(resources.getString(
                                    R.string.format_time_sec, second));
                        }
                    } else {
                        // Differences under 2 seconds, and timestamps in the future, fall through
                        // to the "now" text.
                        timeString.append(resources
                                .getString(R.string.format_time_now));
                    }
                }
            }
        }
        return timeString.toString();
    }
}
