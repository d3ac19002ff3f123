/*
 * Holds the flags from a page's security check, read by SiteSecurityPopup to choose what to show.
 */
package unnamed;

public final class SiteSecurityState {

    public boolean isMining;//是否为挖矿网站
    public boolean isSsl;//是否为ssl网站
    public boolean isMalicious;//是否为恶意网站
    public boolean isPhishing;//是否为钓鱼网站
    public boolean isUrlCheckLoading = true;
    /**
     * Evaluated once at construction, while both flags are still false, so it starts true and does
     * not follow later changes to isMalicious or isPhishing.
     */
    public boolean isSafe = !isMalicious && !isPhishing;

    @Override
    public final String toString() {
        return "WebSiteState{" +
                "isMiningWebsite=" + isMining +
                ", isSslWebSite=" + isSsl +
                ", isMaliciousWebsite=" + isMalicious +
                ", isFishingWebsite=" + isPhishing +
                ", isUrlCheckLoading=" + isUrlCheckLoading +
                ", isSafeWebsite=" + isSafe +
                '}';
    }
}
