/*
 * Adapts a list of NewsFeedItem entries to RecyclerView rows of ten kinds: four news layouts
 * chosen by a show code, ad banner, load-more, permission guide, refresh toast, refresh progress
 * and language card. getItemViewType maps each item to a view-type constant, and
 * onCreateViewHolder inflates the matching layout into a holder. onBindViewHolder then dispatches
 * on the holder class to fill text and images, apply colors from the theme flags and attach click
 * handlers. Callers set newsItems, category, the theme flags and the listeners through public
 * fields. addItem and removeItem work only at position 0, and the guide-dismissed flag is static,
 * so every adapter instance shares it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralia.newscenter.widget.LoadMoreView;
import com.garralia.newscenter.widget.ProgressWheel;
import com.garralia.newscenter.widget.RecognitionCenterImageView;
import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.ImagesBean;
import com.content.incubator.news.requests.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

/**
 * New Feed Adapter
 */
public final class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 普通文章
     */
    private static final int TEXT_NEWS = 1;
    /**
     * 图片文章
     */
    private static final int IMAGE_NEWS = 2;
    /**
     * 多图文章
     */
    private static final int THREE_PICS_NEWS = 3;
    /**
     * 大图文章
     */
    private static final int BIG_PIC_NEWS = 4;
    /**
     * 广告
     */
    private static final int AD_NEWS = 5;
    /**
     * loadMore
     */
    private static final int LOAD_MORE_NEWS =6;
    /**
     * authority guide
     */
    private static final int AUTHORITY_GUIDE = 7;

    /**
     * refresh toast
     */
    private static final int REFRESH_TOAST = 8;

    /**
     * Row type for the top refresh progress wheel; like the other codes, it must stay distinct
     * from the rest and from -1, which getItemViewType returns for unmatched items.
     */
    private static final int REFRESH_PROGRESS = 9;

    /**
     * Row type for the language recommendation card, whose taps are reported through
     * languageCardListener.
     */
    private static final int LANGUAGE_CARD = 10;

    /**
     * Static, so one guide tap marks the card dismissed for every adapter in the process. It is
     * set only when the guide row is tapped while itemActionListener is non-null, and it is read
     * through isAuthorityCardDismissed.
     */
    private static boolean authorityCardDismissed = false;

    /**
     * Backing rows; may be null, which getItemCount reports as zero, and addItem creates the list
     * on its first insert. A refresh toast at position 0 blocks addItem.
     */
    public List<NewsFeedItem> newsItems;
    /**
     * Its id is sent with every news click; a null category sends -1 instead.
     */
    public Catesbean category;

    /**
     * The four theme flags are read on each bind, so changing them restyles only rows bound
     * afterwards. In every inline color choice in this class, isNightMode is checked before the
     * other flags.
     */
    public boolean isCardStyle;
    public boolean isLightTheme;
    public boolean isCompact;
    public boolean isNightMode = false;

    /**
     * Receives news clicks, the permission-guide request and the language-card seen signal; every
     * use checks it for null first.
     */
    public NewsCenterListener itemActionListener;
    /**
     * Text color for the refresh toast outside night mode; also passed to the progress wheel's
     * applyTheme.
     */
    public int textColor;

    private Context context;

    /**
     * Notified of language-card taps; taps are ignored while it is null.
     */
    public            OnLanguageCardListener languageCardListener;

    /**
     * Updated only when an ad banner row is bound, so it holds the position of the most recently
     * bound ad, starting at 0.
     */
    public int lastBoundPosition = 0;

    /**
     * The context drives inflation, image loading, display metrics and the preference singletons
     * used when binding the guide card.
     */
    public NewsFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Each view type gets its own layout and holder. Any code not listed, including -1, falls
        // to news_item_layout with DefaultNewsHolder.
        switch (viewType) {
            case TEXT_NEWS:
                View textRootView = layoutInflater.inflate(R.layout.headline_feed_text_news_layout, parent, false);
                holder = new TextNewsHolder(textRootView);
                break;
            case IMAGE_NEWS:
                View imageRootView = layoutInflater.inflate(R.layout.headline_feed_img_news_layout, parent, false);
                holder = new ImageNewsHolder(imageRootView);
                break;
            case THREE_PICS_NEWS:
                View threePicsRootView = layoutInflater.inflate(R.layout.headline_news_three_pics_view_layout, parent, false);
                holder = new ThreePicsNewsHolder(threePicsRootView);
                break;
            case BIG_PIC_NEWS:
                View bigPicRootView = layoutInflater.inflate(R.layout.headline_news_big_pic_view_layout, parent, false);
                holder = new BigPicNewsHolder(bigPicRootView);
                break;
            case AD_NEWS:
                final View adBannerView = layoutInflater.inflate(R.layout.news_center_ad_layout_banner, parent, false);
                holder = new AdBannerHolder(adBannerView);
                break;
            case LOAD_MORE_NEWS:
                View loadMoreView = layoutInflater.inflate(R.layout.load_more_view_layout, parent, false);
                holder = new LoadMoreHolder(loadMoreView);
                break;
            case AUTHORITY_GUIDE:
                // Uses the same layout as BIG_PIC_NEWS; AuthorityGuideHolder finds the shared ids,
                // and binding hides the source row.
                View authorityGuideView = layoutInflater.inflate(R.layout.headline_news_big_pic_view_layout, parent, false);
                holder = new AuthorityGuideHolder(authorityGuideView);
                break;
            case REFRESH_TOAST:
                View toastView = layoutInflater.inflate(R.layout.top_reshresh_toast_layout, parent, false);
                holder = new RefreshToastHolder(toastView);
                break;
            case REFRESH_PROGRESS:
                View progressView = layoutInflater.inflate(R.layout.top_refresh_progress_bar, parent, false);
                holder = new RefreshProgressHolder(progressView);
                break;
            case LANGUAGE_CARD:
                View languageCardView = layoutInflater.inflate(R.layout.language_card_layout, parent, false);
                holder = new LanguageCardHolder(languageCardView);
                break;
            default:
                View defaultView = layoutInflater.inflate(R.layout.news_item_layout, parent, false);
                holder = new DefaultNewsHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Throws if position is outside newsItems. The branches below dispatch on holder class,
        // which onCreateViewHolder picked from getItemViewType for this same position.
        final NewsFeedItem item = newsItems.get(position);
        if (holder instanceof TextNewsHolder) {
            TextNewsHolder textNewsHolder = (TextNewsHolder) holder;
            textNewsHolder.title.setText(item.news.getTitle());
            textNewsHolder.summary.setText(item.news.getSummary());
            textNewsHolder.sourceForm.setText(item.news.getSource());
            ThemeViewHelper.applyTitleColor(textNewsHolder.title, isLightTheme, isCompact, isNightMode);
            TextView summaryView = textNewsHolder.summary;
            // Summary color checks night mode first, then the dark non-compact case, and otherwise
            // uses white.
            if (isNightMode) {
                summaryView.setTextColor(-2137940311);
            } else if (!isLightTheme && !isCompact) {
                summaryView.setTextColor(2132943394);
            } else {
                summaryView.setTextColor(Color.WHITE);
            }
            ThemeViewHelper.applySourceColor(textNewsHolder.sourceForm, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyDividerColor(textNewsHolder.divider, isLightTheme, isCompact, isNightMode);
            // The handler captures this bind's item, so a recycled holder gets a fresh listener
            // each time it is bound. It sends durl when non-empty, else ourl; e.g. an empty durl
            // and ourl "a" send "a" with the category id.
            textNewsHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onNewsClicked((TextUtils.isEmpty(item.news.getDurl()) ? item.news.getOurl() : item.news.getDurl()), category == null ? -1 : category.getId());
                    }

                }
            });

            ThemeViewHelper.applyItemBackground(textNewsHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);
        } else if (holder instanceof ImageNewsHolder) {
            ImageNewsHolder imageNewsHolder = (ImageNewsHolder) holder;
            imageNewsHolder.title.setText(item.news.getTitle());
            imageNewsHolder.sourceForm.setText(item.news.getSource());
            // Loads image index 0 on the small-image path; a missing image leaves the view
            // unloaded but still colored.
            bindNewsImage(item.news, 0, imageNewsHolder.image, false);
            ThemeViewHelper.applyTitleColor(imageNewsHolder.title, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyDividerColor(imageNewsHolder.divider, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applySourceColor(imageNewsHolder.sourceForm, isLightTheme, isCompact, isNightMode);

            ThemeViewHelper.applyImageNightMode(imageNewsHolder.image, isNightMode);
            imageNewsHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onNewsClicked((TextUtils.isEmpty(item.news.getDurl()) ? item.news.getOurl() : item.news.getDurl()), category == null ? -1 : category.getId());
                    }

                }
            });
            ThemeViewHelper.applyItemBackground(imageNewsHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);
        } else if (holder instanceof ThreePicsNewsHolder) {
            ThreePicsNewsHolder threePicsNewsHolder = (ThreePicsNewsHolder) holder;
            threePicsNewsHolder.title.setText(item.news.getTitle());
            threePicsNewsHolder.sourceForm.setText(item.news.getSource());
            // Fills the three slots from image indexes 0, 1 and 2; with only two images, the third
            // slot gets its background color but no picture.
            bindNewsImage(item.news, 0, threePicsNewsHolder.image1, false);
            bindNewsImage(item.news, 1, threePicsNewsHolder.image2, false);
            bindNewsImage(item.news, 2, threePicsNewsHolder.image3, false);
            ThemeViewHelper.applyTitleColor(threePicsNewsHolder.title, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyDividerColor(threePicsNewsHolder.divider, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applySourceColor(threePicsNewsHolder.sourceForm, isLightTheme, isCompact, isNightMode);

            ThemeViewHelper.applyImageNightMode(threePicsNewsHolder.image1, isNightMode);
            ThemeViewHelper.applyImageNightMode(threePicsNewsHolder.image2, isNightMode);
            ThemeViewHelper.applyImageNightMode(threePicsNewsHolder.image3, isNightMode);
            threePicsNewsHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onNewsClicked((TextUtils.isEmpty(item.news.getDurl()) ? item.news.getOurl() : item.news.getDurl()), category == null ? -1 : category.getId());
                    }

                }
            });

            ThemeViewHelper.applyItemBackground(threePicsNewsHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);
        } else if (holder instanceof BigPicNewsHolder) {
            BigPicNewsHolder bigPicNewsHolder = (BigPicNewsHolder) holder;
            bigPicNewsHolder.title.setText(item.news.getTitle());
            bigPicNewsHolder.sourceForm.setText(item.news.getSource());
            // Passing true for isBigPic selects the big-picture path in bindNewsImage.
            bindNewsImage(item.news, 0, bigPicNewsHolder.image, true);
            ThemeViewHelper.applyTitleColor(bigPicNewsHolder.title, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyDividerColor(bigPicNewsHolder.divider, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applySourceColor(bigPicNewsHolder.sourceForm, isLightTheme, isCompact, isNightMode);

            ThemeViewHelper.applyImageNightMode(bigPicNewsHolder.image, isNightMode);
            bigPicNewsHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onNewsClicked((TextUtils.isEmpty(item.news.getDurl()) ? item.news.getOurl() : item.news.getDurl()), category == null ? -1 : category.getId());
                    }

                }
            });

            ThemeViewHelper.applyItemBackground(bigPicNewsHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);
        } else if (holder instanceof AdBannerHolder) {
            final AdBannerHolder bannerHolder = (AdBannerHolder) holder;
            ThemeViewHelper.applyAdTextColor(bannerHolder.title, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyAdTextColor(bannerHolder.sourceForm, isLightTheme, isCompact, isNightMode);

            // CTA color uses the same night, dark, white order as the news summary.
            TextView ctaView = bannerHolder.ctaText;
            if (isNightMode) {
                ctaView.setTextColor(-10131086);
            } else if (!isLightTheme && !isCompact) {
                ctaView.setTextColor(-9849092);
            } else {
                ctaView.setTextColor(Color.WHITE);
            }

            StarkNativeAd nativeAd = item.adObject;
            // Without an ad object, the row still gets its colors, but its title, CTA text and
            // banner size are left untouched.
            if (nativeAd != null) {
                //binding for ad banner
                BaseNativeAd ad = nativeAd.getBaseAd();

                MediaView banner = bannerHolder.banner;
                // Converts 18 density-independent pixels to pixels with rounding; at density 3.0
                // this gives 54.5, truncated to 54.
                int margin = (int) (context.getResources().getDisplayMetrics().density * 18.0F + 0.5F);
                //set ratio
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // Binding also refreshes the shared ScreenUtils.screenWidth field as a side
                // effect.
                ScreenUtils.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // The banner fills the screen width minus both margins at a 1.91:1 ratio; e.g.
                // 1080 px wide at density 3.0 gives width 972 and height 508.
                params.width = ScreenUtils.screenWidth - 2 * margin;
                params.height = (int) (params.width / 1.91);
                params.gravity = Gravity.CENTER;
                banner.setLayoutParams(params);

                bannerHolder.title.setText(ad.title);
                bannerHolder.ctaText.setText(ad.callToAction);

                // The ids given to the binder are the same ids AdBannerHolder looks up, so the ad
                // attaches to the views this row shows; changing a layout id means changing both
                // places.
                AdViewBinder.Builder viewBinderBuilder = new AdViewBinder.Builder(bannerHolder.adContainer);
                viewBinderBuilder.titleId = R.id.ads_title_banner;
                viewBinderBuilder.mainImageId = R.id.ads_banner;
                viewBinderBuilder.adChoiceId = R.id.ad_choice_banner;
                viewBinderBuilder.callToActionId = R.id.ads_call_to_action_banner;
                AdViewBinder viewBinder = viewBinderBuilder.build();

                nativeAd.bindViews(viewBinder);
            }

            ThemeViewHelper.applyImageNightMode(bannerHolder.banner, isNightMode);
            ThemeViewHelper.applyImageNightMode(bannerHolder.choiceContainer, isNightMode);

            // The source label's background and its text color both check night mode, then card
            // style, then fall back to the remaining case.
            View sourceBackground = bannerHolder.sourceForm;
            if (isNightMode) {
                sourceBackground.setBackgroundResource(R.drawable.circle_corner_line_night_bg);
            } else if (isCardStyle) {
                sourceBackground.setBackgroundResource(R.drawable.circle_corner_line_bg);
            } else {
                sourceBackground.setBackgroundResource(R.drawable.circle_corner_line_theme_bg);
            }
            TextView sourceText = bannerHolder.sourceForm;
            if (isNightMode) {
                sourceText.setTextColor(-10131086);
            } else if (isCardStyle) {
                sourceText.setTextColor(-2145312479);
            } else {
                sourceText.setTextColor(-2130706433);
            }

            // Recorded only for ad rows; other holder types leave it unchanged.
            lastBoundPosition = position;
            View adContainer = bannerHolder.adContainer;
            // findViewById returns null when the layout lacks this id, so the background is set
            // only when the container exists. The check order is night, then a non-card light or
            // compact style.
            if (adContainer != null) {
                if (isNightMode) {
                    adContainer.setBackgroundResource(R.color.ad_bg_night);
                } else if (!isCardStyle && (isLightTheme || isCompact)) {
                    adContainer.setBackgroundResource(R.color.ad_bg_light);
                } else {
                    adContainer.setBackgroundResource(R.color.ad_bg_day);
                }
            }
        } else if (holder instanceof AuthorityGuideHolder) {
            AuthorityGuideHolder authorityGuideHolder = (AuthorityGuideHolder) holder;
            // The guide's image is loaded from the item's ourl, not from the image list that
            // bindNewsImage uses.
            NewsImageLoader.loadImage(context, item.news.getOurl(), authorityGuideHolder.image);
            authorityGuideHolder.title.setText(item.news.getTitle());
            authorityGuideHolder.sourceLayout.setVisibility(View.GONE);

            // A tap marks the guide dismissed for all adapters and asks the listener to show the
            // permission guide; with no listener, the tap does nothing.
            authorityGuideHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        authorityCardDismissed = true;
                        itemActionListener.showPermissionGuide();
                    }

                }
            });

            // Set before applyTitleColor, which runs later with the same flags and may overwrite
            // this color.
            if (isNightMode) {
                authorityGuideHolder.title.setTextColor(-10131086);
            }

            PrefsManager oldPrefs = PrefsManager.getInstance(context);

            // The interval is read in days (default 5) and converted to milliseconds; e.g. 5 days
            // is 432,000,000 ms. Multiplying by 24L makes the product long, because int math would
            // overflow from 25 days up.
            long timeDifference = System.currentTimeMillis() - oldPrefs.lastShowTime;
            if (timeDifference >= AuthorityGuideConfig.getInstance(context).getInt("authority_show_time_interval", 5) * 24L*60*60*1000) {
                // Each bind after the interval counts as one showing: it logs the event, bumps and
                // stores the show count, and stores the new show time. Rebinds within the interval
                // record nothing.
                Analytics.getLogger("default").logEvent("show_authorityGuide");
                PrefsManager prefs = PrefsManager.getInstance(context);
                // apply() queues the disk write, while the in-memory fields updated here are what
                // later binds compare against.
                prefs.showCount = PrefsManager.getInstance(context).showCount + 1;
                prefs.preferences.edit().putInt("usage_card_showed", prefs.showCount).apply();
                PrefsManager showTimePrefs = PrefsManager.getInstance(context);
                showTimePrefs.lastShowTime = System.currentTimeMillis();
                showTimePrefs.preferences.edit().putLong("usage_card_pref_show_time", showTimePrefs.lastShowTime).apply();
             }

            ThemeViewHelper.applyTitleColor(authorityGuideHolder.title, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyImageNightMode(authorityGuideHolder.image, isNightMode);

            ThemeViewHelper.applyItemBackground(authorityGuideHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);
        } else if (holder instanceof LoadMoreHolder) {
            //when bind load more view
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            LoadMoreView loadMoreView = loadMoreHolder.loadMore;
            // Covers both the light theme and compact style; it matters only when night mode is
            // off.
            boolean light = isLightTheme || isCompact;
            if (isNightMode) {
                // MULTIPLY tints the refresh icon by blending the color with the icon's own
                // pixels.
                loadMoreView.refreshIcon.setColorFilter(-10131086, PorterDuff.Mode.MULTIPLY);
                loadMoreView.tipsView.setTextColor(-10131086);
            } else if (light) {
                loadMoreView.refreshIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                loadMoreView.tipsView.setTextColor(Color.WHITE);
            } else {
                loadMoreView.refreshIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                loadMoreView.tipsView.setTextColor(Color.DKGRAY);
            }
        } else if (holder instanceof RefreshToastHolder) {
            RefreshToastHolder toastHolder = (RefreshToastHolder) holder;
            // Toast text comes from the item's extra field; this branch never reads item.news.
            toastHolder.toastText.setText(item.extra);

            TextView textView = toastHolder.toastText;
            // Night mode gets fixed dark colors; any other theme gets a light background with the
            // caller's textColor.
            if (isNightMode) {
                textView.setTextColor(-11444634);
                textView.setBackgroundColor(-14275791);
            } else if (isLightTheme || isCompact) {
                textView.setBackgroundColor(0xfffafafa);
                textView.setTextColor(textColor);
            } else {
                textView.setBackgroundColor(0xfffafafa);
                textView.setTextColor(textColor);
            }
        } else if (holder instanceof RefreshProgressHolder) {
            RefreshProgressHolder progressHolder = (RefreshProgressHolder) holder;
            // The wheel receives all theme flags plus textColor and styles itself.
            progressHolder.progressBar.applyTheme(isNightMode, isCardStyle, isLightTheme, isCompact, textColor);
        } else if (holder instanceof LanguageCardHolder) {
            final LanguageCardHolder languageCardHolder = (LanguageCardHolder) holder;

            // These listeners read getAdapterPosition at tap time instead of capturing position,
            // so the index stays right after addItem or removeItem shifts rows. NO_POSITION,
            // reported for a holder no longer in the adapter, is ignored.
            languageCardHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = languageCardHolder.getAdapterPosition();
                    if (languageCardListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        // The card body reports isClose false and the close icon reports true,
                        // both with the card's current position at tap time.
                        languageCardListener.onLanguageChoice(false, currentPosition);
                    }
                }
            });

            languageCardHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = languageCardHolder.getAdapterPosition();
                    if (languageCardListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        languageCardListener.onLanguageChoice(true, currentPosition);
                    }
                }
            });

            ThemeViewHelper.applyTitleColor(languageCardHolder.contentView, isLightTheme, isCompact, isNightMode);
            ImageView closeIcon = languageCardHolder.closeIcon;
            if (isNightMode) {
                // Close icon tint follows the night, dark, white order used for the other rows.
                closeIcon.setColorFilter(-10131086);
            } else if (!isLightTheme && !isCompact) {
                closeIcon.setColorFilter(-14540254);
            } else {
                closeIcon.setColorFilter(Color.WHITE);
            }
            ThemeViewHelper.applyDividerColor(languageCardHolder.divider, isLightTheme, isCompact, isNightMode);
            ThemeViewHelper.applyItemBackground(languageCardHolder.root, isNightMode, isCardStyle, isLightTheme, isCompact);

            // Reported on every bind of the language card, so each rebind reports again.
            if (itemActionListener != null) {
                itemActionListener.onNewsCenterSeen();
            }
        }
    }

    /**
     * bind news image
     * @param newsObj        news data object
     * @param index          image index
     * @param recognizerView image view need to bind
     * @param isBigPic       whether it is a big pic
     */
    private void bindNewsImage(ListBean newsObj, int index, RecognitionCenterImageView recognizerView, boolean isBigPic) {

        // Loads only when the image list exists and has an entry at index; e.g. index 2 with two
        // images skips loading.
        if (newsObj.getImages() != null && newsObj.getImages().size() > index) {
            if (isBigPic) {
                if (isLightTheme && !isCardStyle || isCompact) {
                    NewsImageLoader.loadImage(context, ((ImagesBean) newsObj.getImages().get(index)).getUrl(), recognizerView);
                } else {
                    NewsImageLoader.loadImage(context, ((ImagesBean) newsObj.getImages().get(index)).getUrl(), recognizerView);
                }
            } else {
                if (isLightTheme && !isCardStyle || isCompact) {
                    NewsImageLoader.loadImage(context, ((ImagesBean) newsObj.getImages().get(index)).getUrl(), recognizerView);
                } else {
                    NewsImageLoader.loadImage(context, ((ImagesBean) newsObj.getImages().get(index)).getUrl(), recognizerView);
                }
            }
        }
        // The background is set whether or not an image loaded. Because && binds tighter than ||,
        // the middle case reads (light and not card) or compact, so compact alone selects it.
        if (recognizerView != null) {
            if (isNightMode) {
                recognizerView.setBackgroundColor(-15262943);
            } else if (isLightTheme && !isCardStyle || isCompact) {
                recognizerView.setBackgroundColor(552858611);
            } else {
                recognizerView.setBackgroundColor(-789517);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0; otherwise every row counts, including toast, progress
        // and load-more rows.
        return (newsItems == null || newsItems.size() == 0) ? 0 : newsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Load-more is checked first, then news rows are split by show code: 12 text, 11 image, 13
        // big picture, 14 three pictures, which needs a non-null news object. A news row with any
        // other code, or an unknown type, gets -1 and the default layout.
        final NewsFeedItem item = newsItems.get(position);
        if (item.type == NewsFeedItem.ITEM_TYPE_LOAD_MORE) {
            return LOAD_MORE_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_NEWS && item.news.getShow() == 12) {
            return TEXT_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_NEWS && item.news.getShow() == 11) {
            return IMAGE_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_NEWS && item.news.getShow() == 13) {
            return BIG_PIC_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_NEWS && item.news.getShow() == 14) {
            return THREE_PICS_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_AD) {
            return AD_NEWS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_AUTHORITY_GUIDE) {
            return AUTHORITY_GUIDE;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_REFRESH_TOAST) {
            return REFRESH_TOAST;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_REFRESH_PROGRESS) {
            return REFRESH_PROGRESS;
        } else if (item.type == NewsFeedItem.ITEM_TYPE_LANGUAGE_RECOMMEND) {
            return LANGUAGE_CARD;
        }

        return -1;
    }

    /**
     * add a item to list
     * @param newsFeedItem item object
     * @return add success ? return ture : return false
     */
    public boolean addItem(NewsFeedItem newsFeedItem) {

        // A null list is created and the item is inserted without the toast check.
        if (newsItems == null) {
            newsItems = new ArrayList<>();
            newsItems.add(0, newsFeedItem);
            notifyItemInserted(0);
            return true;
        }

        // When the head row is a refresh toast, nothing is inserted, whatever the new item is;
        // e.g. adding a progress row then returns false.
        if (newsItems.size() > 0 && newsItems.get(0).type == NewsFeedItem.ITEM_TYPE_REFRESH_TOAST) {
            return false;
        }

        // Inserting at 0 shifts every existing row down by one; notifyItemInserted keeps
        // RecyclerView in step without a full rebind.
        newsItems.add(0, newsFeedItem);
        notifyItemInserted(0);
        return true;
    }

    /**
     * remove a item from list
     * @param newsFeedItem item object
     */
    public void removeItem(NewsFeedItem newsFeedItem) {
        // Does nothing on a null or empty list.
        if (newsItems == null || newsItems.size() <= 0) {
            return;
        }
        // Compares by reference and only at the head; an equal-looking item, or one deeper in the
        // list, is left in place.
        if (newsItems.get(0) == newsFeedItem) {
            newsItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Size of newsItems with null treated as 0, matching getItemCount.
     */
    public int getDataSize() {
        return newsItems == null ? 0 : newsItems.size();
    }


    /**
     * Language card views; root and closeIcon carry the two tap handlers set on bind.
     */
    static final class LanguageCardHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        ImageView   closeIcon;
        TextView    contentView;
        View        divider;

        public LanguageCardHolder(View itemView) {
            super(itemView);
            root = (FrameLayout) itemView.findViewById(R.id.language_card_root);
            closeIcon = (ImageView) itemView.findViewById(R.id.iv_close);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            divider = itemView.findViewById(R.id.divider_bottom);

        }
    }

    /**
     * Holds the progress wheel themed through applyTheme on bind.
     */
    static final class RefreshProgressHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressBar;

        public RefreshProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressWheel) itemView.findViewById(R.id.progress_bar);

        }
    }

    /**
     * The single text view showing the toast's extra text.
     */
    static final class RefreshToastHolder extends RecyclerView.ViewHolder {
        TextView toastText;
        public RefreshToastHolder(View itemView) {
            super(itemView);
            toastText = (TextView) itemView.findViewById(R.id.content);
        }
    }

    /**
     * load more view holder
     */
    static final class LoadMoreHolder extends RecyclerView.ViewHolder {
        /**
         * The load-more widget whose refresh icon and tips text are tinted on bind.
         */
        LoadMoreView loadMore;

        public LoadMoreHolder(View view) {
            super(view);
            loadMore = (LoadMoreView) view.findViewById(R.id.load_more);
        }
    }

    /**
     * Looks up ids from the big-picture layout it shares with BIG_PIC_NEWS; sourceLayout is hidden
     * on bind.
     */
    static final class AuthorityGuideHolder extends RecyclerView.ViewHolder {
        RecognitionCenterImageView image;
        TextView title;
        LinearLayout sourceLayout;
        LinearLayout root;
        public AuthorityGuideHolder(View itemView) {
            super(itemView);
            image = (RecognitionCenterImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
            sourceLayout = (LinearLayout) itemView.findViewById(R.id.source_form_layout);
            root = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    /**
     * big pic news view holder
     */
    static final class BigPicNewsHolder extends RecyclerView.ViewHolder {
        /**
         * Big-picture row views; title, image, source and divider are themed on each bind.
         */
        LinearLayout root;
        TextView title;
        RecognitionCenterImageView image;
        TextView sourceForm;
        TextView hot;
        View divider;

        public BigPicNewsHolder(View view) {
            super(view);
            root = (LinearLayout) view.findViewById(R.id.root);
            title = (TextView) view.findViewById(R.id.title);
            image = (RecognitionCenterImageView) view.findViewById(R.id.img);
            sourceForm = (TextView) view.findViewById(R.id.source_form);
            hot = (TextView) view.findViewById(R.id.hot);
            divider = view.findViewById(R.id.divider_bottom);
        }

    }

    /**
     * Three pics news view holder
     */
    static final class ThreePicsNewsHolder extends RecyclerView.ViewHolder {
        /**
         * Three image slots filled from image indexes 0 to 2.
         */
        LinearLayout root;
        TextView title;
        RecognitionCenterImageView image1;
        RecognitionCenterImageView image2;
        RecognitionCenterImageView image3;
        TextView sourceForm;
        TextView hot;
        View divider;

        public ThreePicsNewsHolder(View view) {
            super(view);
            root = (LinearLayout) view.findViewById(R.id.root);
            title = (TextView) view.findViewById(R.id.title);
            image1 = (RecognitionCenterImageView) view.findViewById(R.id.img_01);
            image2 = (RecognitionCenterImageView) view.findViewById(R.id.img_02);
            image3 = (RecognitionCenterImageView) view.findViewById(R.id.img_03);
            sourceForm = (TextView) view.findViewById(R.id.source_form);
            hot = (TextView) view.findViewById(R.id.hot);
            divider = view.findViewById(R.id.divider_bottom);
        }
    }


    /**
     * ad banner view holder
     */
    static final class AdBannerHolder extends RecyclerView.ViewHolder {
        /**
         * Views inside the ad layout; their ids match those given to the ad view binder. The outer
         * adapter reads these private fields directly, as Java allows for nested classes.
         */
        private TextView title;
        private MediaView banner;
        private TextView ctaText;
        private TextView sourceForm;
        private FrameLayout choiceContainer;
        private NativeAdContainer adContainer;

        public AdBannerHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.ads_title_banner);
            banner = (MediaView) view.findViewById(R.id.ads_banner);
            ctaText = (TextView) view.findViewById(R.id.ads_call_to_action_banner);
            sourceForm = (TextView) view.findViewById(R.id.source_form);
            choiceContainer = (FrameLayout) view.findViewById(R.id.ad_choice_banner);
            adContainer = (NativeAdContainer) view.findViewById(R.id.native_ad_container);
        }
    }

    /**
     * image news view holder
     */
    static final class ImageNewsHolder extends RecyclerView.ViewHolder {
        /**
         * Image row views; root carries the click handler and image gets index 0.
         */
        private FrameLayout root;
        private RecognitionCenterImageView image;
        private TextView title;
        private TextView sourceForm;
        private TextView hot;
        private View divider;

        public ImageNewsHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.news_image_news_root);
            image = (RecognitionCenterImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
            sourceForm = (TextView) view.findViewById(R.id.source_form);
            hot = (TextView) view.findViewById(R.id.hot);
            divider = view.findViewById(R.id.divider_bottom);
        }
    }

    /**
     * text news view holder
     */
    static final class TextNewsHolder extends RecyclerView.ViewHolder {
        /**
         * Text row views; only this holder type shows a summary.
         */
        private FrameLayout root;
        private TextView title;
        private TextView summary;
        private TextView sourceForm;
        private TextView hot;
        private View divider;

        public TextNewsHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.news_text_news_root);
            title = (TextView) view.findViewById(R.id.title);
            summary = (TextView) view.findViewById(R.id.summary);
            sourceForm = (TextView) view.findViewById(R.id.source_form);
            hot = (TextView) view.findViewById(R.id.hot);
            divider = view.findViewById(R.id.divider_bottom);
        }
    }

    /**
     * An inner class rather than static, so each instance keeps a reference to the adapter;
     * binding has no branch for it, so it shows the layout as inflated.
     */
    final class DefaultNewsHolder extends RecyclerView.ViewHolder {

        TextView title;

        public DefaultNewsHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * isClose is true from the close icon and false from the card body; index is the card's
     * current position when it was tapped.
     */
    public interface OnLanguageCardListener {
        void onLanguageChoice(boolean isClose, int index);
    }

    /**
     * Static read of the shared flag, callable without an adapter instance.
     */
    public static boolean isAuthorityCardDismissed() {
        return authorityCardDismissed;
    }
}
