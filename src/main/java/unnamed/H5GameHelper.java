package unnamed;

import org.ellalor.credit.widget.GameWebView;

/**
 * Hands a watched reward video to the H5 game being played: the game gets one more chance, which
 * its page reads through getChance().
 */
public final class H5GameHelper {

    public static final class Holder {
        public static final H5GameHelper INSTANCE = new H5GameHelper();
    }

    public void onAdRewarded(Object reward) {
        GameWebView gameView = GameManager.Holder.INSTANCE.gameView;
        if (gameView == null) {
            return;
        }
        gameView.chance++;
        if (gameView.gameSession != null) {
            gameView.gameSession.setChance(gameView.chance);
        }
    }
}
