package unnamed;

import org.ellalor.credit.widget.GameWebView;

/**
 * The game being played: its view, and the callback that wants its events.
 */
public final class GameManager {
    public GameCallback gameCallback;
    public GameWebView gameView;

    public static final class Holder {
        public static final GameManager INSTANCE = new GameManager();
    }
}
