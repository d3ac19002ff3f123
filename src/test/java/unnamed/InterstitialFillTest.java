/*
 * Checks the interstitial loader used at the end of an animation. setUp gives the shared loader a
 * fresh listener that counts loaded, failed and closed calls, plus a new InterstitialAdLoader.
 * load attaches the loader's own listener and idles the main looper so the result is delivered.
 * With PlainAds.fill off no ad comes, and with it on an ad is kept and its close reaches the
 * listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The animation-end interstitial loader on the ad front end: no fill by default, a plain ad when asked. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialFillTest {
    private AnimationEndInterstitialLoader loader;
    private final int[] calls = new int[3]; // loaded, failed, closed

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        loader = AnimationEndInterstitialLoader.getInstance(context);
        // getInstance returns a shared loader, so an ad kept by an earlier test is cleared.
        loader.interstitialAd = null;
        loader.closeListener = new AdCloseCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                calls[0]++;
            }

            @Override
            public void onAdFailed() {
                calls[1]++;
            }

            @Override
            public void onAdClosed() {
                calls[2]++;
            }
        };
        AdConfig config = new AdConfig.Builder().setPlacement("an:placement", 1000L).build();
        loader.interstitialLoader = new InterstitialAdLoader(context, config, "test-placement");
    }

    @After
    public void tearDown() {
        // fill is reset so the next test starts with no fill.
        PlainAds.fill = false;
    }

    private void load() {
        loader.interstitialLoader.setAdListener(new AnimationEndInterstitialLoadListener(loader));
        // The result is delivered on the main looper, so the looper is idled once the listener is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noFillTellsTheListenerAndKeepsNoAd() {
        load();
        assertNull(loader.interstitialAd);
        assertEquals(0, calls[0]);
        // Exactly one failure and no load are reported.
        assertEquals(1, calls[1]);
    }

    @Test
    public void plainAdIsKeptAndItsCloseReachesTheListener() {
        PlainAds.fill = true;
        load();
        assertNotNull(loader.interstitialAd);
        assertEquals(1, calls[0]);
        // The close is reported as soon as show returns, so the count is already 1.
        loader.interstitialAd.show();
        assertEquals(1, calls[2]);
        assertEquals(0, calls[1]);
    }
}
