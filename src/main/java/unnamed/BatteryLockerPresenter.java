/*
 * Turns power, battery and screen events into locker-window updates posted on the default
 * EventBus, and starts card loops and ad requests around those events. The constructor builds one
 * shared BatteryConsentData model; the power and battery callbacks update its state, level and
 * plug type and post it with an event id. On screen off, the code stores screen-off timestamps and
 * counts in LockerPrefs, asks the handler to create the window when the locker is enabled and the
 * mode fits, starts a card loop or a native ad request, then requests a slide-unlock interstitial
 * under config-driven throttling. On screen on, it republishes cached cards, either at once when a
 * window is counted or after a 3 s handler delay otherwise. The flags lockerCreated and
 * powerDisconnected carry state from one callback to a later one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import java.util.concurrent.Callable;
import org.greenrobot.eventbus.EventBus;

/**
 * Receives the BatteryEventListener callbacks; onScreenOnOff and the two handler helpers are
 * called directly by other code.
 */
public final class BatteryLockerPresenter  implements BatteryEventListener {
  private static final String TAG = "bl.ml.Presenter";
  Context context;
  protected LockerHandler handler;

  protected ActivityWatcher cardLoader;
  public BatteryConsentData batteryModel;
  private BatteryLockerConfig lockerSettings;
  /**
   * Counts screen-off events within a day: 0 becomes 1 on the first off and 2 on the second, then
   * it is set to -1 so it stops counting until a new day sets it back to 1.
   */
  private int screenOffTimes;

 boolean screenOff = false;
  /**
   * Set when a window creation is requested so that the next onBatteryChanged posts 303 even if
   * level, state and plug type are unchanged; onBatteryChanged clears it.
   */
  boolean lockerCreated = false;
 /**
  * Set on unplug and consumed at the next screen-on, where it suppresses the low-power card once.
  */
 boolean powerDisconnected;
 protected AutoCleanHelper lockerWindow = null;

  /**
   * Package-private; the handler and the ActivityWatcher both receive this presenter, so they must
   * be created after the model they may read.
   */
  BatteryLockerPresenter(Context context){
   this.context = context;
   batteryModel = new BatteryConsentData();
    handler = new LockerHandler(this);

   cardLoader = new ActivityWatcher(this.context, this);
   lockerSettings = BatteryLockerConfig.getInstance(this.context);
   lockerWindow = new AutoCleanHelper(this.context);
 }

 private long powerConnectTime = 0;
 private long powerDisconnectTime = 0;
 /**
  * Time of the last power connect or disconnect; onBatteryChanged only uses it to compute a logged
  * duration.
  */
 private long lastEventTime = 0;
  /**
   * hasBatteryLockerWindow treats any value above zero as a window being present; nothing in this
   * class changes it.
   */
  int showWindowCount = 0;
  /**
   * The same batteryModel instance is posted every time, so a subscriber that keeps the reference
   * sees later changes to level and state.
   */
  private static void postWindowEvent(int eventId, BatteryConsentData model) {
    Log.i(TAG,"onUpdateBatteryLockerWindow 更新锁屏页面");
    Log.d(TAG, "eventId="+eventId+";model=" + model);
    EventBus.getDefault().post(new EventMessage(eventId, model));
 }

  @Override
  public final void onPowerConnected() {
   BatteryLockerConfig.getInstance(context).setPluggedIn(true);
    LockerPrefs.putBoolean(context, "key_is_d_tt_lp_sc_b", false);
    LockerPrefs.putBoolean(context, "key_is_d_t_lp_sc_b", false);

   // While this flag is true the method stops here: the model state is not set and no 301 event is
   // posted.
   if (LockerPrefs.getBoolean(context, "sp_key_first_it", false)) {
     return;
   }
    powerConnectTime = System.currentTimeMillis();
    Log.i(TAG,"onPowerConnected");
   lastEventTime = powerConnectTime;
    // State 2 is what onPowerDisconnected replaces with 4; the next onBatteryChanged compares
    // against whichever value is stored.
    batteryModel.state = 2;

    if (BatteryLockerConfig.isBatteryLockerEnabled(context)) {
      // An existing window only gets a log line; creation and the ad load happen only when no
      // window is counted.
      if (hasBatteryLockerWindow()) {
        Log.w(TAG, "onPowerConnected 锁屏已经创建，再次打开自己用于抢占焦点");

     }else {
        // On plug-in only modes 1 and 2 create the window; mode 0 does nothing here.
        int op = CardSwitchManager.getInstance(context).getMode();

        if (BatteryLockerConfig.isBatteryLockerEnabled(context) && (op == 1 || op == 2)) {
          // Forces the next onBatteryChanged to post 303 so the new window receives the current
          // battery data.
          lockerCreated = true;
         createLockerWindow();

     // The charging ad is requested only when cards are disabled.
     if (!CardSwitchManager.getInstance(context).isCardEnabled()) {
         ChargingLockerAdLoader.getInstance(context).loadAd(new  LockerAdCallback() {
            @Override
            public void onAdLoaded(StarkNativeAd nativeAd) {
              if (nativeAd != null) {
                WeatherCard data = new  WeatherCard();
               data.nativeAd = nativeAd;

                // Checked again inside the callback because the card setting can change while the
                // ad loads.
                if (!CardSwitchManager.getInstance(context).isCardEnabled()) {
                  EventBus.getDefault().post(new  EventMessage(386, data));
               }
             }
           }

           @Override
           public void onAdFailed() {

           }
         });
       }
     }
    }
   }

		// Posted whenever the first-time flag did not cause a return, whether or not a window was
		// created.
		postWindowEvent(301, batteryModel);
 }

  @Override
  public final void onPowerDisconnected() {
    Log.d(TAG,"onPowerDisConnected");

   // Read at the next screen-on to skip showLowPowerCard once.
   powerDisconnected = true;
    BatteryLockerConfig.getInstance(context).setPluggedIn(false);
    powerDisconnectTime = System.currentTimeMillis();
   lastEventTime = powerDisconnectTime;
   powerDisconnectTime = 0;
    powerConnectTime = 0;
    // Only state is changed; level and plug type keep their last values until the next
    // onBatteryChanged.
    batteryModel.state = 4;
    postWindowEvent(302, batteryModel);
 }

 @Override
 public final void onChargeStateChanged(int state){
    batteryModel.active = false;
    batteryModel.state = state;
 }

  @Override
  public final void onBatteryChanged(Intent intentBattery, int level, int state) {
    batteryModel.active = true;
    int oldlevel = batteryModel.level;
    int oldstate = batteryModel.state;
    int oldType = batteryModel.plugType;
    Log.i(TAG,"onBatteryChanged pendingIntent="+intentBattery);
    Log.d(TAG,"onBatteryChanged level="+level+";state="+state+","+ BatteryConsentData.describeState(state));

   Log.d(TAG,"onBatteryChanged oldlevel="+oldlevel+";oldstate="+oldstate+","+ BatteryConsentData.describeState(oldType));
    int curType = oldType;
    // With a null intent curType stays equal to oldType, so the plug type can never count as a
    // change on that call.
    if (intentBattery!=null) {
      // Reads the standard "plugged" extra of the battery intent, with 0 when the extra is absent.
      curType = intentBattery.getIntExtra("plugged", 0);
      batteryModel.plugType = curType;
      Log.d(TAG, "onBatteryChanged oldType=" + oldType+";curType="+curType);
   }

   long current = System.currentTimeMillis();
    long duration = current - lastEventTime;
  Log.d(TAG, "onBatteryChanged duration=" + duration);
   if (duration > 0 && duration < 5000) {
      lastEventTime = 0;
    }

    // On every call lastEventTime ends at 0 until the next power connect or disconnect sets it
    // again.
    lastEventTime = 0;

 batteryModel.level = level;
   batteryModel.state = state;

   // Example: level 50 to 51 posts 303; the same level, state and type with lockerCreated false
   // posts nothing.
   if (lockerCreated || oldlevel!=level || oldstate!=state || curType!=oldType) {
      lockerCreated = false;
      // CardHelper.state is pointed at the same model instance that is posted.
      CardHelper.state = batteryModel;
      postWindowEvent(303, batteryModel);
   }

    LockerManager.getInstance(null).release();

 // 375 is posted only on the transition to 100: 99 to 100 posts it, and 100 to 100 does not.
 if (oldlevel != level) {
  if (level == 100) {
  EventBus.getDefault().post(new EventMessage(375));
     }
    }
  }

  final void onScreenOnOff(boolean isScreenOff) {
    Log.d(TAG, "onScreenOnAndOff isOff=" + isScreenOff);
    screenOff = isScreenOff;

  // The screen-off branch always ends in a return, so the 262 message at the end of the method is
  // sent only on screen-on.
  if (screenOff) {
  // The first screen-off time of the day is written once and kept until the day check below
  // replaces it.
  long curTime = LockerPrefs.getLong(context, "key_sc_scn_of_tst", 0);
  if (curTime == 0) {
      curTime = System.currentTimeMillis();
   LockerPrefs.putLong(context, "key_sc_scn_of_tst", curTime);
}

 if (screenOffTimes >= 0) {
  ++screenOffTimes;
  }

   if (screenOffTimes == 2) {
  screenOffTimes = -1;
  long sourceTime = LockerPrefs.getLong(context, "key_scn_of_tst", 0);
      long targetTime = LockerPrefs.getLong(context, "key_sc_scn_of_tst", System.currentTimeMillis());
      // key_scn_of_tst is written only on the second screen-off, only if it is still 0, and only
      // if the stored first-off time is today.
      if (sourceTime == 0 && DisplayUtils.isSameDay(targetTime, System.currentTimeMillis() )) {
        Log.d("SequenceCardManager", screenOffTimes + "======mScreenOffTimes 更新时间戳====" );

LockerPrefs.putLong(context, "key_scn_of_tst", System.currentTimeMillis());
      }
    }
     // On a new day the first-off time becomes now and the counter restarts at 1, even from -1;
     // the next screen-off then makes it 2 and then -1 again.
     long mSourceTime = LockerPrefs.getLong(context, "key_sc_scn_of_tst", 0);
      if (mSourceTime != 0 && DisplayUtils.isSameDay(mSourceTime, System.currentTimeMillis() ) == false) {
        LockerPrefs.putLong(context, "key_sc_scn_of_tst", System.currentTimeMillis());
   screenOffTimes = 1;
   }

      CardSwitchManager switchManager = CardSwitchManager.getInstance(context);
      // Posts 394 whenever the cached card switch differs from the current one.
      if (switchManager.cachedEnabled != switchManager.isCardEnabled()) {
          EventBus.getDefault().post(new EventMessage(394));
       }

      // A new icon preload is not started from here while isIdle() is false; the preload runs on a
      // background thread.
      if (CardIconPreloader.isIdle()) {
  Task.callInBackground(new Callable<Object>() {
   @Override
        public Object call() throws Exception {
         CardIconPreloader.preload(context);
       return null;
  }
       });
     }

    // Mode 0 needs the device unplugged, mode 1 needs it plugged in, and mode 2 always fits; for
    // example mode 1 while unplugged creates no window and starts no card loop or native ad, but
    // the interstitial request below still runs.
    int op = CardSwitchManager.getInstance(context).getMode();
      final boolean showGuide = op == 0 && !BatteryLockerConfig.getInstance(context).pluggedIn;
    boolean showCharging = op == 1 && BatteryLockerConfig.getInstance(context).pluggedIn;
    boolean showPic = op == 2;

  if (BatteryLockerConfig.isBatteryLockerEnabled(context) && (showGuide || showCharging || showPic)) {
        Log.i(TAG, "onScreenOnAndOff onCreateBatteryLockerWindow" );
        lockerCreated = true;

    // With a window already counted, 314 is posted and createLockerWindow is still called.
    if (hasBatteryLockerWindow()) {
          EventBus.getDefault().post(new EventMessage(314, batteryModel));
  }
       createLockerWindow();
        if (LockerPrefs.getBoolean(context, "sp_key_un_l_s", false)) {
          LockStateUtils.unlockLocker();
      }

    // Exactly one of three paths runs: the card loop when cards are enabled, otherwise the
    // charging ad when plugged in, otherwise the locker native ad.
    if (CardSwitchManager.getInstance(context).isCardEnabled()) {
         Task.callInBackground(new Callable<Object>() {
     @Override
    public Object call() throws Exception {
          try {
          if (!GuideCardSequence.getInstance(context).isCustomCard()) {
             // A stored timestamp from an earlier day is cleared before the loop starts.
             long souceTime = LockerPrefs.getLong(context, "key_scn_of_tst", 0);
             if (souceTime != 0 && DisplayUtils.isSameDay(souceTime, System.currentTimeMillis() ) == false) {
                LockerPrefs.putLong(context, "key_scn_of_tst", 0);
             }
              CardHelper.startCardLoop(context);
             // After the loop the timestamp is refreshed to now only if it is nonzero, so a
             // cleared value stays 0.
             if (LockerPrefs.getLong(context, "key_scn_of_tst", 0) != 0) {
               long tempTime = System.currentTimeMillis();
               LockerPrefs.putLong(context, "key_scn_of_tst", tempTime);
            }

         } else {
          Log.d(TAG,  "上一次循环还在异步处理中" );
         }
           } catch (Exception e) {
           e.printStackTrace();
         }
         return null;
        }
   });
      } else if (BatteryLockerConfig.getInstance(context).pluggedIn){
          ChargingLockerAdLoader.getInstance(context).loadAd(new  LockerAdCallback() {
            @Override
            public void onAdLoaded(StarkNativeAd nativeAd) {
              Log.d(TAG, "====charging ad request success======" );
              if (nativeAd != null) {
                WeatherCard data = new  WeatherCard();
                data.nativeAd = nativeAd;

              if (!CardSwitchManager.getInstance(context).isCardEnabled()) {
            EventBus.getDefault().post(new  EventMessage(386, data));
        }
      }
    }

   @Override
 public void onAdFailed() {
          Log.d(TAG, "====charging ad request failed======" );
   }
        });

    } else {
         LockerNativeAdLoader adLoader = LockerNativeAdLoader.getInstance(context);
         LockerAdCallback callback = new  LockerAdCallback() {
            @Override
            public void onAdLoaded(StarkNativeAd nativeAd) {

            Log.d(TAG, "====locker ad request success======" );
              if (nativeAd != null) {
                WeatherCard data = new  WeatherCard();
                data.nativeAd = nativeAd;

                if (!CardSwitchManager.getInstance(context).isCardEnabled()) {
                  EventBus.getDefault().post(new  EventMessage(386, data));
            }
            }
         }

            @Override
            public void onAdFailed() {
              Log.d(TAG, "====locker ad request failed======" );
      }
    };

    // The native ad path runs only when ChargingLockerProperties reports it enabled for index 1.
    if (!ChargingLockerProperties.getInstance(adLoader.appContext).isLockerEnable(1)) {
      Log.d("LockerAdLoader", "开关关闭");
    } else {
      // A still usable cached ad is delivered instead of requesting a new one
      boolean cacheUsed = false;
      if (adLoader.nativeAd != null) {
        // A cached ad is reused only if it is not expired, impressed, destroyed or clicked; it is
        // handed to the callback synchronously and then consumed, and no new request is made.
        if (!adLoader.nativeAd.isExpired() && !adLoader.nativeAd.isImpressed() && !adLoader.nativeAd.isDestroyed() && !adLoader.nativeAd.isClicked()) {
          Log.d("LockerAdLoader", "getCacheNative: 使用缓存广告");
          callback.onAdLoaded(adLoader.nativeAd);
          adLoader.consumeCachedAd(adLoader.nativeAd);
          cacheUsed = true;
        } else {
          Log.d("LockerAdLoader", "remove impression mNativeAd");
          Log.d("LockerAdLoader", "last mNativeAd title is" + adLoader.nativeAd.getContent().title);
          if (adLoader.nativeAd != null) {
            LockerNativeAdLoader.destroyAd(adLoader.nativeAd);
          }
        }
      }

      if (!cacheUsed) {
        long now = System.currentTimeMillis();
        long lastRequest = LockerAdPrefs.getLong(adLoader.appContext, "key_ad_locker_request_time");
        long interval = ChargingLockerProperties.getInstance(adLoader.appContext).getChargingIntervalTime(1);
        // Throttle: with lastRequest 1000 ms ago and an interval of 5000, nothing is requested; a
        // stored time later than now does not block, because of the now > lastRequest test.
        if (now > lastRequest && now - lastRequest <= interval) {
          Log.d("LockerAdLoader", "preload() returned: Not match condition");
        } else if (adLoader.request != null && adLoader.request.isLoading()) {
          Log.d("LockerAdLoader", "preload() returned: isLoading");
        } else {
          Log.d("LockerAdLoader", "锁屏广告请求一个新的广告");
          String strategy = ChargingLockerProperties.getInstance(adLoader.appContext).getChargingStrategy(1);
          long timeout = ChargingLockerProperties.getInstance(adLoader.appContext).getChargingTimeout(1);
          long bestWait = ChargingLockerProperties.getInstance(adLoader.appContext).getChargingBestWaittingTime(1);
          boolean parallel = ChargingLockerProperties.getInstance(adLoader.appContext).isParallelRequest(1);
          String expireStrategy = ChargingLockerProperties.getInstance(adLoader.appContext).getExpireTimeStrategy(1);
          Log.d("LockerAdLoader", "锁屏广告超时时间 = " + timeout);
          Log.d("LockerAdLoader", "锁屏广告最佳等待时间 = " + bestWait);
          Log.d("LockerAdLoader", "锁屏广告是否并行 = " + parallel);
          Log.d("LockerAdLoader", "锁屏广告源过期时间策略 = " + expireStrategy);
          // Listeners are detached before destroy so that the old request and old ad cannot call
          // into the new callback.
          if (adLoader.request != null) {
            adLoader.request.setListener(null);
            adLoader.request.destroy();
          }
          if (adLoader.nativeAd != null) {
            adLoader.nativeAd.setAdListener((StarkNativeAd.AdListener) null);
            adLoader.nativeAd.destroy();
          }
          NativeAdRequest.Builder requestBuilder = new NativeAdRequest.Builder(adLoader.appContext, "M-SmartLockerFiv-Main-0001").withStrategy(strategy, timeout);
          NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
          optionsBuilder.parallel = parallel;
          optionsBuilder.bestWaitTime = bestWait;
          optionsBuilder.displayType = NativeAdOptions.DisplayType.WINDOW_FOR_CARD;
          adLoader.request = requestBuilder.setOptions(optionsBuilder.setExpireStrategy(expireStrategy).build()).build();
          // The listener holds both the loader and the callback that posts 386.
          adLoader.request.setListener(new LockerNativeAdLoader.RequestListener(adLoader, callback));
          adLoader.request.load();
          // Written after load() starts and read by the throttle check above on the next
          // screen-off.
          LockerAdPrefs.putLong(adLoader.appContext, "key_ad_locker_request_time", System.currentTimeMillis());
        }
      }
    }
      }
     }

    SlideUnlockInterstitialLoader slideLoader = SlideUnlockInterstitialLoader.getInstance(context);
    // On success posts 387 with the interstitial; failure is only logged and close does nothing.
    InterstitialLoadCallback slideCallback = new  InterstitialLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d(TAG, "SlideUnlockIntersLoader onSuccess: " );
          EventBus.getDefault().post(new  EventMessage(387, interstitialAd));
       }

        @Override
        public void onAdFailed() {
          Log.d(TAG, "SlideUnlockIntersLoader onFailed: " );
        }

        @Override
        public void onAdClosed() {

     }
     };

    int enable = UnlockInterstitialProp.getInstance(slideLoader.appContext).readInt("slide.unlock.inters.ad.enable", "jaXNjxA");
    // Any value outside 0..1 is treated as 0, and only 1 lets the request go ahead.
    if (enable < 0 || enable > 1) {
      enable = 0;
    }
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdEnable: " + enable);
    if (enable != 1) {
      Log.d("SlideUnlockIntersLoader", "开关关闭");
      return;
    }

    if (slideLoader.interstitialAd != null) {
      // A cached interstitial is reused if it is not expired and not shown; otherwise it is
      // destroyed and a new request may follow.
      if (!slideLoader.interstitialAd.isExpired() && !slideLoader.interstitialAd.isShown()) {
        Log.d("SlideUnlockIntersLoader", "getCacheNative: 使用缓存广告");
        slideCallback.onAdLoaded(slideLoader.interstitialAd);
        slideLoader.consumeCachedAd(slideCallback);
        return;
      }
      Log.d("SlideUnlockIntersLoader", "remove impression mNativeAd");
      slideLoader.interstitialAd.destroy();
    }

    // Example: with the default 60 minutes the window is 3,600,000 ms, so a request 1,800,000 ms
    // ago blocks a new one; a negative configured value keeps the default 60.
    long now = System.currentTimeMillis();
    long lastRequest = LockerAdPrefs.getLong(slideLoader.appContext, "key_ad_slide_unlock_inters");
    long elapsed = now - lastRequest;
    UnlockInterstitialProp intervalProps = UnlockInterstitialProp.getInstance(slideLoader.appContext);
    long interval = 60L;
    long configuredInterval = intervalProps.readLong("slide.unlock.inters.ad.request.interval.time", "iGNrFAq", 60L);
    if (configuredInterval >= 0L) {
      interval = configuredInterval;
    }
    Log.d("SlideUnlockIntersProp", "getBoosterLaterIntersIntervalTime: " + interval);
    // interval is configured in minutes
    if (now > lastRequest && elapsed <= interval * 60000L) {
      Log.d("SlideUnlockIntersLoader", "preload() returned: Not match condition");
      return;
    }
    // A request that is still loading also returns early, without changing the stored request
    // time.
    if (slideLoader.request != null && slideLoader.request.loading) {
      Log.d("SlideUnlockIntersLoader", "preload() returned: isLoading");
      return;
    }
    Log.d("SlideUnlockIntersLoader", "落地页加速结果页插屏广告请求一个新的广告");
    // The callback is stored on the loader before loading starts.
    slideLoader.callback = slideCallback;
    Log.d("SlideUnlockIntersLoader", "startLoad: Interstitial");
    // Seconds are read with fallbacks for negative values, 5 s for best wait and 20 s for timeout,
    // and converted to milliseconds, for example 5 to 5000.
    long bestWait = UnlockInterstitialProp.getInstance(slideLoader.appContext).readLong("slide.unlock.inters.ad.best.wait.sec", "ya2TXET", 5L);
    if (bestWait < 0L) {
      bestWait = 5L;
    }
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdBestWaitingSecond" + bestWait);
    long bestWaitMillis = bestWait * 1000L;
    long timeout = UnlockInterstitialProp.getInstance(slideLoader.appContext).readLong("slide.unlock.inters.ad.time.out.sec", "GHIpLTn", 20L);
    if (timeout < 0L) {
      timeout = 20L;
    }
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdTimeOutSecond" + timeout);
    long timeoutMillis = timeout * 1000L;
    int requestType = UnlockInterstitialProp.getInstance(slideLoader.appContext).readInt("slide.unlock.inters.ad.request.type", "Qan8Ixt");
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdRequestType" + requestType);
    // Only request type 1 selects parallel loading; any other value means not parallel.
    boolean parallel = requestType == 1;
    UnlockInterstitialProp expireProps = UnlockInterstitialProp.getInstance(slideLoader.appContext);
    // The plain property value serves as the default for the resolver lookup of the expire
    // strategy; the strategy below is read the same way.
    String expireValue = expireProps.get("slide.unlock.inters.ad.expire.time.strategy");
    Log.d("SlideUnlockIntersProp", "getString value= " + expireValue);
    String expireDefault = TextUtils.isEmpty(expireValue) ? "" : expireValue;
    String expireStrategy = expireProps.resolver.getString(expireProps.context, "zHIHJW5", expireDefault);
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdExpireStrategy" + expireStrategy);
    UnlockInterstitialProp strategyProps = UnlockInterstitialProp.getInstance(slideLoader.appContext);
    String strategyDefault = strategyProps.get("slide.unlock.inters.ad.strategy", "");
    String strategy = strategyProps.resolver.getString(strategyProps.context, "s1sk4", "Ta79JnZ", strategyDefault);
    Log.d("SlideUnlockIntersProp", "getBoosterSlideUnlockAdStrategy" + strategy);
    InterstitialOptions.Builder optionsBuilder = new InterstitialOptions.Builder();
    optionsBuilder.bestWaitMillis = bestWaitMillis;
    optionsBuilder.parallel = parallel;
    // The same options object is kept on the loader and placed into the config, so both refer to
    // the same options.
    slideLoader.options = optionsBuilder.build();
    InterstitialConfig.Builder configBuilder = new InterstitialConfig.Builder().withStrategy(strategy, timeoutMillis);
    configBuilder.expireStrategy = expireStrategy;
    configBuilder.options = slideLoader.options;
    slideLoader.config = configBuilder.build();
    slideLoader.request = new InterstitialRequest(slideLoader.appContext, slideLoader.config, "M-SmartLockerSlideUnlocker-Inter-0011");
    slideLoader.request.load(new SlideUnlockInterstitialLoader.RequestListener(slideLoader));
    // Read as lastRequest by the interval check on the next screen-off.
    LockerAdPrefs.putLong(slideLoader.appContext, "key_ad_slide_unlock_inters", System.currentTimeMillis());
    return;

	} else {

    // Screen on with a window counted: cached cards are republished at once.
    if (hasBatteryLockerWindow()) {
      // TopCardHolder takes priority; TopCardManager is used only when it has nothing, and its
      // card is posted only when its position is "TOP".
      if (CardSwitchManager.getInstance(context).isCardEnabled()) {
        if (TopCardHolder.hasCard()) {
          Log.d(TAG, "====TopCardCacheHelper 有缓存======" );

    GuideCardSequence.CardInfo click = TopCardHolder.getCard();
          if (click != null) {
      EventBus.getDefault().post(new EventMessage(379, click));
      }

 } else if (TopCardManager.hasCard()) {
         Log.d(TAG, "====TopAsynSequenceCardCacheHelper 有缓存======" );

        CardViewModel topAsynClick = TopCardManager.getCard();

         if (topAsynClick!=null && topAsynClick.cardInfo!=null && "TOP".equals(topAsynClick.cardInfo.position)) {
          EventBus.getDefault().post(new  EventMessage(384, topAsynClick));
         }
       }

      // DailyCardManager takes priority; the TimelineCardQueue card is posted only when its
      // position is "UNTIME".
      if (DailyCardManager.hasCard()) {
          Log.d(TAG, "====UnTimeCardCacheHelper 有缓存======" );
          GuideCardSequence.CardInfo info = DailyCardManager.getCard();
          if (info != null) {
        EventBus.getDefault().post(new EventMessage(379, info));
          }

   } else if (TimelineCardQueue.hasCard()) {
    Log.d(TAG, "====AsynSequenceCardCacheHelper 有缓存======" );

         CardViewModel asyncUnTime = TimelineCardQueue.getCard();

          if (asyncUnTime!=null && asyncUnTime.cardInfo!=null && "UNTIME".equals(asyncUnTime.cardInfo.position)) {
       EventBus.getDefault().post(new  EventMessage(384, asyncUnTime));
      }
     }

  if (CardCountManager.getCount() > 0) {
  CardVisibilityManager.updateVisibility(CardCountManager.getCards(), true);
    }

   // When unplugged, the low-power card is shown unless an unplug happened since the last
   // screen-on; in that case the flag is cleared and the card is skipped this once.
   if (!BatteryLockerConfig.getInstance(context).pluggedIn) {
          if (!powerDisconnected) {
         CardHelper.showLowPowerCard(context);

    } else {
            powerDisconnected = false;
          }
       }
     }

    // Posted whenever a window is counted, whether or not cards are enabled.
    EventBus.getDefault().post(new EventMessage(348));

	} else {
      Log.w(TAG,"亮屏，没有充电锁屏窗口显示。");
			// Uses the same mode rules as the screen-off branch.
			int op = CardSwitchManager.getInstance(context).getMode();
      final boolean showGuide = op == 0 && !BatteryLockerConfig.getInstance(context).pluggedIn;
      boolean showCharging = op == 1 && BatteryLockerConfig.getInstance(context).pluggedIn;
      boolean showPic = op == 2;
			if (BatteryLockerConfig.isBatteryLockerEnabled(context) && (showGuide || showCharging || showPic)){
        // Runs after 3000 ms on the handler and repeats the window-present steps without checking
        // hasBatteryLockerWindow again; clearPendingMessages cancels it if it has not run yet.
        this.handler.postDelayed(new Runnable() {
   @Override
       public void run() {
        if (CardSwitchManager.getInstance(context).isCardEnabled()) {
        if (TopCardHolder.hasCard()) {
        GuideCardSequence.CardInfo click = TopCardHolder.getCard();
        if (click != null) {
        EventBus.getDefault().post(new  EventMessage(379, click));
				}
         } else if (TopCardManager.hasCard()) {
    CardViewModel awsynWeatherSeq = TopCardManager.getCard();
          if (awsynWeatherSeq!=null && awsynWeatherSeq.cardInfo!=null && "TOP".equals(awsynWeatherSeq.cardInfo.position)) {
					EventBus.getDefault().post(new  EventMessage(384, awsynWeatherSeq));
				}
			}

    if (DailyCardManager.hasCard()) {
   GuideCardSequence.CardInfo info = DailyCardManager.getCard();
         if (info != null) {
       EventBus.getDefault().post(new  EventMessage(379, info));
				}

        } else if (TimelineCardQueue.hasCard()) {
         CardViewModel awsynUnTimeSeq = TimelineCardQueue.getCard();

 if (awsynUnTimeSeq!=null && awsynUnTimeSeq.cardInfo != null && "UNTIME".equals(awsynUnTimeSeq.cardInfo.position)) {
        EventBus.getDefault().post(new  EventMessage(384, awsynUnTimeSeq));
			}
       }

      if (CardCountManager.getCount() > 0) {
      CardVisibilityManager.updateVisibility(CardCountManager.getCards(), true);
   }

    if (!BatteryLockerConfig.getInstance(context).pluggedIn) {
       if (!powerDisconnected) {
           CardHelper.showLowPowerCard(context);
         }else {
         powerDisconnected = false;
			}
			}
    }
         EventBus.getDefault().post(new EventMessage(348));
    }
   }, 3 * 1000);
}
		  }
		  // Reached only on screen-on, since every screen-off path returns earlier.
		  if (LockStateUtils.isLockerActive()) {
 this.handler.sendEmptyMessage(262);
		  }
   }
  }

 /**
  * Debounces updates: each call drops any pending 261 and sends a new one 200 ms later, so calls
  * at 0, 100 and 150 ms lead to one message at about 350 ms.
  */
 public final void scheduleWindowUpdate() {
  handler.removeMessages(261);
    handler.sendEmptyMessageDelayed(261, 200);
  }

/**
 * Removes every pending message and runnable on the handler, including the delayed screen-on
 * runnable.
 */
public final void clearPendingMessages() {
    if (handler!=null) handler.removeCallbacksAndMessages(null);
  }

 /**
  * Removing any pending 259 first keeps back-to-back calls to one queued message; a delay of 0
  * still goes through the handler queue and does not run inline.
  */
 private void createLockerWindow() {
    Log.i(TAG,"onCreateBatteryLockerWindow 创建锁屏页面.mHandler send===CurrentProcessName===" + IoUtils.getCurrentProcessName());
    this.handler.removeMessages(259);
   this.handler.sendEmptyMessageDelayed(259, 0);
  }

 /**
  * Logs the count on each call and returns true for any value above zero.
  */
 protected final boolean hasBatteryLockerWindow() {
    Log.w(TAG, "==has====showBatteryLockerWindowCount=====" + showWindowCount);
    return showWindowCount > 0;
  }
}
