/*
 * Shows a native ad in a banner card of the weather list. The constructor inflates the card and
 * builds one view binder over it, and each bind hands the event's payload, cast to the ad, to that
 * same binder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class AdBannerViewHolder extends WeatherViewHolder {

    private AdViewBinder adViewBinder;

    public AdBannerViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_locker_sdk_weather_ad_banner, parent, false));
        AdViewBinder.Builder builder = new AdViewBinder.Builder(itemView);
        builder.adChoiceViewId = R.id.ad_banner_cardview;
        adViewBinder = builder.build();
    }

    @Override
    public void bindData(WeatherEvent event) {
        super.bindData(event);
        if(event instanceof WeatherEvent) {
            StarkNativeAd nativeAd = (StarkNativeAd)event.payload;
            if (nativeAd == null) {
                return;
            }
            // The ad is bound only while it does not report itself as displayed, so binding the
            // holder again with an ad already shown leaves the card as it is.
            if (nativeAd != null && !nativeAd.isDisplayed()) {
                nativeAd.bindView(adViewBinder);
            }
        }
    }
}
