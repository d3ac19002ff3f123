/*
 * Mutable settings holder for feedback uploads; the private constructor means instances come only
 * from Builder, whose public config field callers fill in directly.
 */
package unnamed;

public final class UploadConfig {

    // Optional. The max limit of image bytes to upload.
    public long maxImageBytes = 0;
    public String contactWay;
    public String email;
    public String content;
    public String language;
    public int feedbackId;
    public String contactInfo;
    public String imageLink;
    public String packageName;
    public int versionCode;
    public String appName;
    public String channel;
    public String appPackageName;
    public long contentLength;
    public String pushDataUrl;
    public String pushImageUrl;

    /**
     * Retry settings read by FeedbackRequestManager; package-private, so only this package can
     * change them from the defaults.
     */
    float backoffMultiplier = 0.5f;
    int timeoutMs = 15000;
    int maxRetries = 0;

    public static final class Builder {
        public UploadConfig config;
        public Builder() {
            config = new UploadConfig();
        }
    }

    private UploadConfig() {

    }

}
