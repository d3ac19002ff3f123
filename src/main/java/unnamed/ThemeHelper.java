/*
 * Turns the current theme and the night-mode setting into concrete colors, tints, drawables and
 * status-bar styles for views across the browser. One lazily created instance holds a
 * ThemeBaseInfo. Its flags isDefault, isFullScreenTheme, isPictureTheme and isHalfScreenTheme,
 * together with BrowserSettings.nightMode, choose between a light look with dark content and a
 * dark or translucent look with white content. Many methods return early on a null view, and they
 * treat a null theme like the default theme. The picture-background methods load a URL read from
 * ReminderConfig and fall back to a bundled image when that URL is empty or the load fails.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.homepage.HomeSearchBar;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.widgets.NumberSeekBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;

/**
 * 主题辅助类
 * 主要获得每个主题的颜色数据
 */
public class ThemeHelper {
    /**
     * Set once, from the context of the first getInstance call. Later calls with other contexts do
     * not replace it, and the seek-bar and edit-text methods read resources through it.
     */
    public Context context;

    /**
     * Public and mutable. Each apply method reads it at call time, so replacing it changes the
     * result of later calls but does not restyle views that were already styled.
     */
    public ThemeBaseInfo theme;
    /**
     * Read once, in the constructor. The picture methods copy it into theme.pictureUrl on every
     * call, overwriting any URL the theme already had.
     */
    private final String defaultPictureUrl;
    private static ThemeHelper instance;

    private ThemeHelper(Context ctx) {
        context = ctx;
        // theme is always null on a new instance, so this branch always runs and installs the
        // built-in theme.
        if (theme == null) {
            // The built-in theme is a picture theme with every other flag false and all colors 0,
            // so until theme is replaced the picture branches of the apply methods are taken.
            String themeStr = "{\"endColor\":0,\"isDefault\":false,\"isFullScreenTheme\":false,\"isFullScreenThemeTitle\":false,\"isHalfScreenTheme\":false,\"isHalfScreenThemeTitle\":false,\"isLoadingTheme\":false,\"isLoadingThumbnailImage\":false,\"isPictureTheme\":true,\"menuColor\":0,\"pictureUrl\":\"\",\"startColor\":0,\"textColor\":0}";
            ThemeBaseInfo themeBaseInfo = JsonUtils.fromJson(themeStr, ThemeBaseInfo.class);
            theme = themeBaseInfo;
        }

        // The key is split across two literals that join into one string. If the key is absent,
        // the empty default sends the picture methods straight to their fallback image.
        defaultPictureUrl = ReminderConfig.getInstance().get("millionaire" +
                ".default.theme.url", "");
    }

    public static ThemeHelper getInstance(Context ctx) {
        // Locks on the class so only one instance is built. The first call's ctx is kept, and the
        // ctx passed on later calls is ignored.
        synchronized (ThemeHelper.class) {
            if (instance == null) {
                instance = new ThemeHelper(ctx);
            }
            return instance;
        }
    }

    /**
     * 当前是否为深色主题
     */
    public final boolean isDarkTheme() {
        // Night mode takes priority over the theme. Otherwise a null or default theme is light,
        // and a non-default theme is dark only when it is full-screen or picture; for example, a
        // theme that is only half-screen returns false.
        if (BrowserSettings.getInstance().nightMode) {
            return true;
        }
        if (theme == null || theme.isDefault) {
            return false;
        }
        if (theme.isFullScreenTheme) {
            return true;
        } else if (theme.isPictureTheme) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every theme branch returns false, so the result is BrowserSettings.nightMode alone.
     * applyBackgroundByMode and applyBackgroundState use it when isBlackStyle is set.
     */
    private boolean isNightModeActive() {
        if (BrowserSettings.getInstance().nightMode) {
            return true;
        }
        if (theme == null || theme.isDefault) {
            return false;
        }
        if (theme.isFullScreenTheme) {
            return false;
        } else if (theme.isPictureTheme) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 改变背景
     */
    public final void applyBackgroundByMode(View v, boolean isBlackStyle) {
        if (v == null) {
            return;
        }

        // isBlackStyle selects the night-mode-only test. Without it, picture and full-screen
        // themes also count as dark.
        boolean isDark;
        if (isBlackStyle) {
            isDark = isNightModeActive();
        } else {
            isDark = isDarkTheme();
        }

        v.setBackgroundResource(isDark ? R.drawable.list_item_background_dark : R.drawable
                .list_item_background_light);
    }

    /**
     * 改变背景
     */
    public final void applyBackground(View v) {
        if (v == null) {
            return;
        }
        // Unlike isDarkTheme, this counts a picture theme as dark even when it is marked default,
        // and it does not count a full-screen theme at all.
        boolean isDark = BrowserSettings.getInstance().nightMode || (theme != null && theme
                .isPictureTheme);
        v.setBackgroundResource(isDark ? R.drawable.list_item_background_dark : R.drawable
                .list_item_background_light);
    }

    /**
     * 应用默认selector
     */
    public final void applySelector(ListView view) {
        if (view == null) {
            return;
        }
        // The selector follows the same dark test as isDarkTheme, so a list's pressed highlight
        // matches the backgrounds set by applyBackgroundByMode when isBlackStyle is false.
        view.setSelector(isDarkTheme() ? R.drawable.list_item_background_dark : R.drawable
                .list_item_background_light);
    }

    /**
     * 改变背景状态
     *
     * @param v         背景点击效果view
     * @param isPressed 是否为点击状态
     */
    public final void applyBackgroundState(View v, boolean isPressed, boolean isBlackStyle) {
        if (v == null) {
            return;
        }
        boolean isDark;
        if (isPressed) {
            // A pressed view counts any non-default theme as dark, including a half-screen one,
            // which the unpressed test treats as light.
            isDark = (BrowserSettings.getInstance().nightMode) || (theme != null && !theme
                    .isDefault);
        } else {
            if (isBlackStyle) {
                isDark = isNightModeActive();
            } else {
                isDark = isDarkTheme();
            }
        }
        v.setBackgroundResource(isDark ? R.drawable.bookmark_dark_item_click_bg : R.drawable
                .bookmark_item_click_bg);
    }

    /**
     * 改变背景图片
     */
    public final void applyPictureBackground(final View view, final Context context) {
        if (view == null) {
            return;
        }
        // The configured URL overwrites the theme's own URL on every call before it is tested.
        // theme is dereferenced here without a check, so it must not be null.
        theme.pictureUrl = defaultPictureUrl;
        if (TextUtils.isEmpty(theme.pictureUrl)) {
            applyDefaultPictureBackground(view, context);
        } else {
            // The load is asynchronous: the view gets the image in the callback, or the bundled
            // default image if the load fails.
            ImageLoader.loadImage(context, theme.pictureUrl,
                    new ImageLoadCallback<ImageResource>() {
                        @Override
                        public final void onResourceReady(ImageResource resource, final ImageLoadResult result) {
                            // setBackground exists from API 16. Older releases use the earlier
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= 16) {
                                view.setBackground(resource);
                            } else {
                                view.setBackgroundDrawable(resource);
                            }
                        }

                        @Override
                        public final void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            applyDefaultPictureBackground(view, context);
                        }
                    });
        }
    }

    /**
     * Loads the bundled default image and sets it as the view's background. This callback handles
     * only success.
     */
    private void applyDefaultPictureBackground(final View view, final Context context) {
        ImageLoader.loadDefaultImage(context, new ImageLoadCallback<ImageResource>() {
            @Override
            public final void onResourceReady(ImageResource resource, ImageLoadResult result) {
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        });
    }

    /**
     * 改变背景色
     *
     * @param v view
     */
    public final void applyBackgroundColor(View v) {
        if (v == null) {
            return;
        }
        // A non-default full-screen theme uses its menuColor, and a picture theme gets translucent
        // black whatever its isDefault flag. Everything else, including a null theme, gets opaque
        // white.
        if (theme != null) {
            if (theme.isFullScreenTheme && !theme.isDefault) {
                v.setBackgroundColor(theme.menuColor);
            } else if (theme.isPictureTheme) {
                v.setBackgroundColor(0x4d000000);
            } else {
                v.setBackgroundColor(0xffffffff);
            }
        } else {
            v.setBackgroundColor(0xffffffff);
        }
    }

    /**
     * 应用默认字体颜色
     */
    public final void applyTextColor(TextView view) {
        // Dark text is the default. Text turns white only when theme is non-null and is either
        // non-default full-screen or picture. A picture theme marked default therefore gets white
        // text here but dark secondary text from applyAltTextColor. view is not null-checked.
        if ((theme == null || theme.isDefault || (!theme.isFullScreenTheme)) &&
                (theme == null || (!theme.isPictureTheme))) {
            view.setTextColor(0xff222222);
            return;
        }
        view.setTextColor(0xffffffff);
    }

    /**
     * 设置次要字体颜色
     */
    public final void applyAltTextColor(TextView view) {
        // This condition, repeated in the methods below, is true and picks the light-theme value
        // when theme is null or default, or when it is neither full-screen nor picture. For
        // example, a non-default half-screen theme takes the light branch.
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setTextColor(0x7f222222);
            return;
        }
        view.setTextColor(0x4cffffff);
    }

    /**
     * 应用主题icontint
     */
    public final void applyIconColor(ImageView view) {
        // Only isDefault matters here, so any non-default theme, including a half-screen one, gets
        // the white tint. MULTIPLY multiplies the icon's pixels by the color, so white leaves them
        // unchanged and grey darkens them.
        if (theme == null || theme.isDefault) {
            view.setColorFilter(0xff515053, PorterDuff.Mode.MULTIPLY);
        } else {
            view.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * 应用主题 次级icon tint
     */
    public final void applyAltIconColor(ImageView view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setColorFilter(0xff515053, PorterDuff.Mode.MULTIPLY);
            return;
        }
        view.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 应用主题 淡化icon tint
     */
    public final void applyDimIconColor(ImageView view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setColorFilter(0xff7d7fe4, PorterDuff.Mode.MULTIPLY);
            return;
        }
        view.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 应用在半屏主题 icon tint
     */
    public final void applyHalfScreenIcon(ImageView view) {
        // A half-screen theme is grouped with the null and default cases and gets the dark tint
        // with the light pressed background. applyIconWithBackground treats the same theme as
        // themed.
        if ((theme == null || theme.isDefault || theme.isHalfScreenTheme)) {
            view.setColorFilter(0xff222222, PorterDuff.Mode.MULTIPLY);
            view.setBackgroundResource(R.drawable.bookmark_item_click_bg);
            return;
        }
        view.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
        view.setBackgroundResource(R.drawable.bookmark_dark_item_click_bg);
    }

    /**
     * 带背景iconTint
     */
    public final void applyIconWithBackground(ImageView view) {
        if ((theme == null || theme.isDefault)) {
            view.setColorFilter(0xff222222, PorterDuff.Mode.MULTIPLY);
            view.setBackgroundResource(R.drawable.bookmark_item_click_bg);
            return;
        }
        view.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
        view.setBackgroundResource(R.drawable.bookmark_dark_item_click_bg);
    }

    /**
     * 设置主题遮罩
     */
    public final void applyOverlayColor(View v) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            v.setBackgroundColor(0x1a000000);
            return;
        }
        v.setBackgroundColor(0x30ffffff);

    }

    /**
     * 设置主题次级非选中icontint
     */
    public final void applyLightIconTint(ImageView view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            // The one-argument setColorFilter uses SRC_ATOP, which replaces the icon's colors with
            // the tint instead of multiplying them as the methods above do.
            view.setColorFilter(0xff7e7ee3);
        } else {
            view.setColorFilter(0xffffffff);
        }
    }

    /**
     * 设置主题次级非选中文字颜色
     */
    public final void applyLightTextColor(TextView view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setTextColor(0xff672bab);
        } else {
            view.setTextColor(0xffffffff);
        }
    }

    /**
     * 设置主题弱化色
     */
    public final void applyMutedTextColor(TextView view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setTextColor(0xff7e7ee3);
        } else {
            view.setTextColor(0xffffffff);
        }
    }

    /**
     * 设置主题非选中背景颜色
     */
    public final void applyLightBackground(View view) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setBackgroundColor(0xffffffff);
        } else {
            view.setBackgroundColor(0x4cffffff);
        }
    }

    /**
     * 设置主题
     *
     * @param seekBar seekbar
     */
    public final void applySeekBarStyle(SeekBar seekBar) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            // Drawables come from the stored context's resources. A NumberSeekBar also gets a
            // number color that matches the track.
            seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seek_bar));
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.seek_bar_thumb));
            if (seekBar instanceof NumberSeekBar) {
                ((NumberSeekBar) seekBar).setTextColor(0xff222222);
            }
        } else {
            seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable
                    .seek_bar_dark));
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.seek_bar_thumb_dark));
            if (seekBar instanceof NumberSeekBar) {
                ((NumberSeekBar) seekBar).setTextColor(0xffffffff);
            }
        }
    }

    /**
     * 设置主题起始色
     */
    public final void applyStartColor(View view) {
        // A non-default theme supplies its own startColor. While the built-in theme is installed,
        // that value is 0, which is fully transparent.
        if ((theme == null || theme.isDefault)) {
            view.setBackgroundColor(0xff7e7ee3);
        } else {
            view.setBackgroundColor(theme.startColor);
        }
    }

    /**
     * 根据Theme设置背景颜色
     */
    public final void applyHeaderColor(View view) {
        if (view == null) {
            return;
        }
        // A non-default theme that is none of full-screen, half-screen or picture falls through
        // both branches and leaves the view's background as it was.
        if (theme != null && (!theme.isDefault)) {
            if (theme.isFullScreenTheme || theme.isHalfScreenTheme) {
                view.setBackgroundColor(theme.startColor);
            } else if (theme.isPictureTheme) {
                view.setBackgroundColor(0x00000000);
            }
        } else {
            view.setBackgroundColor(0xffffffff);
        }
    }

    /**
     * 设置主题字体颜色
     */
    public final void applyPrimaryTextColor(TextView view) {
        if (view == null) {
            return;
        }
        // Only isDefault decides here, so a half-screen theme also gets white text.
        if (theme != null && (!theme.isDefault)) {
            view.setTextColor(0xffffffff);
        } else {
            view.setTextColor(0xff222222);
        }
    }

    /**
     * 设置主题淡化文字颜色
     */
    public final void applyFadedText(TextView view) {
        if (view == null) {
            return;
        }
        if (theme != null && (!theme.isDefault)) {
            view.setTextColor(0x88ffffff);
        } else {
            view.setTextColor(0x88222222);
        }
    }

    /**
     * 设置夜间模式main_icon_tint_color
     */
    public final void applyNightIcon(ImageView view) {
        if (view == null) {
            return;
        }
        // Night mode is tested first and overrides any theme.
        if (BrowserSettings.getInstance().nightMode) {
            view.setColorFilter(0xff656972);
        } else {
            if (theme != null && (!theme.isDefault) && (theme.isFullScreenTheme || theme
                    .isPictureTheme)) {
                view.setColorFilter(0xffffffff);
            } else {
                view.setColorFilter(0xff515053);
            }
        }
    }

    /**
     * 设置主题背景
     *
     * @param needDefaultBg 是否需要默认背景
     */
    public final void applyImageDrawable(ImageView view, Drawable normalDrawable, Drawable
            themeDrawable, boolean needDefaultBg) {
        if (view == null) {
            return;
        }
        // A picture theme takes the theme drawable even when marked default, but a full-screen
        // theme takes it only when not default.
        if ((theme != null && (!theme.isDefault) && theme.isFullScreenTheme) || (theme != null
                && theme.isPictureTheme)) {
            view.setImageDrawable(themeDrawable);
        } else {
            view.setImageDrawable(normalDrawable);
        }
        if (needDefaultBg) {
            // getInstance returns this same instance once it is built. With isBlackStyle false,
            // the isDarkTheme test picks the background.
            getInstance(context).applyBackgroundByMode(view, false);
        }
    }

    /**
     * applyImageDrawable without the default background.
     */
    public final void applyImageDrawableSimple(ImageView view, Drawable normalDrawable, Drawable themeDrawable) {
        applyImageDrawable(view, normalDrawable, themeDrawable, false);
    }

    /**
     * 应用到地址栏
     *
     * @param grep         是否需要灰色过度
     * @param isTabManager 是否为TabManager下的地址栏
     */
    public final void applySearchBarColor(HomeSearchBar view, boolean grep, boolean isTabManager) {
        if (view == null) {
            return;
        }
        // A null theme gets light grey. A default theme, or one that is not full-screen, returns
        // without touching the view, which keeps its current background.
        if (theme == null) {
            view.setBackgroundColor(0xfff2f2f2);
            return;
        }
        if (!theme.isFullScreenTheme || theme.isDefault) {
            return;
        }
        // & on booleans evaluates both sides but gives the same result as &&. In the tab manager
        // neither branch runs; elsewhere grep picks startColor and no grep picks transparent.
        if (grep & !isTabManager) {
            view.setBackgroundColor(theme.startColor);
        } else if (!isTabManager) {
            view.setBackgroundColor(0x00000000);
        }
    }

    /**
     * @return true if it is default theme false else.
     */
    public final boolean isDefaultTheme() {
        return theme == null || theme.isDefault;
    }

    /**
     * 设置EditText字体及提示文字颜色
     */
    public final void applyEditTextColors(EditText view) {
        if (view == null) {
            return;
        }
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setTextColor(0xff222222);
            view.setHintTextColor(0x7f222222);
            return;
        }
        view.setTextColor(0xffffffff);
        view.setHintTextColor(0xccffffff);
    }

    /**
     * 根据主题设置图片
     */
    public final void applyThemeDrawable(ImageView view, Drawable normalDrawable, Drawable themeDrawable) {
        if (view == null) {
            return;
        }
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            view.setImageDrawable(normalDrawable);
            return;
        }
        view.setImageDrawable(themeDrawable);
    }

    /**
     * 设置分割线颜色
     */
    public final void applyDividerColor(View view) {
        if (view == null) {
            return;
        }
        // The second clause already covers every picture theme, so the first clause adds only
        // non-default full-screen themes. The result matches the white case of applyTextColor.
        if ((theme != null && !theme.isDefault && (theme.isFullScreenTheme || theme.isPictureTheme))
                || (theme != null && theme.isPictureTheme)) {
            view.setBackgroundColor(0x30ffffff);
            return;
        }
        view.setBackgroundColor(0x1a000000);
    }

    /**
     * Change EditText text color.
     *
     * @param editText Target edit text
     * @param colorId  Color resource id
     */
    public final void applyEditTextColor(EditText editText, int colorId) {
        if (editText == null) {
            return;
        }
        // Night mode forces the caller's color resource even under a themed look, which
        // applyTextColor does not do.
        if (theme != null && (!theme.isDefault) && (theme.isFullScreenTheme || theme
                .isPictureTheme) && !BrowserSettings.getInstance().nightMode) {
            editText.setTextColor(0xffffffff);
        } else {
            editText.setTextColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * Change BackgroudDrawable of two views.
     */
    public final void applyPictureBackgroundPair(final View topView, final View bottomView, final Context ctx) {
        if (topView == null || bottomView == null) {
            return;
        }
        // Like applyPictureBackground, this overwrites theme.pictureUrl and needs a non-null
        // theme.
        theme.pictureUrl = defaultPictureUrl;
        if (TextUtils.isEmpty(theme.pictureUrl)) {
            applyPictureFallback(ctx, topView, bottomView);
        } else {
            ImageLoader.loadOriginalImage(ctx, theme.pictureUrl, new
                    ImageLoadCallback<ImageResource>() {
                        @Override
                        public void onResourceReady(ImageResource resource, ImageLoadResult result) {
                            // bottomView receives the original image first. topView is loaded only
                            // after that succeeds, so topView stays unchanged if the first load
                            // fails.
                            bottomView.setBackgroundDrawable(resource);
                            // The same URL is loaded again through loadImage for the top view.
                            // This callback handles only success, so if it fails, bottomView keeps
                            // its image and topView is unchanged.
                            ImageLoader.loadImage(ctx, theme.pictureUrl,
                                    new ImageLoadCallback<ImageResource>() {
                                        @Override
                                        public final void onResourceReady(ImageResource resource, final ImageLoadResult result) {
                                            topView.setBackgroundDrawable(resource);
                                        }
                                    });
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // If the original image fails to load, both views get the bundled
                            // fallback.
                            applyPictureFallback(ctx, topView, bottomView);
                        }
                    });
        }
    }

    /**
     * Fallback method if target loading failed.
     */
    private void applyPictureFallback(final Context ctx, final View topView, final View bottomView) {
        // Returns early so no image request is started for an Activity that is already finishing.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        // Any exception thrown while building or starting the request is swallowed, and both views
        // stay unchanged.
        try {
            // bottomView gets the bundled splash drawable, center-cropped with a cross-fade.
            // topView's default image is requested only after that succeeds.
            ImageRequest.with(ctx).load(Integer.valueOf(R.drawable.default_splash)).centerCrop().crossFade().into(new ImageLoadCallback<ImageResource>() {
                @Override
                public void onResourceReady(ImageResource resource, final ImageLoadResult result) {
                    bottomView.setBackgroundDrawable(resource);
                    ImageLoader.loadDefaultImage(ctx,
                            new ImageLoadCallback<ImageResource>() {
                                @Override
                                public final void onResourceReady(ImageResource resource, final ImageLoadResult result) {
                                    topView.setBackgroundDrawable(resource);
                                }
                            });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 适配沉浸状态栏
     */
    public final void applyStatusBar(Activity activity) {
        // Does nothing where StatusBarUtils reports that the feature is not supported.
        if (!StatusBarUtils.isSupported()) {
            return;
        }
        boolean nightMode = BrowserSettings.getInstance().nightMode;
        // Each branch below passes this flag, which is false in full-screen mode.
        boolean isTransStatus = !BrowserSettings.getInstance().fullscreenMode;
        // The order is night mode first, then a non-default theme, then the default look. The
        // ad-block settings screen gets its own color in the night and default cases but not under
        // a non-default theme.
        if (nightMode) {
            if (activity instanceof AdBlockSettingActivity) {
                StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color
                        .adblock_status_bar_color_night), isTransStatus);
                return;
            }
            StatusBarUtils.setStatusBarColor(activity, 0xff12171a, isTransStatus);
            return;
        }
        if (theme != null && !theme.isDefault) {
            if (theme.isPictureTheme) {
                // A picture theme gets a style instead of a color. Any other non-default theme
                // uses its startColor.
                StatusBarUtils.setStatusBarStyle(activity, 0, false, isTransStatus);
            } else {
                StatusBarUtils.setStatusBarColor(activity, theme.startColor, isTransStatus);
            }
        } else {
            if (activity instanceof AdBlockSettingActivity) {
                StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color
                        .adblock_status_bar_color), isTransStatus);
                return;
            }
            StatusBarUtils.setStatusBarStyle(activity, 0x70, true, isTransStatus);
        }
    }

    /**
     * TabManager适配沉浸状态栏
     */
    public final void applyTabManagerLayout(Activity activity, TabManageScreen screen, boolean
            showToolbar) {

        // Read before the support check; only the toolbar branch uses it.
        boolean fullScreen = BrowserSettings.getInstance().fullscreenMode;
        if (!StatusBarUtils.isSupported()) {
            return;
        }

        // With the toolbar shown, the screen is padded down by the status-bar height unless
        // full-screen mode is on. For example, a 72-pixel status bar gives a top padding of 72,
        // and full-screen mode gives 0. Without the toolbar, the rules of applyStatusBar apply.
        if (showToolbar) {
            int statusBarHeight = 0;
            if (fullScreen) {
                screen.setPadding(0, 0, 0, 0);
            } else {
                statusBarHeight = ToastUtils.getStatusBarHeight(activity);
                screen.setPadding(0, statusBarHeight, 0, 0);
            }

            // The color is 0, and the translucency flag is set only outside full-screen mode.
            StatusBarUtils.setStatusBarColor(activity, 0, !fullScreen);
        } else {
            applyStatusBar(activity);
        }
    }

    /**
     * 是否为夜间模式
     */
    public static boolean isNightModeEnabled() {
        return BrowserSettings.getInstance().nightMode;
    }

    /**
     * 设置背景颜色
     *
     * @param v      view
     * @param isGone 是否隐藏
     */
    public final void setViewVisibility(View v, boolean isGone) {
        // When the view is not to be hidden, only a non-default full-screen or picture theme shows
        // it. With a null, default or half-screen-only theme, neither branch runs, and the view's
        // visibility and color stay as they were.
        if (!isGone && theme != null && !theme.isDefault) {
            if (theme.isFullScreenTheme || theme.isPictureTheme) {
                v.setVisibility(View.VISIBLE);
                v.setBackgroundColor(0x30ffffff);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The view is made visible in both branches; only its color depends on the theme.
     */
    public final void showSeparator(View v) {
        if (theme == null || theme.isDefault || ((!theme.isFullScreenTheme) && (!theme
                .isPictureTheme))) {
            v.setVisibility(View.VISIBLE);
            v.setBackgroundColor(0x1a000000);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setBackgroundColor(0x30ffffff);
        }
    }

    /**
     * Each branch sets the same drawable, so only the tint differs. A hint gets a fixed tint
     * whatever the theme.
     */
    public final void applyImageIcon(boolean isHint, ImageView iv) {
        if (isHint) {
            iv.setImageResource(R.drawable.ghost_tab_dark_public);
            iv.setColorFilter(0x80919ea9);
        } else {
            if (theme != null && !theme.isDefault && (theme.isPictureTheme || theme
                    .isFullScreenTheme)) {
                iv.setImageResource(R.drawable.ghost_tab_dark_public);
                iv.setColorFilter(0x99ffffff);
            } else {
                iv.setImageResource(R.drawable.ghost_tab_dark_public);
                iv.setColorFilter(0xffa1a1a1);
            }
        }
    }

    /**
     * 设置windowbackground color
     */
    public static void applyWindowBackground(Activity activity) {
        // Sets the decor view's background to the theme_main_bg_color resource, with setBackground
        // from API 16. Any exception is swallowed, leaving the background unchanged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().getDecorView().setBackground(new ColorDrawable(activity
                        .getResources().getColor(R.color.theme_main_bg_color)));
            } else {
                activity.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.theme_main_bg_color)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Independent of the theme: the tab-manager flag alone chooses between translucent white and
     * opaque grey.
     */
    public static void applyTextColorByMode(TextView tv, boolean belongTabmanager) {
        if (!belongTabmanager) {
            tv.setTextColor(0x80ffffff);
        } else {
            tv.setTextColor(0xff656972);
        }

    }
}
