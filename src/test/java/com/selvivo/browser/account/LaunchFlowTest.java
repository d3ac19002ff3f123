package com.selvivo.browser.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's flow: the privacy consent it waits for, then the first-run guide or the quiz page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private static final String LAUNCHER = "com.selvivo.browser.account.LaunchActivity";

    @Before
    public void noConsentYet() {
        GuideConfig config = GuideConfig.getInstance();
        config.context = RuntimeEnvironment.getApplication();
        config.state.setAccepted(false);
        style(2);
    }

    private static void style(final int style) {
        GuideConfig.getInstance().callback = new GuideConfig.Callback() {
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

    @Test
    public void agreeingToTheNotifyGuideGivesConsentAndGoesOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(NetworkUtils.isAllowed());
        assertFalse(NetworkUtils.isAllowedFor(host));
        NotifyGuide guide = (NotifyGuide) GuideFactory.createGuide(host);

        guide.onAgree();

        assertTrue(NetworkUtils.isAllowed());
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideTypeFollowsTheStyleAndNoStyleNeedsNoConsent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        style(3);
        assertTrue(GuideFactory.createGuide(host) instanceof PrivacyGuide);
        style(0);
        assertNull(GuideFactory.createGuide(host));
        assertTrue(NetworkUtils.isAllowedFor(host));
    }

    private static Class<? extends Activity> launcher() {
        try {
            return Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            assumeNoException("the launcher is not in the build yet", e);
            return null;
        }
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsTheQuizPage() {
        Class<? extends Activity> type = launcher();
        GuideConfig.getInstance().state.setAccepted(true);

        ActivityController<? extends Activity> first = Robolectric.buildActivity(type).setup();
        assertTrue(first.get().isFinishing());
        assertEquals("com.selvivo.browser.guide.GuideActivity",
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());

        PrefsHelper.putBoolean(first.get(), "sp_key_should_show_guide_view", false);
        ActivityController<? extends Activity> later = Robolectric.buildActivity(type).setup();
        // The quiz page, or the browser straight away where the quiz is not offered.
        Intent next = shadowOf(later.get()).getNextStartedActivity();
        String name = next.getComponent().getClassName();
        assertTrue(name, name.equals("com.selvivo.millionaire.MillionAireActivity")
                ? "launch_icon".equals(next.getStringExtra("from_source"))
                : name.equals("com.selvivo.browser.main.SuperBrowserActivity"));
    }

    @Test
    public void withoutConsentTheLauncherStaysForThePrivacyGuide() {
        Class<? extends Activity> type = launcher();
        style(3);
        Activity launch = Robolectric.buildActivity(type).setup().get();
        assertFalse(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
