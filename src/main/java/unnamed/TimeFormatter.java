package unnamed;

public final class TimeFormatter {
    public final static TimeFormatter instance = new TimeFormatter();

    private TimeFormatter() {

    }

    /**
     * Formats a duration as "mm:ss"; whole hours are dropped.
     */
    public static String formatDuration(long millSecond) {
        // Integer division drops the milliseconds. For example, 3,725,400 ms is 3725 s, which
        // leaves 2 min 5 s after the hour is removed and prints "02:05".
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
        // Negative input skips both branches above and prints as "00:00".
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
}
