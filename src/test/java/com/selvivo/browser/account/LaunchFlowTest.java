/*
 * Exercises the launcher's start-up path with Robolectric, around the shared GuideConfig
 * singleton. Before each test, consent is withdrawn and a callback is installed whose style picks
 * which guide GuideFactory builds: style 2 gives a NotifyGuide, style 3 a PrivacyGuide, and style
 * 0 no guide. Once consent is given, LaunchActivity starts GuideActivity on a first run. On later
 * runs, once the guide preference is false, it starts the quiz page, and a failed quiz load leads
 * on to SuperBrowserActivity through a dialog. Started activities are read from Robolectric
 * shadows and compared by class name.
 */
package com.selvivo.browser.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.millionaire.MillionAireActivity;

import org.ellalor.activity.EllalorBrowserView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import unnamed.GuideConfig;
import unnamed.GuideFactory;
import unnamed.NetworkUtils;
import unnamed.NotifyGuide;
import unnamed.PrefsHelper;
import unnamed.PrivacyGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's flow: the privacy consent it waits for, then the first-run guide or the quiz page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * JUnit runs this after every test, pass or fail; static singletons outlive a single test in
     * one JVM, so cleanup of what they hold goes here.
     */
    @After
    public void closeWindows() {
        unnamed.Singletons.closeWindows();
    }

    /**
     * GuideConfig is one shared instance, so its context, consent state and callback are reset
     * before each test rather than carried over from the last one; tests start with consent
     * refused and style 2.
     */
    @Before
    public void noConsentYet() {
        GuideConfig config = GuideConfig.getInstance();
        config.context = RuntimeEnvironment.getApplication();
        config.state.setAccepted(false);
        style(2);
    }

    /**
     * Swaps in a callback whose getStyle returns the given value and whose other methods return
     * fixed values; a test can call it again mid-way, and later createGuide calls see the new
     * style.
     */
    private static void style(final int style) {
        GuideConfig.getInstance().callback = new GuideConfig.Callback() {
            // A plain Activity is the launch target, so a test can tell what a guide started by
            // comparing this class name.
            public String getLaunchActivity() {
                return Activity.class.getName();
            }

            public String getSettingsActivity() {
                return null;
            }

            public String getChannelId() {
                return "";
            }

            public GuideConfig.PageInfo getPageInfo() {
                return new GuideConfig.PageInfo("intro");
            }

            public boolean isEnabled() {
                return true;
            }

            public Map<String, Integer> getVersionMap() {
                return null;
            }

            public int getStyle() {
                return style;
            }

            public String getProcessName() {
                return "";
            }

            public void log(int behaviour, Bundle bundle) {
            }
        };
    }

    /**
     * Relies on style 2 from setUp; if the factory built any other guide, the cast would throw
     * ClassCastException.
     */
    @Test
    public void agreeingToTheNotifyGuideGivesConsentAndGoesOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(NetworkUtils.isAllowed());
        assertFalse(NetworkUtils.isAllowedFor(host));
        NotifyGuide guide = (NotifyGuide) GuideFactory.createGuide(host);

        // Agreeing turns consent on, finishes the host and starts the callback's launch activity.
        guide.onAgree();

        assertTrue(NetworkUtils.isAllowed());
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideTypeFollowsTheStyleAndNoStyleNeedsNoConsent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With style 3 the factory builds a PrivacyGuide; with style 0 it builds none, and the
        // host counts as allowed even though consent is still refused.
        style(3);
        assertTrue(GuideFactory.createGuide(host) instanceof PrivacyGuide);
        style(0);
        assertNull(GuideFactory.createGuide(host));
        assertTrue(NetworkUtils.isAllowedFor(host));
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsTheQuizPage() {
        // Consent is given up front, so the launcher goes straight on instead of waiting for a
        // guide.
        GuideConfig.getInstance().state.setAccepted(true);

        ActivityController<LaunchActivity> first = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The guide preference is unset on this first run, so the launcher finishes and starts
        // GuideActivity.
        assertTrue(first.get().isFinishing());
        assertEquals("com.selvivo.browser.guide.GuideActivity",
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());

        // Setting the preference to false marks the guide as seen, so a fresh launcher starts the
        // quiz page and tags it with from_source set to launch_icon.
        PrefsHelper.putBoolean(first.get(), "sp_key_should_show_guide_view", false);
        ActivityController<LaunchActivity> later = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(later.get()).getNextStartedActivity();
        assertEquals("com.selvivo.millionaire.MillionAireActivity", next.getComponent().getClassName());
        assertEquals("launch_icon", next.getStringExtra("from_source"));
    }

    @Test
    public void laterStartGoesOnToTheBrowserWhenTheQuizPageCannotLoad() {
        GuideConfig.getInstance().state.setAccepted(true);
        // Writes the preference through the application context, so the guide is skipped without
        // first building a launcher.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "sp_key_should_show_guide_view", false);
        Intent quiz = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        // The launcher's own intent starts the quiz page, so the page gets the same extras,
        // including the url passed to the error below.
        MillionAireActivity page = Robolectric.buildActivity(MillionAireActivity.class, quiz).setup().get();
        WebView web = ((EllalorBrowserView) page.findViewById(R.id.humansearch_page_webview)).getWebView();

        // Simulates a refused connection for that url; the page shows a dialog and does not start
        // anything yet.
        web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", quiz.getStringExtra("url"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // Only tapping OK finishes the page and opens the browser.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertTrue(page.isFinishing());
        assertEquals(SuperBrowserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConsentTheLauncherStaysForThePrivacyGuide() {
        // Consent is still refused from setUp, so with style 3 the launcher neither finishes nor
        // starts anything.
        style(3);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertFalse(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
