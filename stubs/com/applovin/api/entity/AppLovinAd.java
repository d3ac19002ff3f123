// Stand-in for the AppLovin ad entity (com.applovin.api.entity.AppLovinAd): a plain holder of the ad's texts and URLs.
package com.applovin.api.entity;

public class AppLovinAd {
    private String title;
    private String text;
    private String callToAction;
    private String impressionUrl;
    private String clickUrl;
    private String iconUrl;
    private String bannerUrl;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
