/*
 * Card view that loads one native ad for the home placement and fills itself with it. The
 * constructor inflates a hidden layout and sizes the media view. It then reads the load mode and
 * the timing and ad-source settings into a PlacementRequest, and starts a load on the view's own
 * CachedNativeAdLoader. The load callback binds the ad, notifies the listener and makes the
 * header, footer and action button visible. setNightMode recolours the card, and release frees the
 * shared NativeAdManager.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

public final class NativeAdCardView extends FrameLayout {
    private Context context;
    private NativeAdContainer adContainer;
    private StarkNativeAd nativeAd;
    private CachedNativeAdLoader adLoader;
    private TextView titleView;
    private TextView bodyView;
    private View footerView;
    private View headerView;
    private View actionButton;
    private MediaView mediaView;
    private CardActionListener listener;
    /**
     * With value 1 or 2, picks the listener call made after an ad loads; only 1 lets the close
     * callbacks fire.
     */
    public int loadType;
    /**
     * Holds 0 or 1 after construction: 1 reports onCardClosed when the ad is clicked, and 0
     * reports it when the ad is closed.
     */
    private int loadMode = -1;

    /**
     * The unused byte parameter only keeps this signature apart from the public constructor's.
     */
    private NativeAdCardView(Context context, int loadType, CardActionListener listener, byte b) {
        super(context, null);
        this.context = context;
        this.listener = listener;
        inflate(context, 2130968883, this);
        setVisibility(View.GONE);
        // Match-parent width and wrap-content height, with 12 dp margins on each side.
        FrameLayout.LayoutParams lps = new LayoutParams(-1, -2);
        lps.leftMargin = ToastUtils.dp2px(context, 12.0f);
        lps.rightMargin = ToastUtils.dp2px(context, 12.0f);
        setLayoutParams(lps);
        this.mediaView = findViewById(2131296436);
        this.mediaView.setBackgroundResource(2130838128);
        this.titleView = findViewById(2131298074);
        this.bodyView = findViewById(2131296603);
        this.actionButton = findViewById(2131296353);
        this.headerView = findViewById(2131296338);
        this.footerView = findViewById(2131296346);
        this.adContainer = findViewById(2131297474);
        // Must run after the media view is found, because it resizes that view's layout params.
        setBannerSize(this.mediaView);
        this.adLoader = new CachedNativeAdLoader(context);
        // The views are already found at this point, so setNightMode can style them.
        setNightMode(BrowserSettings.getInstance().nightMode);
        this.loadType = loadType;
        int pageLoadType = HomeAdConfig.getInstance(context).getInt("home_main_ad_style_page_load_type", 0);
        // Any value other than 0 or 1, such as 2, falls back to 0.
        if (pageLoadType != 0 && pageLoadType != 1) {
            loadMode = 0;
        } else {
            loadMode = pageLoadType;
        }
        long waitMs = AdConfigStore.getInstance(context).getDurationMillis("home.app.ad.best.wait.sec", 5L);
        // A negative configured wait is replaced by 5000 ms; the timeout below gets the same
        // treatment with 20000 ms.
        if (waitMs < 0) {
            waitMs = 5000L;
        }
        // Request type 1 sets singleRequest, and any other value clears it.
        boolean singleRequest = AdConfigStore.getInstance(context).getInt("home.app.ad.request.type", 0) == 1;
        long timeoutMs = AdConfigStore.getInstance(context).getDurationMillis("home.app.ad.time.out.sec", 20L);
        if (timeoutMs < 0) {
            timeoutMs = 20000L;
        }
        boolean facebookCheck = AdConfigStore.getInstance(context).getInt("home.app.ad.fb.check", 1) == 1;
        String expireStrategy = AdConfigStore.getInstance(context).getStringOrDefault("ad.expire.time.strategy", "");

        String strategies;

        // New-user window in hours, 24 by default.
        long maxHour = AdConfigStore.getInstance(context).getInt("home.app.ad.new.user.interval.hour", 24);
        long installTime = BrowserSettings.getInstance().installTimeForHomeAd;
        long timeGap = System.currentTimeMillis() - installTime;
        // An install older than the window, or one dated in the future (negative gap), uses the
        // regular list. With the default 24 h, the window is 86,400,000 ms: an install 30 hours
        // ago picks home.app.ad.strategy, and one 2 hours ago picks the new-user list.
        if (timeGap < 0 || timeGap > maxHour * 60 * 60 * 1000) {
            strategies = AdConfigStore.getInstance(context).getStringOrDefault("home.app.ad.strategy", "an:FB_PLACEMENT_ID_1,an:FB_PLACEMENT_ID_2,an:FB_PLACEMENT_ID_3,ab:ADMOB_AD_UNIT_ID");
        } else {
            strategies = AdConfigStore.getInstance(context).getStringOrDefault("home.app.ad.strategy.new.user", "an:FB_PLACEMENT_ID_NEW_USER_1,an:FB_PLACEMENT_ID_NEW_USER_2,an:FB_PLACEMENT_ID_NEW_USER_3,ab: ADMOB_AD_UNIT_ID_NEW_USER");
        }
        // The chosen strategies string of source:id entries goes to the request unchanged.
        final CachedNativeAdLoader.PlacementRequest request = new CachedNativeAdLoader.PlacementRequest("MillionBr-Home-Main-Native-0001", true, strategies);
        request.waitMs = waitMs;
        request.singleRequest = singleRequest;
        request.timeoutMs = timeoutMs;
        request.facebookCheck = facebookCheck;
        request.expireStrategy = expireStrategy;
        // requestNewAd true bypasses the cache; a freshly built CachedNativeAdLoader holds none
        // anyway.
        adLoader.loadAd(request, true, new CachedNativeAdLoader.AdLoadListener() {
            @Override
            public final void onAdLoaded(StarkNativeAd ad) {
                // A null ad leaves the card untouched.
                if (ad != null) {
                    nativeAd = ad;
                    BaseNativeAd nativeatLocal = nativeAd.getAd();
                    if (nativeatLocal != null) {
                        // The media view is shown only when the ad's main image has a url.
                        if (nativeatLocal.mainImage.url != null) {
                            mediaView.setVisibility(View.VISIBLE);
                        } else {
                            mediaView.setVisibility(View.GONE);
                        }
                        titleView.setText(nativeatLocal.title);
                        bodyView.setText(nativeatLocal.text);
                        // The binder ids are the same ones the constructor used to find the title,
                        // media, header and text views.
                        AdViewBinder.Builder binder = new AdViewBinder.Builder(adContainer);
                        binder.titleId = 2131298074;
                        binder.mediaViewId = 2131296436;
                        binder.headerId = 2131296338;
                        binder.textId = 2131296603;
                        ad.bindViews(binder.build());
                    }
                    if (listener != null) {
                        if (loadType == 1) {
                            listener.onCardReady();
                        } else if (loadType == 2) {
                            listener.onCardFailed();
                        }
                    }
                    // Each optional view is null-checked before it is shown.
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (actionButton != null) {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void onAdFailed() {

            }

            @Override
            public final void onAdClicked() {
                // Only loadMode 1 treats a click as closing the card, and only for loadType 1.
                if (listener != null && loadMode == 1 && loadType == 1) {
                    listener.onCardClosed();
                }
            }

            @Override
            public final void onAdClosed() {
                // loadMode 0 reports onCardClosed on the ad's close event instead, again only for
                // loadType 1.
                if (listener != null && loadMode == 0 && loadType == 1) {
                    listener.onCardClosed();
                }
            }
        });
    }

    /**
     * Sets the background and title colours for night or day, then has ViewAlphaHelper adjust the
     * body, media, footer and header views for the same mode.
     */
    public final void setNightMode(boolean value) {
        if (value) {
            setBackgroundColor(-15591654);
            titleView.setTextColor(-10131086);
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, 2131362135));
            setBackgroundColor(-1);
        }
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setTextViewAlpha(bodyView, value);
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setDimView(mediaView, value);
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setDimView(footerView, value);
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setDimView(footerView, value);
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setDimView(headerView, value);
    }

    /**
     * Public entry point; it delegates to the private constructor, which performs the whole setup
     * and starts the ad load.
     */
    public NativeAdCardView(Context context, int loadType, CardActionListener listener) {
        this(context, loadType, listener, (byte) 0);
        this.context = context;
    }

    /**
     * Width is the screen width minus 10 dp on each side, and height is width / 1.9. For example,
     * a 1080 px screen with a 30 px margin gives 1020 px wide and (int) 536.8 = 536 px tall.
     */
    private void setBannerSize(View imageView) {
        int margin = ToastUtils.dp2px(context, 10.0f);
        // The cast requires the media view to sit inside a FrameLayout.
        FrameLayout.LayoutParams lps = (LayoutParams) imageView.getLayoutParams();
        int width = ToastUtils.getScreenWidth(context) - margin * 2;
        lps.width = width;
        // 1.9:1 aspect ratio
        lps.height = (int) (width / 1.9);
        imageView.setLayoutParams(lps);
    }

    /**
     * Releases the process-wide NativeAdManager, not this card's own CachedNativeAdLoader.
     */
    public final void release() {
        NativeAdManager.getInstance(context).release();
    }

    /**
     * Receives this card's ready, failed and closed events; callers may pass null, which the card
     * checks before each call.
     */
    public interface CardActionListener {
        void onCardReady();

        void onCardFailed();

        void onCardClosed();
    }

    /**
     * Null until the first non-null ad arrives.
     */
    public final StarkNativeAd getNativeAd() {
        return nativeAd;
    }
}
