/*
 * Shows an about screen with a version label, three link rows and a share button, all handled by
 * one click listener. onCreate binds the views, registers this activity as their listener, tints
 * the header with fixed orange and white colors, and passes the night-mode flag to the link rows.
 * onClick dispatches on the clicked view's id. Back finishes the screen, the website row opens a
 * configured URL, share starts the share flow and reports an event, and the two social rows call
 * the static openers. Each opener prefers a deep link into a native app when that package is
 * installed and enabled, and otherwise opens a web URL inside this browser.
 */
package com.selvivo.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.TitleBar;

import java.net.URISyntaxException;

import unnamed.AbTestConfig;
import unnamed.StatsReporter;
import unnamed.BrowserSettings;
import unnamed.DeviceUtils;
import unnamed.IntentUtils;
import unnamed.StatusBarUtils;

public class AboutUsActivity extends ThemeBaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TitleBar titleBar;
    private ImageView shareButton;
    private TextView versionText;
    private SuperBrowserPreference twitterPreference;
    private SuperBrowserPreference facebookPreference;
    private SuperBrowserPreference websitePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        twitterPreference = (SuperBrowserPreference) findViewById(R.id.gp_twitter);
        twitterPreference.setOnClickListener(this);
        facebookPreference = (SuperBrowserPreference) findViewById(R.id.gp_facebook);
        facebookPreference.setOnClickListener(this);
        websitePreference = (SuperBrowserPreference) findViewById(R.id.gp_website);
        websitePreference.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version);
        // The label is fixed text and is not read from the package info.
        versionText.setText("V 1.4.0.1010");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        backButton = (ImageView) findViewById(R.id.title_back_button);
        backButton.setOnClickListener(this);
        // appContext is not declared here, so it comes from ThemeBaseActivity. The title and icons
        // are tinted white to stand out against the orange bar set further down.
        titleBar.setTitleColor(appContext.getResources().getColor(R.color.white));
        backButton.setColorFilter(appContext.getResources().getColor(R.color.white));
        shareButton = (ImageView) findViewById(R.id.skin_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.share_white_btn);
        shareButton.setColorFilter(appContext.getResources().getColor(R.color.white));
        StatusBarUtils.setStatusBarColor(this, appContext.getResources().getColor(R.color.orange_theme_color), true);
        titleBar.setBackgroundColor(appContext.getResources().getColor(R.color.orange_theme_color));
        // Night mode only affects the three preference rows; the orange header and white icons
        // stay the same in both modes.
        boolean isNightMode = BrowserSettings.getInstance().nightMode;
        facebookPreference.setNightMode(isNightMode);
        twitterPreference.setNightMode(isNightMode);
        websitePreference.setNightMode(isNightMode);
    }

    @Override
    public void onClick(View v) {
        // bundle stays null in every case except share, which fills it with the event's name and
        // source before reporting.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.title_back_button:
                finish();
                break;
            case R.id.gp_facebook:
                openFacebook(appContext);
                break;
            case R.id.gp_twitter:
                openTwitter(appContext);
                break;
            case R.id.gp_website:
                IntentUtils.openUrl(AboutUsActivity.this,
                        AbTestConfig.getString("Sj883G", "http://www.example-browser.example/en/browser/"));
                break;
            case R.id.skin_share:
                DeviceUtils.shareApp(this);
                bundle = new Bundle();
                bundle.putString("name_s", "tell_friends");
                bundle.putString("from_source_s", "settings");
                StatsReporter.sendEvent(67262581, bundle);
                break;
        }
    }


    /**
     * A deep-link intent is built only when the package lookup succeeds and reports the app
     * enabled. A missing package throws NameNotFoundException, which is caught and logged, so
     * intent stays null and the web fallback below is used.
     */
    public static void openTwitter(Context context) {
        Intent intent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo("com.twitter.android",0);
            if (info.enabled) {
                String url = "twitter://user?screen_name=ExampleBrowser";
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On the fallback path the web URL is pinned to this app's own package, so it opens in
        // this browser rather than in another handler. If parsing fails, nothing is started.
        // NEW_TASK is needed because onClick passes appContext, which is not an activity.
        if (null == intent) {//浏览器打开方式
            String pkgName = context.getPackageName();
            String url = "https://goo.gl/fdp26k";
            try {
                intent = Intent.parseUri(url, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (intent != null){
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;

        }
        // On the deep-link path, NEW_TASK allows starting from a non-activity context. The other
        // two flags reset the target app's existing task if needed and clear activities above the
        // target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Mirrors openTwitter step for step, with a different package check, deep link and fallback
     * URL.
     */
    public static void openFacebook(Context context) {
        Intent intent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana",0);
            if (info.enabled) {
                String url = "fb://page/1532330666785144";
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == intent) {//浏览器打开方式
            String url = "https://goo.gl/Ruu2uX";
            String pkgName = context.getPackageName();
            try {
                intent = Intent.parseUri(url, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (intent != null){
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
