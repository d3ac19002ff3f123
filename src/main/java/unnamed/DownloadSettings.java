package unnamed;

import android.net.Uri;

/**
 * Where the download provider lives and what its raw status codes mean (HTTP-like: 1xx waiting or
 * running, 2xx done, 4xx/5xx failed).
 */
public final class DownloadSettings {
    public static final String AUTHORITY = "com.millionaire.aries.downloads";

    public static final class DownloadSettingsEntry {
        public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

        /** Whether a finished download may be announced: only a successful one. */
        public static boolean isAllowed(int status) {
            return Impl.isStatusSuccess(status);
        }
    }

    public static final class Impl {
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_QUEUED_FOR_WIFI = 196;
        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusCompleted(int status) {
            return isStatusSuccess(status) || isStatusError(status);
        }
    }
}
