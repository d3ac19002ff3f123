/*
 * Configures a WebView subclass once at construction and then adjusts a few behaviours at runtime.
 * Every constructor creates an empty extra-header map and calls initSettings. initSettings sets
 * JavaScript, storage, zoom, cache, file-access and cookie options, gating many of them on the API
 * level and swallowing failures so one unsupported setting does not stop the rest. Single-argument
 * loadUrl calls go through the two-argument overload with the shared header map. A multi-finger
 * touch while pendingUrlLoad is set can redirect to a blank page, and each scroll change is
 * classified as bottom, top or in-between and reported to an optional ScrollListener.
 */
package com.selvivo.browser.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.uma.graphics.view.SafeWebView;

import unnamed.BlankPageProvider;
import unnamed.BrowserSettings;
import unnamed.CacheUtils;
import unnamed.PluginStateHelper;
import unnamed.ReflectionHelper;

public class SuperBrowserWebView extends SafeWebView {
    private boolean incognitoMode;

    public void setIncognitoMode(boolean incognitoMode) {
        this.incognitoMode = incognitoMode;
    }

    /**
     * Headers passed with every single-argument loadUrl, and used as the fallback when the
     * two-argument overload throws; each constructor creates it empty, and nothing in this class
     * adds entries.
     */
    private Map<String, String> extraHeaders;
    private Context appContext;
    private ScrollListener scrollListener;

    /**
     * All three constructors perform the same two steps, and a new constructor must do both:
     * without the map, loadUrl would pass a null header map to the superclass.
     */
    public SuperBrowserWebView(Context context) {
        super(context);

        extraHeaders = new HashMap<>();

        initSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        extraHeaders = new HashMap<>();

        initSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        extraHeaders = new HashMap<>();

        initSettings(context);
    }

    /**
     * Embeds the device release and default language into a fixed template; for example, release
     * "4.0.4" and language "en" give "...Android 4.0.4; en; Build/...". It is used only by the
     * model and API-level check in initSettings.
     */
    private String getAndroid_4_0_DefaultUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage()
                + "; Build/Android_V01.01) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    /**
     * Applies all settings in one pass. Risky groups sit in their own try blocks, so an exception
     * in one group skips only that group and the later settings are still applied.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initSettings(Context context) {
        appContext = context;

        WebSettings settings = getSettings();

        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) { }

        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        PackageManager pm = context.getPackageManager();
        // Devices that report either multitouch feature get no on-screen zoom buttons and rely on
        // pinch zoom; other devices keep the buttons. Built-in zoom is enabled in both cases.
        boolean multiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                || pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        if (multiTouch) {
            settings.setDisplayZoomControls(false);
        } else {
            settings.setDisplayZoomControls(true);
        }

        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        try {
            // The app cache directory serves as the app-cache path and, below KitKat, as the base
            // of the web database directory.
            final String databasePath = context.getCacheDir().toString();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                CacheUtils.initCacheDir(databasePath);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Below API 18 the size cap comes from CacheUtils.getCacheInfo for this same
                // directory; on those versions initCacheDir has already run for it just above.
                settings.setAppCacheMaxSize(CacheUtils.getCacheInfo(databasePath).maxSize);
            }

            settings.setAppCachePath(databasePath);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setEnableSmoothTransition(true);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                settings.setDatabasePath(context.getCacheDir() + "/databases");
            }
        } catch (Exception e) { }

        try {
            // The condition admits API 17 and up. Throwable is caught rather than Exception, so a
            // NoSuchMethodError from this call is absorbed as well.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                settings.setMediaPlaybackRequiresUserGesture(true);
            }
        } catch (Throwable e) {
        }

        settings.setAppCacheEnabled(true);
        settings.setGeolocationDatabasePath(context.getFilesDir().toString());
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDefaultTextEncodingName("utf-8");

        // disable file url access
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // no multiple windows
        settings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the plugin state is whatever PluginStateHelper supplies.
            settings.setPluginState(PluginStateHelper.getPluginState());
        }
        //如果是4.0版本，并且生产厂商为华为的，设置默认UA
        if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The user agent is replaced only when the model string contains the checked text and
            // the API level is exactly 15; every other device keeps the WebView default agent.
            settings.setUserAgentString(getAndroid_4_0_DefaultUserAgent());
        }

        /*
         * Set the page cache capacity through reflection
         */
        try {
            // Only up to API 18 is the setter looked up by reflection and called with a capacity
            // of 5. A null class skips the call, and a missing method throws and is caught.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final Class<?> webSettingsClass = ReflectionHelper.getWebSettingsClass();

                if (webSettingsClass != null) {
                    final String methodName = "setPageCacheCapacity";
                    if (TextUtils.equals(methodName, "setPageCacheCapacity")) {
                        final Method method = webSettingsClass.getMethod(methodName, new Class[]{int.class});
                        method.invoke(settings, 5);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Remove the accessibility javascript interfaces on API 16
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            try {
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTPS pages may load HTTP
            // subresources.
            settings.setMixedContentMode(0);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // From API 21 third-party cookies are enabled per WebView instance, so each new
                // view needs this call; failures are ignored.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Public flag set from outside. While it is true, the next multi-finger touch under forceZoom
     * consumes it and loads the blank page.
     */
    public boolean pendingUrlLoad;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared before loading, so one gesture triggers at most one blank-page load.
        // The event still reaches the superclass afterwards, so the touch is handled normally too.
        if (event.getPointerCount() >= 2 && BrowserSettings.getInstance().forceZoom && pendingUrlLoad) {
            pendingUrlLoad = false;
            loadUrl(BlankPageProvider.getInstance().getUrl(true));
        }
        return super.onTouchEvent(event);
    }

    /**
     * Detaches the view from its parent first, then stops loading and destroys it. Any Throwable
     * is swallowed, and the steps after the failing one are skipped.
     */
    public final void release() {
        try {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) parent.removeView(this);

            stopLoading();
            removeAllViews();
            destroy();
        } catch (Throwable e) {
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped silently. Any other URL goes through the two-argument
        // overload below, with the shared header map.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        super.loadUrl(url, extraHeaders);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            // If loading with the caller's headers throws, the load is retried once with
            // extraHeaders; an exception in that retry propagates to the caller.
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            super.loadUrl(url, extraHeaders);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goBack() {
        // Exceptions from the superclass are swallowed here, as they are in onAttachedToWindow and
        // onPause.
        try {
            super.goBack();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
        }
    }

    /**
     * Receives the scroll classification made in onScrollChanged; no callback runs while no
     * listener is set.
     */
    public interface ScrollListener {
        void onScrollDelta(int scrollY, int oldScrollY);

        void onReachBottom(int scrollY);

        void onReachTop();

        void onScrollBottomState(int scrollY, boolean isScrollUp);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // True when the vertical offset grew, i.e. y > oldY.
        final boolean isScrollUp = y > oldY;
        // The page counts as at the bottom when the scaled content height and the viewport's
        // bottom edge differ by under 3 pixels. For example, content height 1000 at scale 2.0 is
        // 2000, and scrollY 1199 with height 800 gives 1999, so it matches.
        final boolean isBottom = Math.abs(getContentHeight() * getScale() - (getScrollY() + getHeight())) < 3.0f;
        //判断是否已到达网页底部
        if (isBottom) {
            if (scrollListener != null) {
                scrollListener.onScrollBottomState(getScrollY(), isScrollUp);
            }
            // A bottom hit reports only onScrollBottomState and returns, so onReachBottom below is
            // never called for it.
            return;
        } else if (getScrollY() == 0) {
            if (scrollListener != null) {
                // At the top, the method returns only when a listener exists. With no listener it
                // falls through to the 80% check, which then has no listener to call either.
                scrollListener.onReachTop();
                return;
            }
        } else {
            if (scrollListener != null) {
                scrollListener.onScrollDelta(y, oldY);
            }
        }

        // Away from the bottom, onReachBottom fires when y grew and the viewport bottom has passed
        // 80% of the scaled content. For scaled content 2000 that needs scrollY + height >= 1600,
        // so scrollY 900 with height 800 triggers it. This runs after onScrollDelta for the same
        // change.
        if (isScrollUp && (getScrollY() + getHeight() >= getContentHeight() * getScale() * 0.8f)) {
            if (scrollListener != null) {
                scrollListener.onReachBottom(getScrollY());
            }
        }

    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
