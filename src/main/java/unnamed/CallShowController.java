/*
 * Turns call-state callbacks into call-end and missed-call popups on a CallShowWindow, and
 * refreshes the ad slots that those popups rely on. onCallEnd first checks the shared
 * before-interstitial; if that ad is usable, the call popup is built only from the ad's closed or
 * failed callback, and otherwise it is built at once. Both popup paths then call
 * scheduleInformPopup, which can put the feature inform view on the same window 1.5 s later.
 * loadAds refills three singleton-held slots (native, before-interstitial and close-interstitial),
 * each gated by remote config, stored preferences and whether a load is already in flight.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import org.enceladus.callshow.data.CallShowInformPopupView;

/**
 * Acts both as the window's callback and as the inform view's close listener, so events from both
 * views come back to this object.
 */
public final class CallShowController implements CallShowCallback, CallShowInformPopupView.CloseInformViewListener {
    /**
     * The application context is kept rather than the caller's context, because it is passed to
     * singletons and used by a delayed runnable that can outlive the caller.
     */
    Context appContext;
    CallShowWindow popupManager;
    CallShowInformPopupView informPopupView; // feature inform view

    public CallShowController(Context context) {
        this.appContext = context.getApplicationContext();
        // The window must exist before its callback is wired to this object; the inform view is
        // built once here and reused for every later popup.
        popupManager = new CallShowWindow(appContext);
        popupManager.callback = this;
        informPopupView = new CallShowInformPopupView(appContext);
        informPopupView.setCloseInformViewListener(this);
    }

    @Override
    public final void release() {
        // Only the window is closed; the ad managers and their loaded ads stay untouched.
        if (null != popupManager) popupManager.close();
    }

    @Override
    public final void onCallEnd(final CallInfo callInfo) {
        // The interstitial here is the singleton slot that BeforeInterstitialListener fills during
        // loadAds.
        BeforeInterstitialManager interstitialManager = BeforeInterstitialManager.getInstance(appContext);
        InterstitialAd interstitial = interstitialManager.interstitial;
        // An ad that is expired, already shown or destroyed counts as absent, so the single null
        // check below decides between the ad path and the direct popup.
        if (interstitial == null || interstitial.isExpired() || interstitial.isShown() || interstitial.isDestroyed()) {
            interstitial = null;
        }
        if (interstitial != null) {
            final InterstitialAd loadedAd = interstitial;
            // Assigning the listener replaces any listener set earlier on this shared ad.
            interstitial.listener = new InterstitialAd.InterstitialListener() {
                @Override
                public final void onAdShown() {
                    // 计数逻辑
                    BeforeInterstitialManager beforeManager = BeforeInterstitialManager.getInstance(appContext);
                    // The stored time marks the start of the current counting window, not the last
                    // show, because it is only rewritten when a new window starts.
                    long lastTime = CallShowAdPrefs.getLong(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_time");
                    long interval = RemoteConfig.getInstance(beforeManager.appContext).getInterstitialIntervalMs();
                    long curTime = System.currentTimeMillis();
                    // Example with a 30 min interval and a window starting at 10:00: a show at
                    // 10:20 raises the count by one, while a show at 10:40 starts a new window at
                    // 10:40 with a count of 1. loadAds compares this count with its maximum.
                    if (curTime - lastTime < interval) {
                        int num = CallShowAdPrefs.getInt(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_count");
                        CallShowAdPrefs.putInt(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_count", num + 1);
                    } else {
                        CallShowAdPrefs.putLong(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_time", curTime);
                        CallShowAdPrefs.putInt(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_count", 1);
                    }
                    // 放到缓存中
                    AdCache.getInstance().put(loadedAd.cacheKey, loadedAd);
                }

                @Override
                public final void onAdClosed() {
                    // The call popup waits until the ad is dismissed, so the two never appear
                    // together.
                    showCallEndInfo(callInfo);
                }

                @Override
                public final void onAdFailed() {
                    showCallEndInfo(callInfo);
                }
            };
            interstitial.show();
            // Returning here keeps the popup from being shown twice; the ad callbacks show it
            // instead.
            return;
        }
        showCallEndInfo(callInfo);
    }

    /**
     * A null callInfo does nothing, and unlike onMissedCall it sends no analytics either.
     */
    final void showCallEndInfo(CallInfo callInfo) {
        if (callInfo != null) {
            final String notDisturbPhoneNumber = callInfo.number;
            PopupInfo popupInfo = new PopupInfo();
            String title = getString(R.string.call_show_title);
            popupInfo.title = title;
            popupInfo.time = callInfo.time;
            int second;
            String duration = "";
            // A null duration leaves an empty string. Text that cannot be parsed counts as 0 s and
            // becomes "0s".
            if (callInfo.duration != null) {
                try {
                    second = Integer.valueOf(callInfo.duration);
                } catch (Exception e) {
                    second = 0;
                }
                float minute = second / 60f;
                // Below 60 s the raw seconds are shown, e.g. 45 gives "45s". From 60 s up, minutes
                // are rounded by Math.rint, which rounds halves to even: 90 s gives 1.5, then
                // "2min", and 150 s gives 2.5, then "2min".
                if (minute < 1) {
                    duration = second + "s";
                } else {
                    int temp = (int) Math.rint(minute);
                    duration = temp + "min";
                }
            }
            // The formatted text is written back into the caller's CallInfo, and the photo branch
            // below reads it from there.
            callInfo.duration = duration;
            popupInfo.duration = duration;
            Resources resources = appContext.getResources();
            String strangeContact = resources.getString(R.string.call_show_title);
            // Type 3 marks a call-end popup without a photo; the photo branch switches it to 2.
            popupInfo.type = 3;
            Drawable drawable = resources.getDrawable(R.drawable.call_show_add_contacts);
            popupInfo.icon = drawable;
            if (callInfo.outgoing) {
                popupInfo.title = resources.getString(R.string.call_show_title_out_going_call);
            } else {
                popupInfo.title = resources.getString(R.string.call_show_title_come_incoming_call);
            }
            String name;
            // A null or empty contact name shows the stranger string instead.
            if (TextUtils.isEmpty(callInfo.contactName)) {
                name = appContext.getResources().getString(R.string.call_show_strange_contact);
            } else {
                name = callInfo.contactName;
            }
            popupInfo.name = name;
            popupInfo.number = notDisturbPhoneNumber;
            popupInfo.subtitle = strangeContact;
            if (callInfo.hasPhoto) {
                popupInfo.type = 2;
                popupInfo.time = callInfo.time;
                popupInfo.duration = callInfo.duration;
                popupInfo.photoPath = callInfo.photoPath;
                popupInfo.hasPhoto = true;
                // The photo is read as bytes, decoded and re-encoded; when no bytes come back,
                // popupInfo.photo stays unset.
                byte[] photoBytes = PhotoBytesLoader.load(callInfo.photoPath, appContext);
                Bitmap bitmap = BitmapUtils.decode(photoBytes);
                if (photoBytes != null) {
                    popupInfo.photo = BitmapUtils.encode(bitmap);
                }
                StatLogger.log();
            }
            StatLogger.log();
            // The inform view is only scheduled when a window exists to show it on.
            if (null != popupManager) {
                popupManager.show(popupInfo);
                scheduleInformPopup();
            }
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "call_end_state");
            bundle.putString("type_s", "call_end_others");
            LockerAnalytics.report(bundle);
        }
    }

    @Override
    public final void onMissedCall(CallInfo callInfo) {
        // The popup is built only for a non-null callInfo, but the analytics below are reported in
        // either case.
        if (callInfo != null) {
            String number = callInfo.number;
            PopupInfo popupInfo = new PopupInfo();
            // 当前显示的是未接来电信息
            String strangeContact = appContext.getResources().getString(R.string.call_show_title_miss);
            StringBuilder subTitle = new StringBuilder();
            // The contact name is only used when the call has a photo; without a photo the
            // stranger string is shown even if a contact name exists.
            if (callInfo.hasPhoto) {
                popupInfo.hasPhoto = true;
                byte[] photoBytes = PhotoBytesLoader.load(callInfo.photoPath, appContext);
                Bitmap bitmap = BitmapUtils.decode(photoBytes);
                if (photoBytes != null) {
                    popupInfo.photo = BitmapUtils.encode(bitmap);
                }
                if (!TextUtils.isEmpty(callInfo.contactName)) {
                    popupInfo.name = callInfo.contactName;
                } else {
                    popupInfo.name = appContext.getResources().getString(R.string.call_show_strange_contact);
                }
            } else {
                popupInfo.name = appContext.getResources().getString(R.string.call_show_strange_contact);
            }
            subTitle.append(strangeContact);
            popupInfo.title = getString(R.string.call_show_title_miss);
            popupInfo.subtitle = subTitle.toString();
            popupInfo.number = number;
            // Type 1 marks the missed-call popup, compared with 2 and 3 for call-end popups.
            popupInfo.type = 1;
            popupInfo.time = callInfo.time;
            Drawable drawable = appContext.getResources().getDrawable(R.drawable.call_show_history);
            popupInfo.icon = drawable;
            popupManager.show(popupInfo);
            scheduleInformPopup();
            StatLogger.log();
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_end_state");
        bundle.putString("type_s", "call_end_missed");
        LockerAnalytics.report(bundle);
    }

    /**
     * schedule the feature inform view
     */
    private void scheduleInformPopup() {
        // Both the remote feature flag and a live network connection are needed before the stored
        // flag is even read.
        if (!RemoteConfig.getInstance(appContext).isFeatureEnabled()) {
            return;
        }
        if (!NetworkUtils.isConnected(appContext)) {
            return;
        }
        // The flag starts out true and is cleared before the view is posted, so the inform view is
        // shown only the first time every check passes.
        boolean isShown = CallShowAdPrefs.getBoolean(appContext, "call_show_s_in_p_w_t", true);
        if (isShown) {
            CallShowAdPrefs.putBoolean(appContext, "call_show_s_in_p_w_t", false);
            if (RemoteConfig.getInstance(appContext).isFeatureEnabled()) {
                EventReporter.logEvent(appContext, "callshow", "call_show_feature");
            }
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupManager.show(informPopupView);
                }
            }, 1500);
        }
    }

    /**
     * Only the inform view is removed, and it is removed synchronously. The exception is swallowed
     * because removeViewImmediate throws when the view is not attached, for example when it was
     * never shown.
     */
    @Override
    public final void removePopup() {
        if (null != popupManager) {
            CallShowWindow cm = popupManager;
            CallShowInformPopupView view = informPopupView;
            if (null == view) return;
            try {
                if (null != cm.windowManager) cm.windowManager.removeViewImmediate(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取字符串
     *
     * @param id res id
     * @return 字符串
     */
    private String getString(int id) {
        return appContext.getResources().getString(id);
    }

    @Override
    public final void loadAds() {
        // 原生广告的load
        CallShowAdManager adManager = CallShowAdManager.getInstance(appContext);
        // The native ad is loaded only when isAdEnabled allows ads.
        if (CallShowUtils.isAdEnabled(adManager.appContext)) {
            long lastLoadTime = CallShowAdPrefs.getLong(adManager.appContext, "ap_key_last_load_ad_time");
            RemoteConfig intervalConfig = RemoteConfig.getInstance(adManager.appContext);
            int defaultInterval = intervalConfig.getInt("cs.ad.interval.load.m", 360);
            int intervalMinutes = intervalConfig.provider.getInt(intervalConfig.context, "7PedGob", defaultInterval);
            // The interval comes from config in minutes, and a negative value falls back to 360,
            // giving 21,600,000 ms (6 h). A value of 0 disables the wait.
            long loadInterval = (intervalMinutes < 0 ? 360 : intervalMinutes) * 60000L;
            long now = System.currentTimeMillis();
            boolean canLoad;
            // Loading is considered when the clock is earlier than the last load time or when more
            // than the interval has passed since that load.
            if (!(now >= lastLoadTime && now - lastLoadTime <= loadInterval)) {
                int showCount = CallShowAdPrefs.getInt(adManager.appContext, "ap_key_last_show_ad_count");
                RemoteConfig countConfig = RemoteConfig.getInstance(adManager.appContext);
                int defaultMaxCount = countConfig.getInt("cs.ad.max.count", 2);
                int configMaxCount = countConfig.provider.getInt(countConfig.context, "4GxFWHP", defaultMaxCount);
                // A configured maximum of zero or less falls back to 2.
                int maxCount = configMaxCount <= 0 ? 2 : configMaxCount;
                long lastShowTime = CallShowAdPrefs.getLong(adManager.appContext, "ap_key_last_show_ad_time");
                long showCheckTime = System.currentTimeMillis();
                // 24h 内展示次数未达上限才加载
                canLoad = !(showCount >= maxCount && showCheckTime - lastShowTime <= 86400000L);
            } else {
                canLoad = false;
            }
            // A load is also skipped while one is in flight or while a cached ad is still valid.
            if (canLoad && (adManager.adLoader == null || !adManager.adLoader.isLoading())
                    && (adManager.nativeAd == null || adManager.nativeAd.isExpired()
                    || adManager.nativeAd.isInvalid())) {
                RemoteConfig strategyConfig = RemoteConfig.getInstance(adManager.appContext);
                String defaultStrategy = strategyConfig.getString("cs.ad.strategy", "");
                String strategy = strategyConfig.provider.getString(strategyConfig.context, "xa2ZSX0", "Ma2WEit", defaultStrategy);
                String expireStrategy = RemoteConfig.getInstance(adManager.appContext).getString("cs.ad.expire.time.strategy", "");
                RemoteConfig timeoutConfig = RemoteConfig.getInstance(adManager.appContext);
                int defaultTimeout = timeoutConfig.getInt("cs.ad.source.timeout.second", 20);
                int timeoutSeconds = timeoutConfig.provider.getInt(timeoutConfig.context, "yHxCsPP", defaultTimeout);
                // Timeout and waiting values of zero or less fall back to 20 s and 5 s.
                long sourceTimeout = (timeoutSeconds <= 0 ? 20 : timeoutSeconds) * 1000L;
                RemoteConfig waitingConfig = RemoteConfig.getInstance(adManager.appContext);
                int defaultWaiting = waitingConfig.getInt("cs.ad.best.waiting.second", 5);
                int waitingSeconds = waitingConfig.provider.getInt(waitingConfig.context, "7Pbm4KU", defaultWaiting);
                long bestWaitingTime = (waitingSeconds <= 0 ? 5 : waitingSeconds) * 1000L;
                RemoteConfig requestConfig = RemoteConfig.getInstance(adManager.appContext);
                int defaultRequestType = requestConfig.getInt("cs.ad.request.type", 1);
                // Only a configured value of exactly 1 turns on parallel requests.
                boolean requestType = requestConfig.provider.getInt(requestConfig.context, "m789Az", defaultRequestType) == 1;
                RemoteConfig checkFbConfig = RemoteConfig.getInstance(adManager.appContext);
                int defaultCheckFb = checkFbConfig.getInt("stark.check.fb.app.enable", 0);
                int checkFbValue = checkFbConfig.provider.getInt(checkFbConfig.context, "HGXabvn", defaultCheckFb);
                // Values outside 0 to 1 are treated as 0, so only 1 enables the check.
                boolean checkFbApp = (checkFbValue > 1 || checkFbValue < 0 ? 0 : checkFbValue) == 1;
                RemoteConfig clickDelayConfig = RemoteConfig.getInstance(adManager.appContext);
                String clickDelayStrategy = clickDelayConfig.getString("cs.ad.click.delay.time.strategy", "");
                clickDelayConfig.provider.getString(clickDelayConfig.context, "sHgjAr1", clickDelayStrategy);
                RemoteConfig clickAreaConfig = RemoteConfig.getInstance(adManager.appContext);
                double clickAreaScale = clickAreaConfig.getDouble("cs.ad.fb.click.area.scale", 0L);
                clickAreaConfig.provider.getDouble(clickAreaConfig.context, "pf1d68", clickAreaScale);
                NativeAdLoader.AdLoaderBuilder loaderBuilder = new NativeAdLoader.AdLoaderBuilder(adManager.appContext, "M-CallShow-S-0009")
                        .setStrategy(strategy, sourceTimeout);
                NativeRequestOptions.AdRequestBuilder optionsBuilder = new NativeRequestOptions.AdRequestBuilder();
                optionsBuilder.bestWaitingTime = bestWaitingTime;
                optionsBuilder.parallel = requestType;
                optionsBuilder.enabled = true;
                optionsBuilder.checkFbApp = checkFbApp;
                optionsBuilder.placement = NativeRequestOptions.AdPlacement.WINDOW_FOR_CARD;
                adManager.adLoader = loaderBuilder.setAdRequest(optionsBuilder.setExpireStrategy(expireStrategy).build()).build();
                adManager.adLoader.setListener(new NativeAdLoadListener(adManager));
                adManager.adLoader.load();
                // The time is stored when the request starts, not when it succeeds, so a failed
                // load still waits the full interval.
                CallShowAdPrefs.putLong(adManager.appContext, "ap_key_last_load_ad_time", System.currentTimeMillis());
                StatLogger.log();
            }
        }
        // 前插广告的load
        BeforeInterstitialManager beforeManager = BeforeInterstitialManager.getInstance(appContext);
        RemoteConfig beforeEnableConfig = RemoteConfig.getInstance(beforeManager.appContext);
        int defaultBeforeEnable = beforeEnableConfig.getInt("cs.before.interstitial.ad.enable", 0);
        boolean beforeEnabled = beforeEnableConfig.provider.getInt(beforeEnableConfig.context, "uaf3ssp", defaultBeforeEnable) == 1;
        // The stored preference overrides the remote enable flag, which serves only as its
        // default. The gate also needs an empty, shown or expired slot and no loader still
        // running.
        if (CallShowAdPrefs.getBoolean(beforeManager.appContext, "sp_key_before_interstitial_ad_enable", beforeEnabled)
                && (beforeManager.interstitial == null || beforeManager.interstitial.isShown() || beforeManager.interstitial.isExpired())
                && (beforeManager.loader == null || !beforeManager.loader.loading)) {
            int beforeShowCount = CallShowAdPrefs.getInt(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_count");
            RemoteConfig beforeCountConfig = RemoteConfig.getInstance(beforeManager.appContext);
            int defaultBeforeMaxCount = beforeCountConfig.getInt("cs.before.interstitial.ad.max.count", 10);
            int configBeforeMaxCount = beforeCountConfig.provider.getInt(beforeCountConfig.context, "1HC4cxQ", defaultBeforeMaxCount);
            // A configured maximum of zero or less falls back to 10.
            int beforeMaxCount = configBeforeMaxCount <= 0 ? 10 : configBeforeMaxCount;
            long beforeInterval = RemoteConfig.getInstance(beforeManager.appContext).getInterstitialIntervalMs();
            long beforeLastShowTime = CallShowAdPrefs.getLong(beforeManager.appContext, "ap_key_before_interstitial_last_show_ad_time");
            long beforeNow = System.currentTimeMillis();
            // The count and window start are the ones updated by onAdShown in onCallEnd, and the
            // same interval from getInterstitialIntervalMs is used for both.
            if (!(beforeShowCount >= beforeMaxCount && beforeNow - beforeLastShowTime <= beforeInterval)) {
                RemoteConfig beforeStrategyConfig = RemoteConfig.getInstance(beforeManager.appContext);
                String defaultBeforeStrategy = beforeStrategyConfig.getString("cs.before.interstitial.ad.str", "");
                String beforeStrategy = beforeStrategyConfig.provider.getString(beforeStrategyConfig.context, "IGpcdDO", defaultBeforeStrategy);
                RemoteConfig beforeTimeoutConfig = RemoteConfig.getInstance(beforeManager.appContext);
                long defaultBeforeTimeout = beforeTimeoutConfig.getLong("cs.before.interstitial.ad.timeout.s", 20L);
                // The configured timeout is in seconds and is converted to milliseconds.
                long beforeTimeout = beforeTimeoutConfig.provider.getLong(beforeTimeoutConfig.context, "LHAqKju", defaultBeforeTimeout) * 1000L;
                RemoteConfig beforeExpireConfig = RemoteConfig.getInstance(beforeManager.appContext);
                String defaultBeforeExpire = beforeExpireConfig.get("cs.before.interstitial.ad.expire.str");
                String beforeExpire = beforeExpireConfig.provider.getString(beforeExpireConfig.context, "YHpQDjb", defaultBeforeExpire);
                InterstitialConfig.Builder beforeBuilder = new InterstitialConfig.Builder().strategy(beforeStrategy, beforeTimeout);
                beforeBuilder.options = new InterstitialOptions.Builder().build();
                beforeBuilder.expireStrategy = beforeExpire;
                InterstitialConfig beforeConfig = beforeBuilder.build();
                beforeManager.loader = new InterstitialRequest(beforeManager.appContext, beforeConfig, "M-CallShowAhead-Inter-0012");
                beforeManager.loader.load(new BeforeInterstitialListener(beforeManager));
            }
        }
        // 后插广告的load
        CloseInterstitialManager closeManager = CloseInterstitialManager.getInstance(appContext);
        RemoteConfig closeEnableConfig = RemoteConfig.getInstance(closeManager.appContext);
        int defaultCloseEnable = closeEnableConfig.getInt("call.show.interstitial.ad.enable", 0);
        boolean closeEnabled = closeEnableConfig.provider.getInt(closeEnableConfig.context, "PGzkljh", defaultCloseEnable) == 1;
        // The close interstitial uses the same enable, slot and in-flight gates as the
        // before-interstitial but has no show-count cap.
        if (CallShowAdPrefs.getBoolean(closeManager.appContext, "sp_key_interstitial_ad_enable", closeEnabled)
                && (closeManager.interstitial == null || closeManager.interstitial.isShown() || closeManager.interstitial.isExpired())
                && (closeManager.loader == null || !closeManager.loader.loading)) {
            RemoteConfig closeStrategyConfig = RemoteConfig.getInstance(closeManager.appContext);
            String defaultCloseStrategy = closeStrategyConfig.getString("call.show.interstitial.ad.str", "");
            String closeStrategy = closeStrategyConfig.provider.getString(closeStrategyConfig.context, "WG5f4I8", "7ap0IAh", defaultCloseStrategy);
            RemoteConfig closeTimeoutConfig = RemoteConfig.getInstance(closeManager.appContext);
            long defaultCloseTimeout = closeTimeoutConfig.getLong("call.show.interstitial.ad.timeout.s", 20L);
            long closeTimeout = closeTimeoutConfig.provider.getLong(closeTimeoutConfig.context, "zasyRBJ", defaultCloseTimeout) * 1000L;
            RemoteConfig closeExpireConfig = RemoteConfig.getInstance(closeManager.appContext);
            String defaultCloseExpire = closeExpireConfig.get("call.show.interstitial.ad.expire.str");
            String closeExpire = closeExpireConfig.provider.getString(closeExpireConfig.context, "HAlbgT", defaultCloseExpire);
            InterstitialConfig.Builder closeBuilder = new InterstitialConfig.Builder().strategy(closeStrategy, closeTimeout);
            closeBuilder.options = new InterstitialOptions.Builder().build();
            closeBuilder.expireStrategy = closeExpire;
            InterstitialConfig closeConfig = closeBuilder.build();
            closeManager.loader = new InterstitialRequest(closeManager.appContext, closeConfig, "M-CallShowClose-Inter-0011");
            closeManager.loader.load(new CloseInterstitialListener(closeManager));
        }
    }
}
