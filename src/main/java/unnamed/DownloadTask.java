package unnamed;

import android.content.Context;

/**
 * A download as the engine runs it: the provider row plus what the worker needs (cookies, retry
 * count and time, the file being written). Built by the browser too, as a request.
 */
public class DownloadTask extends DownloadInfo {
    public long lastModified;
    public String packageName;
    public int uid;
    public String cookies;
    public int numFailed;
    /** Time (ms) before which a failed attempt is not retried. */
    public long retryAfter;
    public int priority;
    public int visibility;
    /** The file being written, or null before the first attempt. */
    public String data;
    /** Where the user asked the file to go: folder and name. */
    public String hint;
    /** Set while a worker thread runs this download. */
    volatile boolean running;
    /** Set when the row is gone from the provider. */
    volatile boolean deleted;

    public DownloadTask() {
    }

    public DownloadTask(Context context, String url, String mimeType, String userAgent, String contentDisposition,
                        String fileName, long contentLength, String directory, String referer) {
        super(context, url, mimeType, userAgent, contentDisposition, fileName, contentLength, directory, referer);
    }
}
