/*
 * Robolectric tests of the native ad layer: a loader filled by the PlainAds source when its static
 * flag is set, the weather card holder and browser ad view that render that ad's fields, a
 * notification ad gated by a prop file, network adapters that send report events through
 * AdEventHub, strategy string parsing, the click and impression helpers, and a file lock. The
 * results, events and fields lists collect callback data in arrival order and are read by index.
 * tearDown turns fill off and removes the hub listener, so each test starts with no fill and no
 * listener unless it sets them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.ad.BrowserAdView;

import org.galvalor.stark.nativeads.adapter.AdmobNative;
import org.galvalor.stark.nativeads.adapter.FacebookNative;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The weather ad card with and without a fill, and the native adapters' reports and trackers. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsAndReportsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds ads, ad lists or errors from the loader and adapter listeners, in arrival order.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * events and fields hold each report's behaviour code and extras at the same index.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<Bundle> fields = new ArrayList<>();

    @After
    public void tearDown() {
        // The fill flag is static and outlives the test; left on, a later test that expects no
        // fill would get an ad.
        PlainAds.fill = false;
        AdEventHub.setListener(null);
    }

    private StarkNativeAd loadFrontEndAd() {
        // A loader for one placement with the single source an:unit.
        NativeAdLoader loader = new NativeAdLoader.AdLoaderBuilder(context, "test-placement").setAdStrategy("an:unit", 1000L).build();
        loader.setAdListener(new NativeAdLoaderListener() {
            @Override
            public void onAdLoaded(StarkNativeAd ad) {
                results.add(ad);
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                results.add(error);
            }
        });
        loader.load();
        // Idling the main looper runs the listener; the method then returns the first result if it
        // is an ad, else null with the error left in results. It reads index 0, so results must be
        // empty beforehand, which is why the browser view test clears it before a second load.
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(0) instanceof StarkNativeAd ? (StarkNativeAd) results.get(0) : null;
    }

    private AdViewHolder bind(StarkNativeAd ad) {
        // Each call makes a new holder over a fresh parent and binds the ad through a
        // WeatherEvent; a null ad is accepted.
        AdViewHolder holder = new AdViewHolder(context, new FrameLayout(context));
        holder.bindData(new WeatherEvent(ad, 4));
        return holder;
    }

    @Test
    public void weatherAdCardShowsThePlainAdAndHidesWhatTheAdLacks() {
        PlainAds.fill = true;
        StarkNativeAd ad = loadFrontEndAd();
        assertNotNull(ad);
        // Binding fills the title and button text, shows banner and icon, and marks the ad
        // impressed.
        View card = bind(ad).itemView;
        assertEquals(PlainAds.TITLE, ((TextView) card.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(PlainAds.BUTTON, ((TextView) card.findViewById(R.id.button_install)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_banner).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_icon).getVisibility());
        assertTrue(ad.isImpressed());

        // With these fields nulled on the underlying base ad, rebinding hides title, banner and
        // icon, but a missing call to action falls back to the loading string instead of hiding
        // the button.
        ad.getBaseAd().title = null;
        ad.getBaseAd().mainImage = null;
        ad.getBaseAd().iconImage = null;
        ad.getBaseAd().callToAction = null;
        card = bind(ad).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.textview_title).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imageView_banner).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imageView_icon).getVisibility());
        assertEquals(context.getString(R.string.loading_ads_call_to_action),
                ((TextView) card.findViewById(R.id.button_install)).getText().toString());
    }

    @Test
    public void withoutFillTheFrontEndReportsNoFillAndTheCardBindsNothing() {
        // With fill off the loader reports NETWORK_NO_FILL, and binding null leaves title and
        // button text empty.
        assertNull(loadFrontEndAd());
        assertEquals(NativeAdError.NETWORK_NO_FILL, results.get(0));
        View card = bind(null).itemView;
        assertEquals("", ((TextView) card.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("", ((TextView) card.findViewById(R.id.button_install)).getText().toString());
    }

    @Test
    public void browserAdViewShowsThePlainAdAndStaysHiddenWithoutFill() {
        BrowserAdView empty = new BrowserAdView(context, 4);
        // A null ad keeps the ad container gone and hasValidAd false.
        empty.refreshViewTheme(false);
        empty.refreshNativeAd(loadFrontEndAd(), 4);
        assertEquals(View.GONE, empty.findViewById(R.id.naviteadavie).getVisibility());
        assertFalse(empty.hasValidAd());

        // Cleared so the next load's ad is read at index 0 instead of the earlier error.
        results.clear();
        PlainAds.fill = true;
        BrowserAdView view = new BrowserAdView(context, 4);
        view.refreshViewTheme(false);
        view.refreshNativeAd(loadFrontEndAd(), 4);
        assertEquals(View.VISIBLE, view.findViewById(R.id.naviteadavie).getVisibility());
        assertEquals(PlainAds.TITLE, ((TextView) view.findViewById(R.id.ad_home_recommond_text)).getText().toString());
        assertEquals(PlainAds.BUTTON, ((TextView) view.findViewById(R.id.ad_home_app_download)).getText().toString());
        assertTrue(view.hasValidAd());
        // The close button hides the whole view, not just the ad container.
        view.findViewById(R.id.setting_close_button).performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void notifyAdPostsThePlainAdOnceItsConfigEnablesIt() throws Exception {
        // The manager's static instance is cleared by reflection and the config reset, so both are
        // rebuilt against this test's files.
        org.robolectric.util.ReflectionHelpers.setStaticField(NotifyAdManager.class, "sInstance", null);
        NotifyAdConfig.reset(context);
        PlainAds.fill = true;
        android.app.NotificationManager notifications = context.getSystemService(android.app.NotificationManager.class);
        AggSdkEnv env = AggSdkEnv.getInstance(context);
        env.notifyAdsEnabled = true;
        // Screen-on with notify ads enabled but no config file posts nothing under id 120.
        env.screenReceiver.onReceive(context, new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(120));

        // Writing enable=1 and resetting the config lets the next screen-on post the ad, with
        // title, text and sub text taken from it and a picture attached.
        java.nio.file.Files.write(new java.io.File(context.getFilesDir(), "notify_ads.prop").toPath(), "enable=1\n".getBytes("UTF-8"));
        NotifyAdConfig.reset(context);
        env.screenReceiver.onReceive(context, new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification posted = shadowOf(notifications).getNotification(120);
        assertEquals(PlainAds.TITLE, posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(PlainAds.TEXT, posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals(PlainAds.BUTTON, posted.extras.getString(android.app.Notification.EXTRA_SUB_TEXT));
        assertNotNull(posted.extras.get(android.app.Notification.EXTRA_PICTURE));
    }

    private BaseNativeAdapter.Listener adapterListener() {
        // Records only onReport calls; direct reports are ignored, so events counts only the
        // regular reports.
        AdEventHub.setListener(new AdEventHub.Listener() {
            @Override
            public void onReport(int behaviour, Bundle extras) {
                events.add(behaviour);
                fields.add(extras);
            }

            @Override
            public void onDirectReport(int behaviour, Bundle extras) {
            }
        });
        // The adapter listener adds the ad list or the error to results.
        return new BaseNativeAdapter.Listener() {
            @Override
            public void onAdLoaded(List<BaseNativeAd> ads) {
                results.add(ads);
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                results.add(error);
            }
        };
    }

    @Test
    public void adapterNoFillIsReportedAsRequestThenFailedResult() {
        AdapterRequestParams params = new AdapterRequestParams();
        params.adUnitId = "fb-unit";
        params.placementId = "home";
        Map<String, Object> extras = new HashMap<>();
        // The keys are the adapter's own, including the request-params key as the code spells it;
        // weight 1 and expire time 0.
        extras.put("request_paramters", params);
        extras.put("network_weight", 1f);
        extras.put("key_native_expire_time", 0L);
        BaseNativeAdapter facebook = new FacebookNative();
        facebook.loadAd(context, adapterListener(), extras);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NativeAdError.NETWORK_NO_FILL, results.get(0));
        // A no-fill load sends exactly two reports, request then fill; the fill report carries the
        // placement, the network code, result 0 and the no-fill error code.
        assertEquals(2, events.size());
        assertEquals(ReportBuilder.EVENT_REQUEST, (int) events.get(0));
        assertEquals(ReportBuilder.EVENT_FILL, (int) events.get(1));
        Bundle fill = fields.get(1);
        assertEquals("home", fill.getString("placement_s"));
        assertEquals(AdNetwork.FACEBOOK_NATIVE.code, fill.getString("network_s"));
        assertEquals(0, fill.getInt("result_l"));
        assertEquals(NativeAdError.NETWORK_NO_FILL.code, fill.getInt("error_code_l"));
    }

    @Test
    public void adapterWithoutRequestFailsAtOnceAndSendsNothing() {
        BaseNativeAdapter admob = new AdmobNative();
        // With no request params the adapter fails at once, read without idling the looper, with
        // UNSPECIFIED and sends no report.
        admob.loadAd(context, adapterListener(), new HashMap<String, Object>());
        assertEquals(NativeAdError.UNSPECIFIED, results.get(0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void strategiesDropMalformedSourcesAndFallBackToTheDefault() throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(context.getFilesDir(), "ads_test.prop"))) {
            // In the home line spaces are trimmed, and bad (no colon), ab: (no id) and :x (no
            // network) are dropped while the order of the rest is kept; none has no valid source,
            // so it and the absent key both give the default.
            out.write("home=an:111, bad ,ab:,:x,ab:ca-pub/2\nnone=junk\n".getBytes("UTF-8"));
        }
        BasePrefs config = new BasePrefs(context, "ads_test.prop");
        assertEquals("an:111,ab:ca-pub/2", AdStrategyParser.parse(config, "home", "def"));
        assertEquals("def", AdStrategyParser.getStrategy(config, "none", "def"));
        assertEquals("def", AdStrategyParser.parseStrategy(config, "absent", "def"));

        // Entries with a non-numeric count or no colon are dropped, leaving two.
        Map<String, Integer> clicks = AdConfigUtils.parseClickStrategyMap("an:3, ab:x,un:1,junk");
        assertEquals(2, clicks.size());
        assertEquals(3, (int) clicks.get("an"));
        assertEquals(1, (int) clicks.get("un"));
    }

    @Test
    public void boundViewClicksAndFirstSightingReachTheAdOnce() {
        final int[] counts = new int[3]; // clicks, click-throughs, impression reports
        BaseNativeAd ad = new BaseNativeAd() {
            @Override
            public void onClick(View view) {
                counts[0]++;
            }

            @Override
            public void onClickThrough(View view) {
                counts[1]++;
            }

            @Override
            public void reportLoad() {
                counts[2]++;
            }
        };
        FrameLayout root = new FrameLayout(context);
        View button = new View(context);
        root.addView(button, new FrameLayout.LayoutParams(100, 100));
        // One click through the bound handler calls both onClick and onClickThrough; after unbind
        // the second click reaches neither, so each count stays 1.
        ViewClickHandler clicks = new ViewClickHandler(root);
        clicks.bind(button, ad);
        button.performClick();
        clicks.unbind();
        button.performClick();
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);

        ImpressionTracker tracker = new ImpressionTracker(context);
        tracker.track(button, ad);
        // A pre-draw pass before the view is attached and laid out reports nothing.
        button.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0, counts[2]);
        org.robolectric.android.controller.ActivityController<android.app.Activity> activity =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        activity.get().setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Once attached and laid out at 200 by 200, two pre-draw passes give a single report: only
        // the first sighting counts.
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);
        button.getViewTreeObserver().dispatchOnPreDraw();
        button.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, counts[2]);
    }

    /** The notify ad's file lock is taken once; a second holder is refused until it is freed. */
    @Test
    public void fileLockIsRefusedWhileHeldAndTakenAgainWhenFreed() {
        // Storage is marked mounted before locking; the second locker is refused while the first
        // holds the lock and succeeds after unlock, then unlocks so no lock is left held.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        FileLocker first = new FileLocker();
        FileLocker second = new FileLocker();
        assertTrue(first.tryLock());
        assertFalse(second.tryLock());
        first.unlock();
        assertTrue(second.tryLock());
        second.unlock();
    }
}
