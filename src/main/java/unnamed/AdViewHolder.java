/*
 * Fills a full native ad card in the weather list from an event whose type is 4 and whose payload
 * is the ad. The constructor looks up the card's views and sizes the banner from the screen width.
 * bindData then shows or hides each view by what the ad content holds and sets the texts and the
 * install button style. Last, it builds a binder with the same view ids and binds the ad to it.
 * Events of any other type leave the views as they were.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

public final class AdViewHolder extends WeatherViewHolder {
    private Context context;
    /**
     * Shown on the install button when the ad gives no call to action; read once in the
     * constructor.
     */
    private String loadingText = null;

    private AdViewBinder adViewBinder;

    private MediaView bannerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView installButton;
    private NativeAdContainer adContainer;

    public AdViewHolder(Context context, ViewGroup container) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_ad_view, container, false));
        // The application context is kept instead of the passed one, and is used only to read the
        // loading text.
        this.context = context.getApplicationContext();
        this.loadingText = this.context.getResources().getString(R.string.loading_ads_call_to_action);
        bannerView = (MediaView) itemView.findViewById(R.id.imageView_banner);
        iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
        titleView = (TextView) itemView.findViewById(R.id.textview_title);
        summaryView = (TextView) itemView.findViewById(R.id.textview_summary);
        installButton = (TextView) itemView.findViewById(R.id.button_install);
        adContainer = (NativeAdContainer) itemView.findViewById(R.id.native_ad_container);
        View cvAd = itemView.findViewById(R.id.cv_ad);
        // Width left for the banner is the screen width minus the card's horizontal padding and
        // 4dp on each side; e.g. a 1080px screen, 24px padding per side and 4dp = 12px gives 1080
        // - 48 - 24 = 1008.
        int baseScreenWidth = DimensionUtils.getScreenWidth(itemView.getContext()) - cvAd.getPaddingLeft() - cvAd.getPaddingRight() - DimensionUtils.dpToPx(itemView.getContext(), 4.0f) * 2; // baseScreenWidth is the width without margin
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        // The banner is 52% as tall as that width, so 1008px gives (int) 524.16 = 524px.
        layoutParams.height = (int) (baseScreenWidth * 0.52f);
        bannerView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(WeatherEvent event) {
        Log.i("AdsViewHolder", "updateData: AD data added");
        // The payload must be a StarkNativeAd or null for every event passed here, since this cast
        // runs before the type check.
        StarkNativeAd nativeAd = (StarkNativeAd) event.payload;
        // A null ad or another event type leaves every view untouched, including texts from an
        // earlier bind.
        if (event.type == 4 && nativeAd != null) {
            BaseNativeAd baseNativeAd = nativeAd.getContent();
            // An empty title hides the title view and also skips restyling the install button, so
            // the button keeps whatever background it had before.
            if (TextUtils.isEmpty(baseNativeAd.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(baseNativeAd.title);
                titleView.setVisibility(View.VISIBLE);
                int colorDrawable = ColorUtils.parseColor(baseNativeAd.title);
                RoundedButtonDrawable roundedDrawable = new RoundedButtonDrawable(installButton.getResources(), colorDrawable, itemView.getResources().getDimensionPixelSize(R.dimen.common_corner_radius));
                final float scale = itemView.getResources().getDisplayMetrics().density;
                int width = (int) (12 * scale);
                int height = (int) (6 * scale);
                // Pads the rounded background by 12dp horizontally and 6dp vertically, converted
                // with the display density; at density 3 that is 36px by 18px.
                roundedDrawable.padding = new Rect(width, height, width, height);
                installButton.setBackgroundDrawable(roundedDrawable);
            }
            if (baseNativeAd.mainImage == null || TextUtils.isEmpty(baseNativeAd.mainImage.url)) {
                // Only visibility is set here; the same view id is handed to the binder below as
                // its media view.
                bannerView.setVisibility(View.GONE);
            } else {
                bannerView.setVisibility(View.VISIBLE);
            }
            if (baseNativeAd.iconImage == null || TextUtils.isEmpty(baseNativeAd.iconImage.url)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                AdImageLoader.load(baseNativeAd.iconImage.url, iconView);
            }
            if (!TextUtils.isEmpty(baseNativeAd.callToAction)) {
                installButton.setText(baseNativeAd.callToAction);
            } else {
                // Without a call to action the button shows the loading text read in the
                // constructor.
                installButton.setText(loadingText);
            }

            // A new binder is built on every bind, rooted at the ad container and using the view
            // ids found in the constructor. The ad is then bound each time, with no check of
            // whether it was already displayed.
            AdViewBinder.Builder builder = new AdViewBinder.Builder(adContainer);
            builder.mediaViewId = R.id.imageView_banner;
            builder.iconViewId = R.id.imageView_icon;
            builder.summaryViewId = R.id.textview_summary;
            builder.titleViewId = R.id.textview_title;
            builder.adChoiceViewId = R.id.ad_choice;
            builder.installViewId = R.id.button_install;
            adViewBinder = builder.build();
            nativeAd.bindView(adViewBinder);
        }
    }
}
