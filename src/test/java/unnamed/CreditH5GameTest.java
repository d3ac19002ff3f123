/*
 * Launches H5GameActivity and inspects the GameWebView held in the GameManager singleton. The
 * first test takes the page URL from the shipped settings and checks that the started local server
 * answers it. The second pushes a credit_game.prop into files/ that names game 2's URL and init
 * params. It then feeds a coin report through the view, destroys the screen and opens it again.
 * Singletons are reset before each test so that settings and game state do not carry over.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.ellalor.credit.ui.H5GameActivity;
import org.ellalor.credit.widget.GameWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit center's H5 game screen: it loads the page its settings name for the game type, the
 * page's reports reach the registered callback, and the chances left are there on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditH5GameTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the last coin and chance values reported. -1 shows that no report arrived. The
     * other events are ignored.
     */
    static final class Recorder implements GameCallback {
        int goldCoins = -1;
        int chance = -1;

        @Override
        public void onRemainGoldChanged(int remainGold) {
        }

        @Override
        public void onGameEvent() {
        }

        @Override
        public void onGoldCoinsChanged(int goldCoins, int chance) {
            this.goldCoins = goldCoins;
            this.chance = chance;
        }

        @Override
        public void onOccupyChanged(float occupyPercent) {
        }

        @Override
        public void onTypeEvent(String type) {
        }
    }

    @Before
    public void freshSettings() {
        // Resets the shared singletons, so each test's settings and game state are built fresh.
        Singletons.reset();
    }

    @Test
    public void shippedSettingsNameTheGamePageThatTheCreditServiceServes() throws Exception {
        ReplacementServer.start();
        Robolectric.buildActivity(H5GameActivity.class).setup();
        // The activity loads into the view held by GameManager, and Robolectric's shadow records
        // the last URL loaded.
        String url = shadowOf(GameManager.Holder.INSTANCE.gameView).getLastLoadedUrl();
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void gameLoadsItsPageAndKeepsChancesForTheNextVisit() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "credit_game.prop"));
        // Names the page URL and init params for game type 2, matching the key_game_type extra
        // below.
        out.write("game_2_url=http://127.0.0.1:18080/game/2\ngame_2_initParams={\"level\":1}\n".getBytes("UTF-8"));
        out.close();
        Intent intent = new Intent(context, H5GameActivity.class).putExtra("key_game_type", 2);

        ActivityController<H5GameActivity> first = Robolectric.buildActivity(H5GameActivity.class, intent).setup();
        GameWebView webView = GameManager.Holder.INSTANCE.gameView;
        assertEquals("http://127.0.0.1:18080/game/2", shadowOf(webView).getLastLoadedUrl());
        assertEquals("{\"level\":1}", webView.getInitParams());
        // A first visit starts with no chances.
        assertEquals(0, webView.getChance());

        Recorder recorder = new Recorder();
        GameManager.Holder.INSTANCE.gameCallback = recorder;
        webView.onGoldCoinsChanged(40, 3);
        // Idles the main looper before the asserts, so the report reaches the recorder first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, recorder.goldCoins);
        assertEquals(3, recorder.chance);

        first.pause().stop().destroy();
        // Destroying the screen clears both the view and the callback from the singleton.
        assertNull(GameManager.Holder.INSTANCE.gameView);
        assertNull(GameManager.Holder.INSTANCE.gameCallback);

        Robolectric.buildActivity(H5GameActivity.class, intent).setup();
        // The 3 chances reported earlier are restored on the second visit.
        assertEquals(3, GameManager.Holder.INSTANCE.gameView.getChance());
    }
}
