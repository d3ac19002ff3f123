/*
 * Entry activity for xapplink deep links. onCreate checks the scheme and the com.millionaire.aries
 * authority, then dispatches on the path to the matching screen, passing the url query parameter
 * where the target takes one. It always finishes itself afterwards. openUrl sends such a link back
 * into this app as a VIEW intent, and isXappLink lets callers pick those links out by prefix.
 */
package com.selvivo.browser.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivo.browser.account.BrowserLoginActivity;
import com.selvivo.browser.settings.AboutUsActivity;
import com.selvivo.millionaire.MillionAireActivity;

public class DeepLinkActivity extends Activity {
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception while routing is swallowed, so finish() below still runs.
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String authority = uri.getAuthority();
                    // Links with another scheme, authority or an unknown path fall through and the
                    // activity just finishes.
                    if ("xapplink".equals(scheme) && "com.millionaire.aries".equals(authority)) {
                        String path = uri.getPath();
                        if ("/millionaire".equals(path)) {
                            MillionAireActivity.startWithSource(this, getUrlParam(uri), "deep_link");
                        } else if ("/millionaire_login".equals(path)) {
                            BrowserLoginActivity.start(this, true);
                        } else if ("/facebook_page".equals(path)) {
                            AboutUsActivity.openFacebook(appContext);
                        } else if ("/twitter_page".equals(path)) {
                            AboutUsActivity.openTwitter(appContext);
                        } else if ("/activity".equals(path)) {
                            EventActivity.start(this, getUrlParam(uri));
                        } else if ("/web_page".equals(path)) {
                            WebPageActivity.start(this, getUrlParam(uri));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        finish();
    }

    public static boolean isXappLink(String url) {
        if (url == null) {
            return false;
        }
        // This is a case-sensitive prefix check only; authority and path are checked later, in
        // onCreate.
        return url.startsWith("xapplink");
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Limiting the intent to this package keeps the link from resolving to another app,
            // and NEW_TASK allows a non-activity context.
            intent.setPackage(context.getPackageName());
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private static String getUrlParam(Uri data) {
        if (data == null) return null;
        String url = null;
        try {
            // A missing url parameter yields null, which EventActivity.start and
            // WebPageActivity.start ignore without launching.
            url = data.getQueryParameter("url");
        } catch (Exception ignored) {
        }
        return url;
    }


}
