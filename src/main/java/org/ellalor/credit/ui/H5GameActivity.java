/*
 * Runs a web game in a GameWebView and relays the game's events to a shared GameManager.
 * readIntent picks the game type, which bindViews needs to give the view its session, chance count
 * and init params, and which loadData needs to choose the page URL. Both values come from
 * GameParamStore under keys built from the type. The activity registers itself as the view's
 * GameCallback and forwards each event to GameManager's callback when one is set. onDestroy
 * detaches and destroys the view and clears both GameManager references.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.widget.GameWebView;

import unnamed.CreditApi;
import unnamed.GameCallback;
import unnamed.GameManager;
import unnamed.GameParamStore;
import unnamed.GameSession;
import unnamed.LoadingCallback;
import unnamed.LoginChecker;
import unnamed.R;

public class H5GameActivity extends BaseActivity implements GameCallback {

    GameWebView webView;
    /**
     * Defaults to 1 when the intent has no key_game_type.
     */
    int gameType;
    ProgressBar progressBar;
    boolean isLoggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_web);
        isLoggedIn = LoginChecker.isLoggedIn(this);
        if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_page");
            bundle.putString("flag_s", isLoggedIn?"login":"unLogin");
            CreditApi.Holder.INSTANCE.getTrackingHandler().track(67240565, bundle);
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        gameType = intent.getIntExtra("key_game_type", 1);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.webView = (GameWebView) findViewById(R.id.game_webview);
        progressBar = (ProgressBar) findViewById(R.id.web_loading);
        // set up the game view for the requested game type
        GameWebView webView = this.webView;
        // The type comes from readIntent, so readIntent must have run before bindViews for the
        // right game to be set up.
        int gameType = this.gameType;
        webView.gameType = gameType;
        webView.gameSession = new GameSession(webView.context, gameType);
        // Init params are looked up by type, e.g. type 2 reads "game_2_initParams".
        String initParams = GameParamStore.getParams(webView.context).get("game_" + gameType + "_initParams");
        // The chance count is taken from the new session once, at bind time.
        int chance = webView.gameSession.chance.get();
        webView.initParams = initParams;
        webView.chance = chance;
        webView.setGameJsObject(webView);
        // Shared reference through the GameManager singleton; onDestroy sets it back to null.
        GameManager.Holder.INSTANCE.gameView = webView;
        webView.isLogin = LoginChecker.isLoggedIn(webView.context);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is visible only between page start and page finish.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // The view reports game events to this activity, which relays them below.
        webView.gameCallback = this;
        webView.loadingCallback = new LoadingCallback<String>() {
            @Override
            public void onStart() {
                H5GameActivity.this.showLoading("", true);
            }

            @Override
            public void onFinish() {
                H5GameActivity.this.hideLoading();
            }
        };
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The page URL uses the same per-type key scheme, e.g. "game_1_url" for the default type.
        String url = GameParamStore.getParams(this).get("game_" + gameType + "_url");
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRemainGoldChanged(int remainGold) {
        // Events are dropped when no callback is registered with GameManager; the other relays
        // follow the same rule.
        if (GameManager.Holder.INSTANCE.gameCallback != null) {
            GameManager.Holder.INSTANCE.gameCallback.onRemainGoldChanged(remainGold);
        }
    }

    @Override
    public void onGameEvent() {
        if (GameManager.Holder.INSTANCE.gameCallback != null) {
            GameManager.Holder.INSTANCE.gameCallback.onGameEvent();
        }
    }

    @Override
    public void onGoldCoinsChanged(int goldCoins, int chance) {
        if (GameManager.Holder.INSTANCE.gameCallback != null) {
            GameManager.Holder.INSTANCE.gameCallback.onGoldCoinsChanged(goldCoins, chance);
        }
    }

    @Override
    public void onOccupyChanged(float occupyPercent) {
        if (GameManager.Holder.INSTANCE.gameCallback != null) {
            GameManager.Holder.INSTANCE.gameCallback.onOccupyChanged(occupyPercent);
        }
    }

    @Override
    public void onTypeEvent(String type) {
        if (GameManager.Holder.INSTANCE.gameCallback != null) {
            GameManager.Holder.INSTANCE.gameCallback.onTypeEvent(type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            GameWebView webView = this.webView;
            try {
                // The view is taken out of its parent and stopped before destroy, and
                // GameManager's references are cleared first, so no one keeps using a destroyed
                // view.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                GameManager manager = GameManager.Holder.INSTANCE;
                manager.gameCallback = null;
                manager.gameView = null;
                webView.destroy();
            } catch (Throwable ignored) {
                // teardown failures are ignored
            }
        }
    }
}
