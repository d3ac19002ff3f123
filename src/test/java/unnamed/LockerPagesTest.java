/*
 * Robolectric tests of the pages and data behind the lock screen. They cover BatteryPredictor's
 * charge and discharge rates and BatteryPredictManager's standby fallback. They cover
 * OptimizerProvider's white list as the ProcessCleaner scan reads it, the battery-saver and boost
 * pages, and the views that the card holders bind. They also cover PromotionDataManager loading
 * from a local ReplacementServer and then from its file cache. Running apps are faked through the
 * shadow ActivityManager, and posted work runs by idling the main looper; await also sleeps for
 * real time, because the promotion result can arrive from other threads.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvatia.taskmanager.OptimizerProvider;
import com.selvatia.taskmanager.processclear.ProcessRunningInfo;
import com.taldario.battery.manager.BatteryPredictManager;
import com.taldario.loadingpage.battery.LoadingBatteryResultActivity;
import com.taldario.loadingpage.battery.LoadingBatteryScanActivity;
import com.taldario.loadingpage.boost.LoadingBoosterResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import replacement.ReplacementServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battery prediction, the boost white list and the lock-screen promotions. */
@RunWith(RobolectricTestRunner.class)
public class LockerPagesTest {

    /**
     * The Robolectric application, shared by the activities, providers and services that each test
     * builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void predictionUsesTheLevelRateAndFallsBackToTheStandbyModel() {
        BatteryPredictor predictor = new BatteryPredictor();
        // A sample is a charging flag, a level and a time in ms: 80 % falling to 78 % in one hour
        // is 2 % an hour, and 78 % left at that rate gives 39 h.
        predictor.addSample(false, 80, 0L);
        predictor.addSample(false, 78, 60 * 60000L);
        assertEquals("2% an hour leaves 39 h", 39 * 3600000L, predictor.predictDischargeMillis());
        // A charging sample starts a new run: 40 % to 50 % in 10 min is 1 % a minute, and the 50 %
        // left to full gives 50 min.
        predictor.addSample(true, 40, 0L);
        predictor.addSample(true, 50, 10 * 60000L);
        assertEquals("a new run: 1% a minute, 50% to go", 50 * 60000L, predictor.predictChargeMillis());
        // Once charging, there is no discharge prediction, so the result is 0.
        assertEquals(0L, predictor.predictDischargeMillis());

        // One reading gives no rate, so the manager uses the standby model, with a third for ultra.
        BatteryPredictManager manager = new BatteryPredictManager(app);
        // A single reading at 50 % gives no rate, so the manager falls back to the standby model.
        manager.batteryLevel = 50;
        manager.postDischargeLevel(50);
        // The work is posted to the battery service's worker handler, so that looper is the one
        // that must run.
        shadowOf(manager.batteryService.worker.handler.getLooper()).idle();
        assertTrue(manager.standbyRemainTime > 0 && manager.standbyRemainTime < DrainModel.baseMinutes(50) * 60000L);
        // The slow, ultra estimate is about a third of the standby estimate, to within 0.01.
        assertEquals(0.33, manager.standbyRemainTimeSlow / (double) manager.standbyRemainTime, 0.01);
    }

    @Test
    public void boostLeavesAppsOnTheOptimizerWhiteListAlone() {
        // The provider is registered under its authority, so inserts through CONTENT_URI reach its
        // database.
        OptimizerProvider provider = Robolectric.setupContentProvider(OptimizerProvider.class, "com.selvatia.taskmanager.optimizer");
        ContentValues white = new ContentValues();
        white.put(OptimizerDbHelper.COLUMN_PACKAGE, "com.other.chat");
        white.put(OptimizerDbHelper.COLUMN_TYPE, OptimizerDbHelper.TYPE_WHITE);
        // A non-null URI means the white-list row was stored.
        assertTrue(provider.insert(OptimizerProvider.CONTENT_URI, white) != null);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.other.chat", "com.other.game"}) {
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg}));
        }
        shadowOf(am).setProcesses(processes);
        final List<String> cleanable = new ArrayList<>();
        // The listener collects only those scanned apps that are not on the white list.
        new ProcessCleaner(app, new ProcessCleaner.ScanListener() {
            @Override
            public void onScanFinished(long memory, int count, List<ProcessRunningInfo> list) {
                for (ProcessRunningInfo info : list) {
                    if (!info.isWhiteApp()) {
                        cleanable.add(info.packageName);
                    }
                }
            }
        }).startScan();
        shadowOf(getMainLooper()).idle();
        // The chat app is white-listed, so the game is the only app left to clean.
        assertEquals("[com.other.game]", cleanable.toString());
    }

    /** Taking one app off the optimizer's list by its own URI leaves the other apps listed. */
    @Test
    public void deletingOneOptimizerRowByItsUriKeepsTheOthers() {
        OptimizerProvider provider = Robolectric.setupContentProvider(OptimizerProvider.class, "com.selvatia.taskmanager.optimizer");
        android.net.Uri first = null;
        for (String pkg : new String[]{"com.other.chat", "com.other.game"}) {
            ContentValues white = new ContentValues();
            white.put(OptimizerDbHelper.COLUMN_PACKAGE, pkg);
            white.put(OptimizerDbHelper.COLUMN_TYPE, OptimizerDbHelper.TYPE_WHITE);
            android.net.Uri uri = provider.insert(OptimizerProvider.CONTENT_URI, white);
            // Keeps the URI of the first insert, the row that is deleted below.
            first = first == null ? uri : first;
        }

        // Deleting by a row's own URI removes that single row, so the count is 1.
        assertEquals(1, provider.delete(first, null, null));
        android.database.Cursor left = provider.query(OptimizerProvider.CONTENT_URI,
                new String[]{OptimizerDbHelper.COLUMN_PACKAGE}, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("com.other.game", left.getString(0));
        left.close();
    }

    @Test
    public void batterySaverStopsTheBackgroundAppsAndHandsThemToTheResultPage() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.other.chat", "com.other.game"}) {
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg}));
        }
        shadowOf(am).setProcesses(processes);
        // The scan needs this static context, which the core process would normally set.
        SmartLockerSdk.appContext = app; // set up in the core process by SmartLockerSdk.init
        LoadingBatteryScanActivity scan = Robolectric.buildActivity(LoadingBatteryScanActivity.class).setup().get();
        // One second of looper time lets the scan activity list the apps, stop them and start the
        // result page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, AppListHolder.getInstance().appInfos.size());
        assertTrue(AppListHolder.getInstance().hasLoaded);
        // The shadow reports the package last passed to killBackgroundProcesses, so the game was
        // the last app stopped.
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());
        android.content.Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(LoadingBatteryResultActivity.class.getName(), next.getComponent().getClassName());
        // The result page is built with the very intent the scan page sent, so it gets the same
        // extras.
        LoadingBatteryResultActivity result = Robolectric.buildActivity(LoadingBatteryResultActivity.class, next).setup().get();
        assertTrue(result.findViewById(R.id.battery_view) != null);

        // One frame of the page's time layer, as its surface's render thread draws it: the two
        // hours of extra time the saver won, as 02 h 00 min.
        shadowOf(getMainLooper()).idle();
        TimeTextDelegate timeText = ReflectionHelpers.getField(result, "timeTextDelegate");
        // A 720 by 1280 bitmap-backed canvas stands in for the surface; the shadow canvas records
        // each drawText call.
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        timeText.draw(frame);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(frame).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(frame).getDrawnTextEvent(i).text);
        }
        String hour = app.getResources().getQuantityString(R.plurals.time_unit_hour, 2);
        // The drawn texts are joined with no gaps, so two hours and no minutes read "02", the
        // plural hour unit, then "00".
        assertTrue(drawn.toString(), drawn.toString().contains("02" + hour + "00"));
    }

    @Test
    public void boostPageCleansThenShowsTheResultWithTheOkButton() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // One background app, so the clean has exactly one package to stop.
        processes.add(new ActivityManager.RunningAppProcessInfo("com.other.game", 1, new String[]{"com.other.game"}));
        shadowOf(am).setProcesses(processes);
        LoadingBoosterResultActivity page = Robolectric.buildActivity(LoadingBoosterResultActivity.class).setup().get();
        // the rocket starts bobbing half a second in
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The time of the clean is stored under locker_boost_success_time, where the cooldown
        // reads it.
        assertTrue("the clean ran and its time is kept for the cooldown",
                LockerPrefs.getLong(page, "locker_boost_success_time", 0L) > 0);
        assertEquals("the background app was stopped", "com.other.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Phone boost", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());

        // The rocket is done; without an interstitial the result fades in, with the OK button as no ad came.
        page.onDetected();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View ok = page.findViewById(R.id.ok_button);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertTrue(page.findViewById(R.id.result_text) != null);
        ok.performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Reads the text of the TextView with this id under the root; the cast fails if the id is not
     * a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardLayoutsHoldTheViewsTheirHoldersAndViewsBind() {
        // The holders inflate against a RecyclerView parent, which needs a layout manager.
        android.support.v7.widget.RecyclerView parent = new android.support.v7.widget.RecyclerView(app);
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(app));
        ChargingCard low = new ChargingCard();
        low.level = 15;
        BatteryLowCardViewHolder lowCard = new BatteryLowCardViewHolder(app, parent);
        lowCard.bind(low);
        // At level 15, the low-battery description is the message formatted with 20, not with the
        // level.
        assertEquals(app.getString(R.string.card_battery_low_msg, 20), text(lowCard.itemView, R.id.description));

        BatteryGuideCard guide = new BatteryGuideCard();
        guide.cardInfo = new GuideCardSequence.CardInfo();
        guide.cardInfo.title = "Battery data";
        guide.cardInfo.subtitle = "Level and charging state";
        BatteryGuideCardViewHolder guideCard = new BatteryGuideCardViewHolder(app, parent);
        guideCard.bind(guide);
        assertEquals("Level and charging state", text(guideCard.itemView, R.id.des_tv));

        AppLockCardViewHolder appLock = new AppLockCardViewHolder(app, parent);
        // The app-lock holder shows its try-now button text before anything is bound.
        assertEquals(app.getString(R.string.card_try_now), text(appLock.itemView, R.id.tv_open));

        WeatherCard ad = new WeatherCard();
        // The native ad wraps a plain test ad, so the bound title must be the plain ad's TITLE.
        ad.nativeAd = new StarkNativeAd(PlainAds.nativeAd(), AdNetwork.PLAIN, "M-test");
        NativeAdViewHolder adCard = new NativeAdViewHolder(app, parent);
        adCard.bind(ad);
        assertEquals(PlainAds.TITLE, text(adCard.itemView, R.id.textview_title));
        assertTrue(new AdBannerViewHolder(app, parent).itemView.findViewById(R.id.ad_banner_cardview) != null);

        TopSiteAdapter sites = new TopSiteAdapter(app);
        org.tercel.searchprotocol.lib.TopSiteInfo site = new org.tercel.searchprotocol.lib.TopSiteInfo();
        site.title = "Wiki";
        sites.sites = java.util.Collections.singletonList(site);
        // getView for position 0 inflates a new row, because no view is passed in to reuse.
        assertEquals("Wiki", text(sites.getView(0, null, parent), com.mopub.mobileads.base.R.id.title));

        PromotionItem item = new PromotionItem();
        item.title = "Read the news of the day";
        item.desc = "Top stories";
        View promotion = new com.selvivo.locker.LockerPromotionView(app, item);
        assertEquals("Top stories", text(promotion, com.mopub.mobileads.base.R.id.desc));
        assertEquals(app.getString(R.string.sl_card_news), ((TextView) View.inflate(app, R.layout.layout_7f04017f, null)).getText().toString());

        View battery = android.view.LayoutInflater.from(app).inflate(R.layout.activity_loading_battery, null);
        // The battery page's texts are white, so its background must be a colour other than white.
        assertTrue("white texts need a coloured page", battery.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) battery.getBackground()).getColor() != android.graphics.Color.WHITE);
    }

    @Test
    public void promotionsComeFromTheServerThenFromTheFileCache() throws Exception {
        // The local server answers the promotion request, so no real network is used.
        ReplacementServer.start();
        PromotionDataManager manager = new PromotionDataManager(app, "lock");
        final AtomicReference<PromotionResult> fresh = new AtomicReference<>();
        final AtomicReference<PromotionResult> cached = new AtomicReference<>();
        manager.listener = new PromotionDataListener() {
            @Override
            public void onPromotionLoaded(PromotionResult result, boolean isCache) {
                (isCache ? cached : fresh).set(result);
            }

            @Override
            public void onPromotionFailed() {
            }
        };
        manager.requestData(new LockerPromotionRequest(app));
        await(fresh);
        assertEquals(3, fresh.get().items.size());
        assertEquals("Read the news of the day", fresh.get().items.get(0).title);
        assertEquals("https://img.example/promo/news.png", fresh.get().items.get(0).images[0]);
        assertEquals("0", fresh.get().items.get(2).status);
        // A successful request stores its time under lockrequest_time in the browser_promotion
        // preferences.
        assertTrue(app.getSharedPreferences("browser_promotion", 0).getLong("lockrequest_time", 0L) > 0);

        // The file cache holds the server response, so the cached item has the same url as the
        // fresh one.
        manager.loadFileCache("lock");
        await(cached);
        assertEquals("https://weather.example/week", cached.get().items.get(1).url);
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, idling the main looper on each pass so posted
     * callbacks run; on timeout it returns with the value still null, and the caller's next get
     * fails.
     */
    private static void await(AtomicReference<PromotionResult> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
