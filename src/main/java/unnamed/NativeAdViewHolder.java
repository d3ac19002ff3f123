/*
 * Displays a native ad carried by a WeatherCard as a list card, showing the title, call to action,
 * summary, icon and banner image and hiding each part the ad lacks. The constructor sizes the
 * banner from the screen width. bind labels the corner hints from the open side configured for the
 * ad's source and fills the views. It then builds an AdViewBinder and calls prepare on the ad. A
 * click strategy, read from cloud properties and keyed by the ad's alternate source tag, decides
 * which views prepare receives as clickable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

public final class NativeAdViewHolder extends CardViewHolder {

    /**
     * Shadows the inherited context field, which this class never assigns. The base bind therefore
     * sees a null context and skips its corner labels, and the corners are labelled here instead.
     */
    private Context context;

    private NativeAdContainer adContainer;

    private ImageView iconView;

    private TextView titleView;

    private TextView installView;

    private MediaView bannerView;

    private TextView summaryView;

    private ViewGroup adChoiceView;

    private LinearLayout bigCardLayout;
    /**
     * Rebuilt on every bind with the ids of all ad views, and the new binder is the one passed to
     * prepare.
     */
    private AdViewBinder viewBinder;

    public NativeAdViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_native_ad, parent, false));

        this.context = context;
        // The card's content view, used here only to measure the width left for the banner.
        View actionView = itemView.findViewById(android.R.id.custom);
        iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
        titleView = (TextView) itemView.findViewById(R.id.textview_title);
        installView = (TextView) itemView.findViewById(R.id.button_install);
        bannerView = (MediaView) itemView.findViewById(R.id.imageView_banner);
        summaryView = (TextView) itemView.findViewById(R.id.textview_summary);
        adChoiceView = (ViewGroup) itemView.findViewById(R.id.ad_choice);
        bigCardLayout = (LinearLayout) itemView.findViewById(R.id.icon_big_card_layout);
        adContainer = (NativeAdContainer) itemView.findViewById(R.id.native_ad_container);

        // The width starts as the full screen width. When the content view is a RelativeLayout its
        // side margins are subtracted; otherwise its side paddings and a further 2 × 4dp are
        // subtracted.
        int screenWidth = DimensionUtils.getScreenWidth(itemView.getContext());

        // The banner height follows the width left after the content's margins or paddings
        if (actionView != null) {
            if (actionView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams actionLp = (RelativeLayout.LayoutParams) actionView.getLayoutParams();
                screenWidth = screenWidth - actionLp.leftMargin - actionLp.rightMargin;
            } else {
                screenWidth = screenWidth - actionView.getPaddingLeft() - actionView.getPaddingRight() - 2 * DimensionUtils.dpToPx(itemView.getContext(), 4.0F);
            }
        }

        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        // The banner height is 52% of the remaining width. For example, 1080 px minus 2 × 24 px of
        // margins leaves 1032 px, giving a height of 536 px after truncation.
        lp.height = (int) (0.52F * screenWidth);
        bannerView.setLayoutParams(lp);
    }

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        // Only a WeatherCard with a non-null ad fills this row. Otherwise the row keeps its
        // previous content beyond the base reset.
        if (card instanceof WeatherCard) {
            StarkNativeAd theAd = ((WeatherCard) card).nativeAd;
            if (theAd == null) {
                return;
            }

            int adSlideOpenFlag = ChargingConfig.getInstance(itemView.getContext()).getInt("cg.asoe.all", "WPXt1qU", 1);
            Log.d("ChargingProp", "getAdSlideOpenEnable, enable: " + adSlideOpenFlag);

            boolean isAdSlideOpenEnable = adSlideOpenFlag > 0;

            int admobSlideFlag = ChargingConfig.getInstance(itemView.getContext()).getInt("cg.asoe", "KPPNvQP", 0);
            Log.d("ChargingProp", "getAdmobSupportSlide, enable: " + admobSlideFlag);

            boolean isAdmobSupportSlide = admobSlideFlag > 0;

            String adSourceTag = AdConfigUtils.getSourceTag(theAd.getUnitId(), theAd);
            // The open side is looked up by the ad's source tag, so ads from different sources can
            // show different corner hints.
            SlideSettings.OpenSide result = ChargingConfig.getInstance(context.getApplicationContext()).getAdOpenSide(adSourceTag);

            Log.d("AdViewHolder", "[AdViewHolder] isAdSlideOpenEnable: " + isAdSlideOpenEnable + ", isAdmobSupportSlide: " + isAdmobSupportSlide);

            View leftCorner = itemView.findViewById(R.id.battery_left_corner);
            View rightCorner = itemView.findViewById(R.id.battery_right_corner);
            // NONE shows clear on both corners and BOTH shows open on both. LEFT puts open on the
            // right corner and RIGHT puts it on the left.
            switch (result) {
                case NONE:
                    setViewText(leftCorner, R.string.card_clear);
                    setViewText(rightCorner, R.string.card_clear);
                    break;

                case BOTH:
                    setViewText(leftCorner, R.string.open);
                    setViewText(rightCorner, R.string.open);
                    break;

                case LEFT:
                    setViewText(leftCorner, R.string.card_clear);
                    setViewText(rightCorner, R.string.open);
                    break;

                case RIGHT:
                    setViewText(leftCorner, R.string.open);
                    setViewText(rightCorner, R.string.card_clear);
                    break;
            }

            BaseNativeAd baseAd = theAd.getBaseAd();
            // Without a base ad nothing below runs. The views keep the previous ad's content, and
            // prepare is not called.
            if (baseAd != null) {
                if (!TextUtils.isEmpty(baseAd.title)) {
                    titleView.setText(baseAd.title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(baseAd.callToAction)) {
                    installView.setText(baseAd.callToAction);
                    installView.setVisibility(View.VISIBLE);
                } else {
                    installView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(baseAd.text)) {
                    summaryView.setText(baseAd.text);
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }

                // The icon is loaded from its URL here. A null image or an empty URL hides the
                // view.
                if (baseAd.iconImage != null && !TextUtils.isEmpty(baseAd.iconImage.url)) {
                    iconView.setVisibility(View.VISIBLE);
                    AdImageLoader.load((baseAd.iconImage.url), iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                // Unlike the icon, no image is loaded into the banner here. The binder below names
                // it as the main image view.
                if (baseAd.mainImage != null && !TextUtils.isEmpty(baseAd.mainImage.url)) {
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }

                // The ad choice container is shown only for the three listed networks; any other
                // network hides it.
                if (baseAd.adNetwork == AdNetwork.ADMOB_NATIVE || baseAd.adNetwork == AdNetwork.FACEBOOK_NATIVE || baseAd.adNetwork == AdNetwork.MOPUB_NATIVE) {
                    adChoiceView.setVisibility(View.VISIBLE);
                } else {
                    adChoiceView.setVisibility(View.GONE);
                }

                ChargingLockerProperties cloudProperty = ChargingLockerProperties.getInstance(context);
                String clickStrategyMapStr = cloudProperty.getLimitAdClickStrategy();
                Map<String, Integer> clickStrategyMap = AdConfigUtils.parseClickStrategyMap(clickStrategyMapStr);

                String alternateAdSourceTag = AdConfigUtils.getAlternateSourceTag(theAd.getUnitId(), theAd);

                // Reset on every bind, so only strategy 1 leaves the card layout clickable on a
                // recycled row.
                bigCardLayout.setClickable(false);

                // A strategy applies only when the cloud string is non-empty, parses to a
                // non-empty map and that map holds the ad's alternate tag. Otherwise prepare is
                // called without a list of clickable views.
                if (clickStrategyMap != null && !clickStrategyMap.isEmpty() && !TextUtils.isEmpty(clickStrategyMapStr) && !TextUtils.isEmpty(alternateAdSourceTag) && clickStrategyMap.containsKey(alternateAdSourceTag)) {
                    int clickStrategy = clickStrategyMap.get(alternateAdSourceTag);
                    Log.i("AdViewHolder", "nativeAdClickStrategy: clickStrategy = " + clickStrategy + "\n" + "clickStrategyMap  = " + clickStrategyMapStr);

                    AdViewBinder.Builder builder = new AdViewBinder.Builder(adContainer);
                    builder.iconImageId = R.id.imageView_icon;
                    builder.mainImageId = R.id.imageView_banner;
                    builder.textId = R.id.textview_summary;
                    builder.titleId = R.id.textview_title;
                    builder.callToActionId = R.id.button_install;
                    builder.adChoiceContainerId = R.id.ad_choice;
                    viewBinder = builder.build();
                    List<View> clickableViews = new ArrayList<>();
                    // Strategy 3 makes only the call to action clickable. Strategy 2 adds the
                    // title, icon and summary to it, for four views in all. Strategy 1 limits
                    // clicks to the banner. Any other number calls prepare without a list.
                    switch (clickStrategy) {
                        case 3:
                            clickableViews.add(installView);
                            theAd.prepare(viewBinder, clickableViews);
                            break;

                        case 1:
                            clickableViews.add(bannerView);
                            theAd.prepare(viewBinder, clickableViews);
                            // The card layout becomes clickable with no listener, so taps on it
                            // outside the banner are consumed and do nothing.
                            bigCardLayout.setOnClickListener(null);
                            bigCardLayout.setClickable(true);
                            break;

                        case 2:
                            clickableViews.add(titleView);
                            clickableViews.add(iconView);
                            clickableViews.add(summaryView);
                            clickableViews.add(installView);
                            theAd.prepare(viewBinder, clickableViews);
                            break;

                        default:
                            theAd.prepare(viewBinder);
                            break;
                    }
                } else {
                    // Same view ids as the strategy branch. The only difference is that no
                    // clickable list is passed.
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(adContainer);
                    builder.iconImageId = R.id.imageView_icon;
                    builder.mainImageId = R.id.imageView_banner;
                    builder.textId = R.id.textview_summary;
                    builder.titleId = R.id.textview_title;
                    builder.callToActionId = R.id.button_install;
                    builder.adChoiceContainerId = R.id.ad_choice;
                    viewBinder = builder.build();
                    theAd.prepare(viewBinder);
                }
            }
        }
    }

    /**
     * Corners that are absent from the layout or are not TextViews are skipped, because instanceof
     * is false for null.
     */
    private static void setViewText(View corner, int textId) {
        if (corner instanceof TextView) {
            ((TextView) corner).setText(textId);
        }
    }
}
