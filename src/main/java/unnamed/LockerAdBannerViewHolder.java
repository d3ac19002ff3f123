/*
 * Hosts a banner ad row. The constructor builds an AdViewBinder for the inflated layout, and bind
 * asks the native ad carried by a WeatherCard to prepare itself into that binder. It stops without
 * preparing when the ad is missing or already destroyed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class LockerAdBannerViewHolder extends CardViewHolder {

    public LockerAdBannerViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_locker_sdk_ad_banner, parent, false));
        AdViewBinder.Builder builder = new AdViewBinder.Builder(itemView);
            builder.adChoiceContainerId = R.id.ad_banner_cardview;
        viewBinder = builder.build();
    }

    /**
     * Built once per holder in the constructor and reused for each ad bound to this row.
     */
    private AdViewBinder viewBinder;

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);
        // Other card types get only the base reset from super.bind.
        if (card instanceof WeatherCard) {
            StarkNativeAd theAd = ((WeatherCard) card).nativeAd;
            if (theAd == null) {
                return;
            }
            if (theAd == null || theAd.isDestroyed()) {
                return;
            }
            theAd.prepare(viewBinder);
        }
    }
}
