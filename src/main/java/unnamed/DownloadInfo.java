package unnamed;

import android.content.Context;

/**
 * One download as the browser asks for it (address, headers, name, folder, network choice) and,
 * once the engine has it, its row id, state and progress.
 */
public class DownloadInfo {
    /** Row id in the download provider. */
    public long id;
    /** The id enqueue returned, matched against completion broadcasts. */
    public long downloadId;
    public int status;
    public int control;
    public long currentByte;
    public long totalByte = -1;

    public String url;
    public String mimeType;
    public String userAgent;
    public String contentDisposition;
    public String fileName;
    public long contentLength;
    public String directory;
    /** The page the download came from, sent as Referer. */
    public String referer;
    /** -1 for any network; 2 (Wi-Fi only) until the user allows mobile data. */
    public int allowedNetworkTypes = 2;
    public boolean allowMobileNetwork;

    public DownloadInfo() {
    }

    public DownloadInfo(Context context, String url, String mimeType, String userAgent, String contentDisposition,
                        String fileName, long contentLength, String directory, String referer) {
        this.url = url;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.fileName = fileName;
        this.contentLength = contentLength;
        this.directory = directory;
        this.referer = referer;
    }
}
