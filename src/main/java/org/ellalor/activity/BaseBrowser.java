package org.ellalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Activity that shows a web page: the subclass builds the content and sets browserView; the page
 * named by the intent extra "url" is loaded once onCreate is done, so that the bridges the
 * subclass adds in onCreate are there for it. Pages reach the game calls of EllalorWeb through
 * the bridge "ellalorGame". Back goes back in the page history first.
 */
public abstract class BaseBrowser extends Activity {
    protected EllalorBrowserView browserView;

    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        addJavascriptInterface(new GameJsInterface(this), "ellalorGame");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }

    public void addJavascriptInterface(Object object, String name) {
        if (browserView != null) {
            browserView.getWebView().addJavascriptInterface(object, name);
        }
    }

    public void loadUrl(String url) {
        if (browserView != null && !TextUtils.isEmpty(url)) {
            browserView.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (browserView != null && browserView.getWebView().handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (browserView != null) {
            browserView.getWebView().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (browserView != null) {
            browserView.getWebView().destroyWebView();
        }
    }

    static final class GameJsInterface {
        final Context context;

        GameJsInterface(Context context) {
            this.context = context;
        }

        /**
         * params: a JSON object whose members become the call's string parameters, or empty.
         */
        @JavascriptInterface
        public void login(String params) {
            DefJSCallGameImp listener = EllalorWeb.getJsCallGameListener();
            if (listener == null) {
                return;
            }
            Bundle bundle = null;
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject object = new JSONObject(params);
                    bundle = new Bundle();
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        bundle.putString(key, object.optString(key));
                    }
                } catch (JSONException e) {
                }
            }
            listener.login(context, bundle);
        }
    }
}
