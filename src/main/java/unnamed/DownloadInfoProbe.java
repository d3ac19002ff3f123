/*
 * Holds what the HEAD probe for a download of unknown type needs. All of it is set once in the
 * constructor: the built request, the address, cookie, user agent and referer to send, the target
 * folder and the length already known.
 */
package unnamed;

import android.content.Context;

/** What the HEAD probe for a download of unknown type needs before the request is enqueued. */
public final class DownloadInfoProbe {
    public final Context context;
    /**
     * The request is carried before it is enqueued, so whatever the probe learns can still be set
     * on it.
     */
    public final DownloadManagerHelper.Request request;
    public final String url;
    public final String cookie;
    public final String userAgent;
    public final String directory;
    public final long contentLength;
    public final String referer;

    public DownloadInfoProbe(Context context, DownloadManagerHelper.Request request, String url, String cookie,
                             String userAgent, String directory, long contentLength, String referer) {
        this.context = context;
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.directory = directory;
        this.contentLength = contentLength;
        this.referer = referer;
    }
}
