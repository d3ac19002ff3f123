/*
 * Drives a periodic native-ad notification through messageHandler. Message 6 takes a file lock and
 * checks that intervalMs has passed since the saved notify_time. It then either shows a
 * still-valid cached Facebook native ad or builds a request from NotifyAdConfig settings and loads
 * a new one. A shown ad is posted as a notification by showNativeAd, and message 4 is queued an
 * hour later to cancel it. currentAd, requesting, the lock and the handler queue are shared by the
 * handler and the loader callbacks, and stop clears the queue and the requesting flag.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import org.lormetor.notify.FbDialogActivity;

public class NotifyAdManager {
    private static NotifyAdManager sInstance;
    public Context context;
    private NativeAdLoader adLoader;
    public NotifyListener listener;
    public FileLocker fileLocker;
    public StarkNativeAd currentAd;

    private NotifyAdManager(Context context) {
        this.context = context;
        fileLocker = new FileLocker();
    }

    public static NotifyAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotifyAdManager.class) {
                if (sInstance == null) {
                    sInstance = new NotifyAdManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Measures the time since the saved notify_time, which reads as 0 when never saved, so the
     * first check passes. A saved time in the future gives elapsed <= 0 and also counts as
     * elapsed. For example, minInterval 3600000 with a save 30 minutes ago gives 1800000, which
     * returns false.
     */
    public final boolean isIntervalElapsed(long minInterval) {
        long lastTime = NotifyPrefs.getLongPref(context, "notify_time");
        long elapsed = System.currentTimeMillis() - lastTime;
        return elapsed <= 0 || elapsed >= minInterval;
    }

    public final boolean isEnabled() {
        return NotifyAdConfig.getInstance(context).isEnabled();
    }

    /**
     * Applies the forced notification switch again after its remote value ("XG9OKIh") changed.
     */
    public final void reloadConfig() {
        NotifyAdConfig.getInstance(context).applyForceNotifySwitch();
    }

    /**
     * Applies the interstitial notification switch again after its remote value ("QHFNmJk")
     * changed.
     */
    public final void reloadPolicy() {
        NotifyAdConfig.getInstance(context).applyInterNotifySwitch();
    }

    /**
     * Removing all callbacks and messages also drops a queued cancel (4), so an ad notification
     * already shown stays until dismissed or until a new message 4 is sent.
     */
    public final void stop() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        requesting = false;
    }

    /**
     * Broadcast tagged with this package name. Message 6 sends it both when a cached ad is shown
     * and when a new load starts.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("android.intent.action.newbie.notifyads.UPDATE");
        intent.putExtra("pkg", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public final void showNativeAd() {
        // Only ads whose base object is a BaseNativeAd are shown, and any other kind returns
        // silently. currentAd must be non-null when this is called.
        Object adObject = this.currentAd.getBaseAd();
        if (!(adObject instanceof BaseNativeAd)) {
            return;
        }
        BaseNativeAd nativeAd = (BaseNativeAd) adObject;
        Context appContext = context;
        String name = nativeAd.title;
        String description = nativeAd.text;
        String title = nativeAd.title;
        String text = nativeAd.text;
        String cta = nativeAd.callToAction;
        final Intent intent = new Intent(appContext, FbDialogActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent that opens
        // FbDialogActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = ResourceIds.DrawableRes.notify_ads_ic_launcher_notify;
        Bitmap largeIcon = null;
        Bitmap appIcon = null;
        // The main image becomes the big picture and the icon image becomes the large icon. Both
        // casts expect a BitmapDrawable.
        if (nativeAd.mainImage != null && nativeAd.mainImage.getDrawable() != null) {
            appIcon = ((BitmapDrawable) nativeAd.mainImage.getDrawable()).getBitmap();
        }
        if (nativeAd.iconImage != null && nativeAd.iconImage.getDrawable() != null) {
            largeIcon = ((BitmapDrawable) nativeAd.iconImage.getDrawable()).getBitmap();
        }
        // Below API 16 no big-picture data is passed, so NotifyHelper skips the expanded style.
        if (Build.VERSION.SDK_INT < 16) {
            NotifyHelper.showAdNotification(appContext, null, null, null, smallIcon, largeIcon, title, text, cta, pendingIntent);
        } else {
            try {
                NotifyHelper.showAdNotification(appContext, appIcon, name, description, smallIcon, largeIcon, title, text, cta, pendingIntent);
            } catch (Throwable ignored) {
            }
        }
    }

    // 4: cancel the ad notification, 6: show a cached ad or request a new one
    public Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch ((msg).what) {
                case 4:
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    try {
                        // Id 120 is the same id NotifyHelper.showAdNotification posts under.
                        manager.cancel(120);
                    } catch (Exception ignored) {
                    }
                    break;
                case 6:
                    // The lock is taken before the interval check. The early return below releases
                    // it, and so do the cached-ad path and the loader callbacks. The result of
                    // tryLock is not used.
                    fileLocker.tryLock();
                if (!isIntervalElapsed(intervalMs)) {
                    stop();
                    if (fileLocker != null) {
                        fileLocker.unlock();
                    }
                    return;
                }

                    // A cached ad is reused only when loading is enabled and the ad is a
                    // still-valid Facebook native ad. In that case the lock is released, the queue
                    // is cleared, a cancel is queued 3600000 ms (one hour) ahead, and notify_time
                    // is saved before the ad is shown.
                    if (NotifyAdConfig.getInstance(context).isLoadEnabled() && currentAd != null && !currentAd.isExpired() && !currentAd.isDestroyed() && currentAd.getAdNetwork() == AdNetwork.FACEBOOK_NATIVE) {
                        if (fileLocker != null) {
                            fileLocker.unlock();
                        }
                        messageHandler.removeCallbacksAndMessages(null);
                        messageHandler.sendEmptyMessageDelayed(4, 3600000L);
                        NotifyPrefs.putLongPref(context, "notify_time", System.currentTimeMillis());
                        sendUpdateBroadcast();
                        try {
                            showNativeAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                // notify_time is saved before the load starts, so the next interval runs from the
                // request, not from a later success or failure.
                NotifyPrefs.putLongPref(context, "notify_time", System.currentTimeMillis());
                sendUpdateBroadcast();
                requesting = true;
                NotifyAdConfig config = NotifyAdConfig.getInstance(context);
                String source_id = AdStrategyParser.getStrategy(config, "notify.ads.strategy", ConfigMap.getInstance(config.context).get("notify.ads.strategy"));
                // The source id takes the remote value from either of two keys, with the parsed
                // strategy as the default.
                String adSourceId = config.remoteConfig.getStringForKeys(config.context, "baQ0ADV", "4HBYJfa", source_id);
                long best_waiting_time = NotifyAdConfig.getInstance(context).getLong("stark.best.waiting.second", 10L);
                long best_waiting_time_second = NotifyAdConfig.getInstance(context).remoteConfig.getLong(context, "PPuGbXf", best_waiting_time);
                // A negative value falls back to 10 seconds of waiting, and two lines below to 30
                // seconds of timeout. Both are turned into milliseconds where they are used.
                best_waiting_time = best_waiting_time_second < 0 ? 10 : best_waiting_time_second;
                long adLoadtimeout = NotifyAdConfig.getInstance(context).getLong("stark.ad_source.timeout.second", 30L);
                long adLoadtimeout_second = NotifyAdConfig.getInstance(context).remoteConfig.getLong(context, "dP83xfk", adLoadtimeout);
                adLoadtimeout = adLoadtimeout_second < 0 ? 30 : adLoadtimeout_second;
                String expireStrategy = NotifyAdConfig.getInstance(context).getStringOrDefault("stark.ad.source.expire.strategy", "");
                expireStrategy = NotifyAdConfig.getInstance(context).remoteConfig.getString(context, "vOedyq", expireStrategy);
                int requestType = NotifyAdConfig.getInstance(context).getInt("stark.request.type", 0);
                requestType = NotifyAdConfig.getInstance(context).remoteConfig.getInt(context, "Kag9iVE", requestType);
                // Only the value 1 selects async requests, and only 1 turns on the Facebook app
                // check. Any other value leaves them off.
                final boolean requestTypeAsyn = requestType == 1;
                int bestMode = NotifyAdConfig.getInstance(context).getInt("stark.check.fb.app.enable", 1);
                bestMode = NotifyAdConfig.getInstance(context).remoteConfig.getInt(context, "Ewyf2p", bestMode);
                boolean checkFbApp = bestMode == 1;
                NativeRequestOptions.AdRequestBuilder requestBuilder = new NativeRequestOptions.AdRequestBuilder();
                requestBuilder.prepareIcon = true;
                requestBuilder.prepareImage = true;
                requestBuilder.requestAsync = requestTypeAsyn;
                requestBuilder.checkFbApp = checkFbApp;
                requestBuilder.bestWaitingTime = best_waiting_time * 1000;
                NativeRequestOptions.AdRequestBuilder adRequestBuilder = requestBuilder.setExpireStrategy(expireStrategy);
                if (NotifyAdConfig.getInstance(context).isLoadEnabled()) {
                    int anExpireTime = NotifyAdConfig.getInstance(context).getInt("stark.an.expire.m", 360);
                    anExpireTime = NotifyAdConfig.getInstance(context).remoteConfig.getInt(context, "yQeFpl", anExpireTime);
                    // Expire time for Facebook native ads, in minutes. Zero or negative falls back
                    // to 360. For example, 120 minutes is stored as 7200000 ms.
                    final long expireMinutes = anExpireTime <= 0 ? 6 * 60 : anExpireTime;
                    adRequestBuilder.expireTimes.put(AdNetwork.FACEBOOK_NATIVE.key, expireMinutes * 60000L);
                }
                NativeRequestOptions adRequest = adRequestBuilder.build();
                adLoader = new NativeAdLoader.AdLoaderBuilder(context, "M-NotiAd-S-0002")
                        .setAdSource(adSourceId, adLoadtimeout * 1000).setAdRequest(adRequest).build();
                adLoader.setListener(new NativeAdLoaderListener() {
                    @Override
                    public final void onAdLoaded(final StarkNativeAd ad) {
                        currentAd = ad;
                        requesting = false;
                        if (ad != null) {
                            if (fileLocker != null)
                                fileLocker.unlock();
                            messageHandler.removeCallbacksAndMessages(null);
                            messageHandler.sendEmptyMessageDelayed(4, 3600000L);
                            try {
                                if (true) {
                                    showNativeAd();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            onAdFailed(NativeAdError.NETWORK_NO_FILL);
                        }
                    }

                    @Override
                    public final void onAdFailed(NativeAdError error) {
                        // Clears pending messages, including any queued cancel, releases the lock
                        // and marks the request as finished.
                        messageHandler.removeCallbacksAndMessages(null);
                        if (fileLocker != null)
                            fileLocker.unlock();
                        requesting = false;
                    }
                });
                adLoader.load();
            }
        }
    };

    /**
     * Minimum gap in milliseconds between cycles, compared with the saved notify_time in message
     * 6.
     */
    public long intervalMs;
    /**
     * True from the start of a load until onAdLoaded, onAdFailed or stop clears it.
     */
    public boolean requesting;

    public interface NotifyListener {
    }
}
