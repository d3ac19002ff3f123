package unnamed;

import java.util.Calendar;

/**
 * Times for daily limits.
 */
public final class Clock {

    /** The next local midnight, in milliseconds: when a daily counter starts over. */
    public static long getNextResetTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
