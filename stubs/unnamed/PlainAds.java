// Stand-in helper of the ad front ends (native, interstitial, reward): whether they hand out one plain ad
// instead of reporting no fill, and that plain ad. Off by default; a test sets fill, or the start command
// passes -Dads.fill=plain, so the project's ad views can be seen.
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public final class PlainAds {
    public static boolean fill = "plain".equals(System.getProperty("ads.fill"));

    public static final String TITLE = "Plain ad";
    public static final String TEXT = "A placeholder ad shown by the ad stand-in.";
    public static final String BUTTON = "Open";
    public static final String IMAGE_URL = "plain://placeholder";

    private PlainAds() {
    }

    /** The assets of the plain native ad. */
    public static BaseNativeAd nativeAd() {
        BaseNativeAd ad = new BaseNativeAd();
        ad.title = TITLE;
        ad.text = TEXT;
        ad.callToAction = BUTTON;
        ad.iconImage = new NativeImage(IMAGE_URL, new ColorDrawable(Color.LTGRAY));
        ad.mainImage = new NativeImage(IMAGE_URL, new ColorDrawable(Color.LTGRAY));
        ad.icon = ad.iconImage;
        ad.adNetwork = AdNetwork.PLAIN;
        return ad;
    }
}
