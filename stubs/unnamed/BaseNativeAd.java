// Stand-in for the native ad front end's ad assets (part of the ad SDK that is not rebuilt): the texts and
// images a view shows.
package unnamed;

public class BaseNativeAd {
    public String title;
    public String text;
    public String callToAction;
    public NativeImage iconImage;
    public NativeImage mainImage;
    /** The icon under the name the notification dialog reads. */
    public NativeImage icon;
    public AdNetwork adNetwork;
}
