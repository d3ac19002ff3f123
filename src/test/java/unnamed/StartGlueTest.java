/*
 * Checks three parts of start-up behaviour against the Robolectric application. The first is when
 * the crash count in the "crash_record" preferences turns on a safe start. The second is the order
 * of callbacks that the control strategy sends to its static listener. The third is how #-marked
 * parts of the terms text become URL links.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the start-up glue: crash safe mode, the control strategy, the policy links. */
@RunWith(RobolectricTestRunner.class)
public class StartGlueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void threeRecentCrashesMakeOneSafeStart() {
        Context context = app;
        // Two crashes with the first one stamped now stay below the threshold, so checkSafeMode
        // reports false.
        context.getSharedPreferences("crash_record", 0).edit().putInt("count", 2)
                .putLong("first", System.currentTimeMillis()).commit();
        assertFalse(CrashReporter.checkSafeMode(context));
        // Only the count changes here; the "first" time kept from the commit above keeps all three
        // crashes inside the window.
        context.getSharedPreferences("crash_record", 0).edit().putInt("count", 3).commit();
        assertTrue(CrashReporter.checkSafeMode(context));
        // checkSafeMode is not a pure query: a true result resets the stored count, so an
        // immediate second call returns false.
        assertFalse("the safe start clears the count", CrashReporter.checkSafeMode(context));
        // The first crash is set one millisecond before the window begins, so even a count of five
        // is ignored.
        context.getSharedPreferences("crash_record", 0).edit().putInt("count", 5)
                .putLong("first", System.currentTimeMillis() - CrashReporter.SAFE_MODE_WINDOW - 1).commit();
        assertFalse("old crashes do not count", CrashReporter.checkSafeMode(context));
    }

    @Test
    public void strategyTellsLimitedThenReleasedOrNormal() {
        final List<String> heard = new ArrayList<>();
        // The listener is a static field that applyStrategy reports to; only the three strategy
        // callbacks are recorded, and the ad callbacks do nothing.
        ControlStrategy.listener = new ControlStrategyListener() {
            public void onStrategyLimited() {
                heard.add("limited");
            }

            public void onStrategyReleased() {
                heard.add("released");
            }

            public void onStrategyNormal() {
                heard.add("normal");
            }

            public void onPauseAds() {
            }

            public void onResumeAds() {
            }
        };
        ControlStrategyManager manager = ControlStrategyManager.getInstance(app);
        manager.enabled = true;
        manager.limitWithoutWifi = true;
        manager.applyStrategy();
        assertTrue(ControlStrategy.isLimited(app));
        manager.enabled = false;
        // Two calls after disabling give two distinct steps: the first reports released and the
        // second reports normal, as the expected list shows.
        manager.applyStrategy();
        manager.applyStrategy();
        assertFalse(ControlStrategy.isLimited(app));
        assertEquals("[limited, released, normal]", heard.toString());
    }

    @Test
    public void markedPartsOfTheTermsBecomeLinksInOrder() {
        // Each pair of # marks is replaced by a link over the text between them, and the URLs are
        // used in array order.
        Spanned text = (Spanned) TermsLinkBuilder.build(app, "Agree to #Terms# and #Privacy#.",
                new String[] {"http://t", "http://p"}, null);
        assertEquals("Agree to Terms and Privacy.", text.toString());
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://t", spans[0].getURL());
        // The second span covers exactly the word between the second pair of marks.
        assertEquals("Privacy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }
}
