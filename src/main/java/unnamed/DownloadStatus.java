package unnamed;

/** What an HTTP reply code means for a download. */
public final class DownloadStatus {

    public static final class Checker {
        /** A reply that yields no file: client and server errors. */
        public static boolean isError(int code) {
            return code >= 400 && code < 600;
        }
    }
}
