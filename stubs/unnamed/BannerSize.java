package unnamed;

/**
 * Stand-in for the banner library's local-image size limits (see BGABanner): images are decoded
 * no larger than maxWidth x maxHeight.
 */
public final class BannerSize {
    public final int maxWidth;
    public final int maxHeight;
    public final int minWidth;

    public BannerSize(int maxWidth, int maxHeight, int minWidth) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
    }
}
