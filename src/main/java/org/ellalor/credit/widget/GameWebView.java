/*
 * Hosts an H5 game and serves as its JavaScript bridge. The page reads the start values held in
 * the public fields and calls the event methods. Each event method reposts its work to the main
 * thread, where it reaches loadingCallback or gameCallback. Callers set the fields and callbacks
 * and register the bridge through setGameJsObject before the page loads, because an injected
 * object only appears to a page loaded afterwards. onGoldCoinsChanged also writes the new chance
 * count back into this view and into gameSession.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import unnamed.GameCallback;
import unnamed.GameSession;
import unnamed.LoadingCallback;

/**
 * The WebView an H5 game plays in. The page reaches it through the "ellalorH5Game" script object:
 * it reads its start values (init params, chances, login state) and reports the game's events,
 * which are passed on to the callback on the main thread.
 */
public class GameWebView extends WebView {
    public final Context context;
    /**
     * WebView calls JavaScript-exposed methods on a background thread. This handler moves every
     * event onto the main thread, where views and callbacks may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int gameType;
    public GameSession gameSession;
    public String initParams;
    public int chance;
    public boolean isLogin;
    public GameCallback gameCallback;
    public LoadingCallback<String> loadingCallback;

    public GameWebView(Context context) {
        this(context, null);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Script must be enabled, or the page could never reach the exposed object.
        getSettings().setJavaScriptEnabled(true);
    }

    public void setGameJsObject(Object jsObject) {
        addJavascriptInterface(jsObject, "ellalorH5Game");
    }

    @JavascriptInterface
    public String getInitParams() {
        return initParams;
    }

    @JavascriptInterface
    public int getChance() {
        return chance;
    }

    @JavascriptInterface
    public boolean isLogin() {
        return isLogin;
    }

    @JavascriptInterface
    public void onLoadingStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback field is read when the posted task runs, not when the page calls,
                // so a callback cleared in between is not told.
                if (loadingCallback != null) {
                    loadingCallback.onStart();
                }
            }
        });
    }

    @JavascriptInterface
    public void onLoadingFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingCallback != null) {
                    loadingCallback.onFinish();
                }
            }
        });
    }

    @JavascriptInterface
    public void onRemainGoldChanged(final int remainGold) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onRemainGoldChanged(remainGold);
                }
            }
        });
    }

    @JavascriptInterface
    public void onGameEvent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onGameEvent();
                }
            }
        });
    }

    /** The chances left are kept for the next visit before the callback hears of them. */
    @JavascriptInterface
    public void onGoldCoinsChanged(final int goldCoins, final int chance) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Storing the count here means a later getChance from the page sees it. For a call
                // with chance 2, the field, the session and the callback all end at 2.
                GameWebView.this.chance = chance;
                if (gameSession != null) {
                    gameSession.setChance(chance);
                }
                if (gameCallback != null) {
                    gameCallback.onGoldCoinsChanged(goldCoins, chance);
                }
            }
        });
    }

    @JavascriptInterface
    public void onOccupyChanged(final float occupyPercent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onOccupyChanged(occupyPercent);
                }
            }
        });
    }

    @JavascriptInterface
    public void onTypeEvent(final String type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onTypeEvent(type);
                }
            }
        });
    }
}
