/*
 * Shows one StarkNativeAd in one of four layouts, picked by an integer type (4 to 7) that comes
 * from the constructor or from the BrowserAdView styleable attribute. initView inflates the layout
 * for that type, caches its child views and hides the NativeAdContainer. refreshNativeAd fills
 * those views from the ad's BaseNativeAd, binds them through an AdViewBinder and then shows the
 * container. refreshViewTheme recolors the same cached views for night mode or for the current
 * ThemeHelper theme. Each branch of both refresh methods touches only the views its layout looked
 * up, so the type passed to refreshNativeAd has to match the type used at construction.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.AdViewBinder;
import unnamed.BaseNativeAd;
import unnamed.CachedNativeAdLoader;
import unnamed.ImageLoader;
import unnamed.NativeImage;
import unnamed.StarkNativeAd;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.ViewAlphaHelper;

/**
 * Acts as its own click listener so that the close button in layout 4 can hide the whole view.
 */
public class BrowserAdView extends FrameLayout implements View.OnClickListener {

    /**
     * Values 4, 5, 6 and 7 each select a layout in initView. Any other value inflates nothing and
     * leaves every view field null, so both refresh methods only reach their logging branch.
     * refreshViewTheme reads this field, while refreshNativeAd takes its type as a parameter.
     */
    public int adViewType = 0;

    private CachedNativeAdLoader adInflater;

    /**
     * Holds the last ad passed to refreshNativeAd, even when that ad is null, so hasValidAd always
     * reflects the most recent call.
     */
    private StarkNativeAd nativeAd;

    /**
     * Root of the ad views in every layout. It stays hidden from initView until refreshNativeAd
     * has bound an ad, so an unfilled layout is not shown.
     */
    private NativeAdContainer nativeAdContainer;
    private TextView titleView;
    private TextView subtitleView;

    private ImageView iconView;
    private MediaView mediaView;

    private FrameLayout mediaContainer;

    private TextView actionButtonView;
    private TextView adButton;

    /**
     * Only layout 4 looks this button up.
     */
    private ImageView closeButton;

    /**
     * Only layouts 4 and 7 look this view up; in layouts 5 and 6 it stays null.
     */
    private View topDivider;

    private View bottomDivider;

    /**
     * Read only by the type 7 branch of refreshViewTheme, where it makes day-mode colors follow
     * the ThemeHelper theme. Set it before calling refreshViewTheme.
     */
    private boolean allowSuperTheme = false;

    private Context context;

    /**
     * Gates every Log.d call in this class.
     */
    private boolean debugEnabled = false;

    /**
     * this.context is assigned before initView runs because initView inflates from that field. The
     * loader is created after the layout is in place.
     */
    public BrowserAdView(Context context, int adViewType) {
        super(context);
        this.context = context;
        this.adViewType = adViewType;
        initView(adViewType);
        adInflater = new CachedNativeAdLoader(this.context);
    }

    /**
     * The type is read from index 0 of the BrowserAdView styleable and defaults to 0, which
     * matches no layout case. The TypedArray is recycled right after that single read, as the
     * platform requires.
     */
    public BrowserAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.BrowserAdView);
        adViewType = array.getInt(0, 0);
        array.recycle();
        initView(adViewType);
        adInflater = new CachedNativeAdLoader(this.context);
    }

    /**
     * Inflates the layout for the given type into this view and caches the children that the
     * refresh and theme methods use. Any field a layout does not look up stays null: for example,
     * type 6 sets no subtitleView or iconView, and only type 4 wires closeButton. Each branch
     * hides nativeAdContainer, so until an ad is bound the view shows only its own background.
     */
    private void initView(int adViewType) {
        switch (adViewType) {
            case 4: {
                LayoutInflater.from(context).inflate(2130968763, this);
                titleView = findViewById(R.id.ad_home_recommond_text);
                iconView = findViewById(R.id.news_feed_ad_img);
                actionButtonView = findViewById(R.id.ad_home_app_download);
                closeButton = findViewById(R.id.setting_close_button);
                // The click reaches onClick, which hides this whole view.
                closeButton.setOnClickListener(this);
                topDivider = findViewById(R.id.ad_home_top_dividing_line);
                mediaContainer = findViewById(R.id.ic_ad_native_img_container);
                adButton = findViewById(R.id.ad_home_ad_button);
                nativeAdContainer = findViewById(R.id.naviteadavie);
                nativeAdContainer.setVisibility(View.GONE);
                break;
            }

            case 5: {
                LayoutInflater.from(context).inflate(2130968600, this);
                titleView = (TextView) findViewById(R.id.news_feed_ad_title);
                subtitleView = (TextView) findViewById(R.id.news_feed_ad_desp);
                // Layouts 5 and 6 show the ad's main image in a MediaView, while layouts 4 and 7
                // show its icon in an ImageView.
                mediaView = (MediaView) findViewById(R.id.news_feed_ad_img);
                actionButtonView = (TextView) findViewById(R.id.setting_navi_str);
                adButton = (TextView) findViewById(R.id.ad_home_ad_button);
                nativeAdContainer = findViewById(R.id.naviteadavie);
                nativeAdContainer.setVisibility(View.GONE);
                break;
            }

            case 6: {
                LayoutInflater.from(context).inflate(2130968599, this);
                titleView = (TextView) findViewById(R.id.news_feed_ad_title);
                mediaView = (MediaView) findViewById(R.id.news_feed_ad_img);
                actionButtonView = (TextView) findViewById(R.id.setting_navi_str);
                nativeAdContainer = findViewById(R.id.naviteadavie);
                adButton = findViewById(R.id.ad_home_ad_button);
                nativeAdContainer.setVisibility(View.GONE);
                break;
            }

            case 7: {
                LayoutInflater.from(context).inflate(2130968601, this);
                titleView = (TextView) findViewById(R.id.ad_home_recommond_text);
                subtitleView = (TextView) findViewById(R.id.news_feed_ad_desp);
                iconView = (ImageView) findViewById(R.id.news_feed_ad_img);
                actionButtonView = (TextView) findViewById(R.id.ad_home_app_download);
                // In layout 7, adButton is looked up by R.id.ad_big_ad_divide_line, and the cast
                // requires that view to be a TextView.
                adButton = (TextView) findViewById(R.id.ad_big_ad_divide_line);
                topDivider = findViewById(R.id.ad_home_top_dividing_line);
                mediaContainer = findViewById(R.id.ic_ad_native_img_container);
                nativeAdContainer = findViewById(R.id.naviteadavie);
                nativeAdContainer.setVisibility(View.GONE);
                break;
            }

            default: {
                if (debugEnabled) {
                    Log.d("BrowserAdView", "initView: error :invalid ad view type");
                }
                break;
            }
        }

    }

    /**
     * Stores the ad, then fills the cached views for the given type and binds them. A null ad
     * changes no views and leaves the container as it was. The builder is given view ids, not the
     * cached fields, so every id it receives must exist in the layout that was inflated for this
     * type.
     */
    public final void refreshNativeAd(StarkNativeAd nativeAd, int adViewType) {
        this.nativeAd = nativeAd;
        switch (adViewType) {
            case 4: {
                if (nativeAd != null) {
                    BaseNativeAd ad = nativeAd.getBaseAd();
                    if (ad != null) {
                        titleView.setText(ad.title);

                        // A null call-to-action falls back to a string resource, so the button is
                        // not left blank.
                        if (ad.callToAction != null)
                            actionButtonView.setText(ad.callToAction);
                        else {
                            actionButtonView.setText(context.getResources().getString(2131165830));
                        }

                        NativeImage image = ad.iconImage;
                        if (image != null) {
                            ImageLoader.displayImage(context, image.url, -1, iconView);
                        } else
                            ImageLoader.loadImage(context, "", -1, iconView);
                    }
                    // The binding sits outside the base-ad check. When getBaseAd returns null, the
                    // container is still bound and shown, and the views keep whatever text they
                    // held before.
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(nativeAdContainer);

                    builder.titleId = R.id.ad_home_recommond_text;
                    builder.callToActionId = R.id.ad_home_app_download;
                    builder.iconImageId = R.id.news_feed_ad_img;
                    builder.containerId = R.id.ic_ad_native_img_container;
                    nativeAd.bindViews(builder.build());

                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                break;

            }
            case 5: {
                if (nativeAd != null) {
                    // Runs before the views are filled. After this call, getBannerImageHeight
                    // returns a non-zero height, which happens only for types 5 and 6 with a
                    // non-null ad.
                    setBannerSize(mediaView);
                    BaseNativeAd ad = nativeAd.getBaseAd();
                    if (ad != null) {
                        NativeImage image = ad.mainImage;
                        // When the ad has no main image url, the MediaView is set to GONE, so the
                        // card shrinks to its text and button.
                        if (image != null && image.url != null)
                            mediaView.setVisibility(VISIBLE);
                        else
                            mediaView.setVisibility(GONE);
                        titleView.setText(ad.title);
                        subtitleView.setText(ad.text);
                        // Unlike types 4 and 7, a null call-to-action is passed straight to
                        // setText here, with no fallback string.
                        actionButtonView.setText(ad.callToAction);
                        AdViewBinder.Builder builder = new AdViewBinder.Builder(nativeAdContainer);
                        builder.titleId = R.id.news_feed_ad_title;
                        builder.textId = R.id.news_feed_ad_desp;
                        builder.mediaViewId = R.id.news_feed_ad_img;
                        builder.callToActionId = R.id.setting_navi_str;
                        // initView never caches this container id; only the binder uses it.
                        builder.containerId = R.id.banner_ad_container_bg;
                        nativeAd.bindViews(builder.build());
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 6: {
                if (nativeAd != null) {
                    setBannerSize(mediaView);
                    BaseNativeAd ad = nativeAd.getBaseAd();
                    if (ad != null) {
                        NativeImage image = ad.mainImage;
                        if (image != null && image.url != null)
                            mediaView.setVisibility(VISIBLE);
                        else
                            mediaView.setVisibility(GONE);
                        titleView.setText(ad.title);

                        actionButtonView.setText(ad.callToAction);
                        AdViewBinder.Builder builder = new AdViewBinder.Builder(nativeAdContainer);
                        builder.titleId = R.id.news_feed_ad_title;
                        builder.mediaViewId = R.id.news_feed_ad_img;
                        builder.callToActionId = R.id.setting_navi_str;
                        builder.containerId = R.id.banner_ad_container_bg;
                        nativeAd.bindViews(builder.build());
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 7: {
                if (nativeAd != null) {
                    BaseNativeAd ad = nativeAd.getBaseAd();
                    if (ad != null) {
                        titleView.setText(nativeAd.getBaseAd().title);
                        subtitleView.setText(ad.text);

                        if (ad.callToAction != null)
                            actionButtonView.setText(ad.callToAction);
                        else
                            actionButtonView.setText(context.getResources().getString(2131165830));
                        NativeImage image = ad.iconImage;
                        if (image != null)
                            ImageLoader.displayImage(context, image.url, -1, iconView);
                        else
                            ImageLoader.loadImage(context, "", -1, iconView);
                    }
                    // As in type 4, binding and showing the container happen even when the base ad
                    // is null.
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(nativeAdContainer);

                    builder.titleId = R.id.ad_home_recommond_text;
                    builder.textId = R.id.news_feed_ad_desp;
                    builder.callToActionId = R.id.ad_home_app_download;
                    builder.iconImageId = R.id.news_feed_ad_img;
                    builder.containerId = R.id.ic_ad_native_img_container;
                    nativeAd.bindViews(builder.build());
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                if (debugEnabled) {
                    Log.d("BrowserAdView", "refreshNativeAd: error :invalid ad view type");
                }
                break;
            }
        }
    }

    /**
     * Sets this view's background first, then recolors the views of the current adViewType. In
     * night mode the background is a fixed color. In day mode it is 0 (transparent) for a
     * non-default full-screen or picture theme, so the theme image shows through, and -1 (white)
     * otherwise.
     */
    public final void refreshViewTheme(boolean nightMode) {
        if (debugEnabled) {
            Log.d("BrowserAdView", "refreshViewTheme: nightmode = " + nightMode);
        }
        if (nightMode) {
            setBackgroundColor(-15591654);
        } else {
            ThemeHelper themeHelper = ThemeHelper.getInstance(context);
            // The same test (a theme exists, is not the default, and is full-screen or picture)
            // recurs in type 7 and in setTextColorTheme, and decides when colors switch to the
            // see-through style.
            if (themeHelper.theme != null && !themeHelper.theme.isDefault
                    && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)) {
                setBackgroundColor(0);
            } else {
                setBackgroundColor(-1);
            }
        }
        // Each case recolors only the views its layout looked up. The static helpers skip null
        // views, so a view missing from a layout does no harm there.
        switch (adViewType) {
            case 4: {
                setTextViewTheme(titleView, nightMode);
                setViewBackgroundTheme(nativeAdContainer, nightMode);
                setViewSolidTheme(topDivider, nightMode);
                setTextViewTheme(adButton, nightMode);
                // Views with images or drawable backgrounds are handed to ViewAlphaHelper with the
                // same nightMode flag instead of getting a new color.
                ViewAlphaHelper.getInstance(context).setDimView(adButton, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(mediaContainer, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(actionButtonView, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(iconView, nightMode);

                break;
            }

            case 5: {
                setTextViewTheme(titleView, nightMode);
                setTextNightTheme(subtitleView, nightMode);
                // Type 5 sets adButton's colors and the container background inline. The container
                // uses the same two resources that setViewBackgroundTheme applies.
                if (nightMode) {
                    adButton.setTextColor(-10131086);
                    adButton.setBackgroundResource(2130838591);
                    nativeAdContainer.setBackgroundResource(2131362242);
                } else {
                    nativeAdContainer.setBackgroundResource(2131362240);
                    adButton.setTextColor(-2145312479);
                    adButton.setBackgroundResource(2130838589);
                }
                break;
            }

            case 6: {
                // adButton gets its drawable here; its text color and dimming come from the calls
                // below.
                if (nightMode) {
                    adButton.setBackgroundResource(2130838591);
                } else
                    adButton.setBackgroundResource(2130838589);
                setTextViewTheme(titleView, nightMode);
                setTextViewTheme(adButton, nightMode);
                setViewBackgroundTheme(nativeAdContainer, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(adButton, nightMode);
                break;
            }

            case 7: {
                // With allowSuperTheme set, day mode follows the theme:
                // ThemeHelper.applyDividerColor colors the divider, the title turns white on
                // full-screen or picture themes, and secondary text goes through
                // setTextColorTheme. Without it, the fixed color pairs of the static helpers are
                // used.
                if (allowSuperTheme) {
                    if (topDivider != null ) {
                        if (nightMode) {
                            topDivider.setBackgroundColor(452984831);
                        } else {
                            ThemeHelper.getInstance(context).applyDividerColor(topDivider);
                        }
                    }

                    TextView titleText = titleView;
                    if (titleText != null) {
                        if (nightMode) {
                            titleText.setTextColor(-10131086);
                        } else {
                            ThemeHelper themeHelper = ThemeHelper.getInstance(context);
                            if (themeHelper.theme != null && !themeHelper.theme.isDefault
                                    && (themeHelper.theme.isFullScreenTheme || themeHelper.theme.isPictureTheme)) {
                                titleText.setTextColor(-1);
                            } else {
                                titleText.setTextColor(-14540254);
                            }
                        }
                    }

                    setTextColorTheme(adButton, nightMode);
                    setTextColorTheme(subtitleView, nightMode);

                } else {
                    setViewSolidTheme(topDivider, nightMode);
                    setTextViewTheme(titleView, nightMode);
                    setTextNightTheme(adButton, nightMode);
                    setTextNightTheme(subtitleView, nightMode);
                }

                // Picks the container background after the text colors. Night mode gets the night
                // resource, and a non-default full-screen or picture theme gets a third resource.
                // Every other theme, including the default or a missing one, gets the regular day
                // resource.
                if (!nightMode) {
                    ThemeHelper themeHelper = ThemeHelper.getInstance(context);
                    View container = nativeAdContainer;
                    if (themeHelper.theme != null && !themeHelper.theme.isDefault) {
                        if (container != null) {
                            if (!themeHelper.theme.isFullScreenTheme && !themeHelper.theme.isPictureTheme) {
                                container.setBackgroundResource(2131362240);
                            } else {
                                container.setBackgroundResource(2131362241);
                            }
                        }
                    } else {
                        container.setBackgroundResource(2131362240);
                    }
                } else {
                    nativeAdContainer.setBackgroundResource(2131362242);
                }

                ViewAlphaHelper.getInstance(context).setDimView(iconView, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(actionButtonView, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(mediaContainer, nightMode);
                ViewAlphaHelper.getInstance(context).setDimView(adButton, nightMode);
                break;
            }

            default: {
                if (debugEnabled) {
                    Log.d("BrowserAdView", "refreshViewTheme: invalid browser ad view type");
                }
                break;
            }
        }
    }

    /**
     * Fits the MediaView to the screen width minus an 18dp margin on each side, at a 1.91:1
     * aspect, centered, and records the height. The cast requires the MediaView's parent to be a
     * LinearLayout, otherwise a ClassCastException is thrown. Example: with a 1080px screen and
     * dp2px returning 54, width = 1080 − 108 = 972 and height = (int)(972 / 1.91) = 508.
     */
    private void setBannerSize(MediaView mediaView) {
        int margin = ToastUtils.dp2px(context, 18);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        int width = ToastUtils.getScreenWidth(context) - margin * 2;
        int height = (int) ((float) width / 1.91);
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        mediaView.setLayoutParams(params);
        bannerImageHeight = height;
    }

    /**
     * Stays 0 until setBannerSize has run.
     */
    private int bannerImageHeight;

    public int getBannerImageHeight() {
        return bannerImageHeight;
    }

    /**
     * Does nothing for types 5 and 6, which have no top divider. GONE also releases the divider's
     * layout space.
     */
    public void setTopDividerVisiable(boolean visiable) {
        if (topDivider != null) {
            if (visiable) {
                topDivider.setVisibility(VISIBLE);
            } else
                topDivider.setVisibility(GONE);
        }
    }

    /**
     * Like setEmptyViewColor, this does nothing while bottomDivider is null.
     */
    public void setBottomDividerVisiable(boolean visiable) {
        if (bottomDivider != null) {
            if (visiable) {
                bottomDivider.setVisibility(VISIBLE);
            } else
                bottomDivider.setVisibility(GONE);
        }
    }

    /**
     * At night the bottom divider gets the same fixed color that setViewSolidTheme and type 7 use;
     * by day ThemeHelper supplies the divider color.
     */
    public void setEmptyViewColor(boolean nightMode) {
        if (nightMode) {
            if (bottomDivider != null)
                bottomDivider.setBackgroundColor(452984831);
        } else {
            if (bottomDivider != null)
                ThemeHelper.getInstance(context).applyDividerColor(bottomDivider);
        }
    }

    /**
     * The same day and night resource pair is also set inline on the container in types 5 and 7.
     * The null check lets callers pass views that a layout lacks.
     */
    private static void setViewBackgroundTheme(View v, boolean nightMode) {
        if (v == null) return;
        if (nightMode) {
            v.setBackgroundResource(2131362242);
        } else
            v.setBackgroundResource(2131362240);
    }

    /**
     * Main text color pair. The night value is reused inline for adButton in type 5 and for the
     * title in type 7, and the day value for the type 7 title on regular themes.
     */
    private static void setTextViewTheme(TextView view, boolean nightMode) {
        if (view == null) return;
        if (nightMode) {
            view.setTextColor(-10131086);
        } else
            view.setTextColor(-14540254);
    }

    /**
     * Fixed fill colors for divider lines. The night value matches the one set in
     * setEmptyViewColor and in the type 7 branch.
     */
    private static void setViewSolidTheme(View v, boolean nightMode) {
        if (v == null) return;
        if (nightMode) {
            v.setBackgroundColor(452984831);
        } else
            v.setBackgroundColor(0x1A000000);
    }

    /**
     * Only layout 4 has a close button; for the other types the call does nothing.
     */
    public void setCloseBtnVisibility(boolean visibility) {
        if (closeButton != null) {
            if (visibility) {
                closeButton.setVisibility(VISIBLE);
            } else {
                closeButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets this view to GONE instead of removing it, so it keeps its place in the parent and can
     * be shown again. The close button is the only view registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_close_button: {
                setVisibility(GONE);
                break;

            }
        }
    }

    /**
     * Returns false before any ad has been passed and after refreshNativeAd was given null.
     * Otherwise it returns the ad's own isValid result.
     */
    public final boolean hasValidAd() {
        if (nativeAd != null) {
            return nativeAd.isValid();
        }
        return false;
    }

    public void setAllowSuperTheme(boolean allow) {
        allowSuperTheme = allow;
    }


    /**
     * Secondary text colors with no theme check. setTextColorTheme is the theme-aware variant and
     * shares the same night color.
     */
    private static void setTextNightTheme(TextView view, boolean nightMode) {
        if (view == null) return;
        if (nightMode) {
            view.setTextColor(-2137940311);
        } else
            view.setTextColor(2132943394);
    }

    /**
     * This method is not static because it reads context. By day it keeps the fixed secondary
     * color unless ThemeHelper reports a non-default full-screen or picture theme, in which case
     * it uses -1. Its condition is the exact negation of the test in refreshViewTheme.
     */
    private void setTextColorTheme(TextView view, boolean nightMode) {
        if (view == null) return;

        if (nightMode) {
            view.setTextColor(-2137940311);
        } else {
            ThemeHelper themeHelper = ThemeHelper.getInstance(context);
            if (themeHelper.theme == null || themeHelper.theme.isDefault
                    || !themeHelper.theme.isFullScreenTheme && !themeHelper.theme.isPictureTheme) {
                view.setTextColor(2132943394);
            } else {
                view.setTextColor(-1);
            }
        }
    }
}
