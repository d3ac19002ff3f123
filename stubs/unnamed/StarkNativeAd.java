// Stand-in for the native ad front end's ad handle (part of the ad SDK that is not rebuilt). It
// holds the assets, binds a view for clicks and impressions, and tracks the ad's state. Callers use
// several names for one getter, binder, listener setter or callback; each alias does the same
// thing, and every alias of a callback is called, so a listener gets the one it implements.
package unnamed;

import android.view.View;

public class StarkNativeAd {
    /** A plain ad stays valid this long after loading. */
    static final long LIFETIME_MS = 60 * 60 * 1000L;

    private final BaseNativeAd ad;
    private final AdNetwork network;
    private final String unitId;
    private final long loadedAt = System.currentTimeMillis();
    private NativeAdListener listener;
    private View boundView;
    private boolean impressed;
    private boolean clicked;
    private boolean destroyed;

    public interface NativeAdListener {
        default void onAdClicked(View view) {
        }

        default void onClick(View view) {
        }

        default void onAdClosed(View view) {
        }

        default void onAdImpression(View view) {
        }

        default void onImpression(View view) {
        }

        default void onAdShown(View view) {
        }
    }

    public interface AdListener extends NativeAdListener {
    }

    public StarkNativeAd(BaseNativeAd ad, AdNetwork network, String unitId) {
        this.ad = ad;
        this.network = network;
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public BaseNativeAd getAdInfo() {
        return ad;
    }

    public BaseNativeAd getBaseAd() {
        return ad;
    }

    public BaseNativeAd getAd() {
        return ad;
    }

    public BaseNativeAd getAdData() {
        return ad;
    }

    public BaseNativeAd getContent() {
        return ad;
    }

    public AdNetwork getAdNetwork() {
        return network;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > LIFETIME_MS;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isShown() {
        return impressed;
    }

    public boolean isDisplayed() {
        return impressed;
    }

    /** The stand-in hands out no banner ads and no large-style ads. */
    public boolean isBannerAd() {
        return false;
    }

    public boolean isLargeStyle() {
        return false;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isRecycled() {
        return destroyed;
    }

    public boolean isInvalid() {
        return destroyed;
    }

    public boolean isValid() {
        return !destroyed && !isExpired();
    }

    public boolean isReady() {
        return isValid();
    }

    public boolean isAdReady() {
        return isValid();
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdListener(NativeAdListener listener) {
        setListener(listener);
    }

    public void setNativeAdListener(NativeAdListener listener) {
        setListener(listener);
    }

    public void setNativeEventListener(NativeAdListener listener) {
        setListener(listener);
    }

    public void setEventListener(NativeAdListener listener) {
        setListener(listener);
    }

    /** Binds the binder's root view: a click there is the ad's click, and the first bind its impression. A null binder unbinds. */
    public void bindViews(AdViewBinder binder) {
        if (boundView != null) {
            boundView.setOnClickListener(null);
            boundView = null;
        }
        if (binder == null || binder.rootView == null || destroyed) {
            return;
        }
        boundView = binder.rootView;
        boundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                if (listener != null) {
                    listener.onAdClicked(view);
                    listener.onClick(view);
                }
            }
        });
        if (!impressed) {
            impressed = true;
            if (listener != null) {
                listener.onAdImpression(boundView);
                listener.onImpression(boundView);
                listener.onAdShown(boundView);
            }
        }
    }

    public void bindView(AdViewBinder binder) {
        bindViews(binder);
    }

    public void prepare(AdViewBinder binder) {
        bindViews(binder);
    }

    /** The stand-in makes the whole root clickable, whatever views are listed. */
    public void prepare(AdViewBinder binder, java.util.List<View> clickableViews) {
        bindViews(binder);
    }

    /** Binds a view as the whole ad; null unbinds. */
    public void setAdView(View view) {
        bindViews(view == null ? null : new AdViewBinder.Builder(view).build());
    }

    public void registerView(View view) {
        setAdView(view);
    }

    public void attachView(View view) {
        setAdView(view);
    }

    public void setClickView(View view) {
        setAdView(view);
    }

    public void bindView(View view) {
        setAdView(view);
    }

    public void prepare(View view) {
        setAdView(view);
    }

    public void destroy() {
        bindViews(null);
        destroyed = true;
        listener = null;
    }
}
