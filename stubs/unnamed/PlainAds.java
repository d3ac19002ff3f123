// Stand-in helper of the ad front ends (native, interstitial, reward): whether they hand out one plain ad
// instead of reporting no fill, and that plain ad. Off by default; a test sets fill, or the start command
// passes -Dads.fill=plain, so the project's ad views can be seen.
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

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
        ad.iconImage = new NativeImage(IMAGE_URL, greyImage(64, 64));
        ad.mainImage = new NativeImage(IMAGE_URL, greyImage(191, 100));
        ad.icon = ad.iconImage;
        ad.adNetwork = AdNetwork.PLAIN;
        return ad;
    }

    /** A grey bitmap, as the SDK hands out downloaded images as bitmaps. */
    private static BitmapDrawable greyImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
