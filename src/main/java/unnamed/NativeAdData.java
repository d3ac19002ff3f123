/*
 * Abstract description of a native ad's content: ten string properties, each with an abstract
 * getter and setter. They cover text, images, video and the URLs for clicks, impressions and video
 * completion. Subclasses decide how the values are stored and fetched.
 */
package unnamed;

public abstract class NativeAdData {
    /**
     * Nothing here checks or converts the URLs; each one is passed as a plain string.
     */
    public abstract String getBannerUrl();

    public abstract String getCallToAction();

    public abstract String getClickDestinationUrl();

    public abstract String getClickUrl();

    public abstract String getIconUrl();

    public abstract String getImpressionUrl();

    public abstract String getText();

    public abstract String getTitle();

    public abstract String getVideoCompletionUrl();

    public abstract String getVideoUrl();

    public abstract void setBannerUrl(String bannerUrl);

    public abstract void setCallToAction(String callToAction);

    public abstract void setClickDestinationUrl(String clickDestinationUrl);

    public abstract void setClickUrl(String clickUrl);

    public abstract void setIconUrl(String iconUrl);

    public abstract void setImpressionUrl(String impressionUrl);

    public abstract void setText(String text);

    public abstract void setTitle(String title);

    public abstract void setVideoCompletionUrl(String videoCompletionUrl);

    public abstract void setVideoUrl(String videoUrl);
    private String bannerUrl;
    private String callToAction;
    private String clickDestinationUrl;
    private String clickUrl;
    private String iconUrl;
    private String impressionUrl;
    private String text;
    private String title;
    private String videoCompletionUrl;
    private String videoUrl;
}
