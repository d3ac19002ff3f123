/*
 * Starts each screen from an intent and reads the intents and services it starts next to see what
 * it did. Share deep links carry pkg, title, content and link as query parameters. When the link
 * is missing, the invite link comes from the replacement server on a background call, and the test
 * polls the main looper until the send appears. The settings test checks the saved preferences and
 * the service started on finish. The call popup test walks the popup's view tree for its text.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ellalor.credit.ui.ShareControllerActivity;
import org.ellalor.extlib.reward.RewardLoadingActivity;
import org.ellalor.share.sms.ui.FBShareActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from a deep link (with its own link or the user's invite link) and to Facebook without
 * its SDK, the share panel's app choice, the reward video screen without an ad, and the
 * caller-show popup after a call.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareNotifyTest {

    @Test
    public void shareDeepLinkSendsItsTextAndLinkToTheNamedApp() {
        // EXTRA_TEXT is content and link joined by a newline; title becomes EXTRA_SUBJECT and pkg
        // becomes the target package.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "xapplink://com.millionaire.aries/share/pkg?pkg=com.whatsapp&title=Hi&content=Come&link=http://share.example/y"));
        ShareControllerActivity screen = Robolectric.buildActivity(ShareControllerActivity.class, link).setup().get();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come\nhttp://share.example/y", send.getStringExtra(Intent.EXTRA_TEXT));
        // The screen finishes once it has handed off the send.
        assertTrue(screen.isFinishing());
    }

    /**
     * A share link without its own link: the login agent fetches the signed-in user's invite link
     * for the app from the credit service and shares the text with it.
     */
    @Test
    public void shareDeepLinkWithoutALinkSharesTheUsersInviteLink() throws Exception {
        // Starts the local server that answers the invite-link request.
        replacement.ReplacementServer.start();
        android.content.Context context = RuntimeEnvironment.getApplication();
        LocalProfile profile = new LocalProfile();
        // A uid unique to this run keeps the server's answer for this user apart from other
        // tests'.
        profile.uid = "sharer-" + System.nanoTime();
        profile.psu = "session";
        profile.psf = "f";
        // The saved profile gives the agent a signed-in user.
        profile.save(context);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "xapplink://com.millionaire.aries/share/pkg?pkg=com.whatsapp&title=Hi&content=Come"));
        ShareControllerActivity screen = Robolectric.buildActivity(ShareControllerActivity.class, link).setup().get();
        // Without a link the screen sends nothing and starts the login agent instead.
        Intent agent = shadowOf(screen).getNextStartedActivity();
        assertEquals(org.ellalor.credit.ui.ShareLoginAgentActivity.class.getName(), agent.getComponent().getClassName());

        // The agent is started from the exact intent the screen built, so it receives the same
        // extras.
        Robolectric.buildActivity(org.ellalor.credit.ui.ShareLoginAgentActivity.class, agent).setup();
        Intent send = null;
        // The answer arrives from a background network call. The loop runs the main looper and
        // sleeps 10 ms up to 500 times, about five seconds, checking the application's record of
        // started activities. If nothing arrives, send stays null and the next line throws.
        for (int i = 0; i < 500 && send == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The code value varies, so only the prefix and the ch suffix naming the target app are
        // checked.
        assertTrue(text, text.startsWith("Come\nhttp://invite.example/i?code="));
        assertTrue(text, text.endsWith("&ch=whatsapp"));
    }

    @Test
    public void facebookShareFallsBackToTheAppsSendIntent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(host);
        // This package name routes the share through FBShareActivity instead of a direct send.
        builder.packageName = "com.facebook.katana";
        builder.content = "Try this browser";
        builder.link = "http://share.example/x";
        ShareDialog.show(builder);
        Intent hosted = shadowOf(host).getNextStartedActivity();
        assertEquals(FBShareActivity.class.getName(), hosted.getComponent().getClassName());

        // No Facebook SDK: the share dialog refuses and the text goes to the app by SEND.
        FBShareActivity screen = Robolectric.buildActivity(FBShareActivity.class, hosted).setup().get();
        // The fallback send is read from the application's record of started activities.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // Content and link are joined by a newline, as in the deep-link share.
        assertEquals("Try this browser\nhttp://share.example/x", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }

    /**
     * The share panel's app choice, opened with the list the panel's "add" cell hands it (the
     * installed share apps, each marked when the panel shows it): a tapped row flips its mark, and
     * leaving by the finish button keeps only the marked apps and shows the copied link again.
     */
    @Test
    public void sharedAppChoiceKeepsTheMarkedAppsAndReoffersTheCopiedLink() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Registers one sending activity per package with a text/plain SEND filter, so both
        // packages resolve as share targets.
        for (String pkg : new String[]{"com.whatsapp", "com.twitter.android"}) {
            android.content.ComponentName sender = new android.content.ComponentName(pkg, pkg + ".Send");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(sender);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
                // A well-formed constant type does not throw; the checked exception is wrapped
                // only because Java requires it to be handled.
                throw new IllegalStateException(e);
            }
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(sender, filter);
        }
        ArrayList<com.selvivo.copy.SelectedAppResolveInfo> apps = new ArrayList<>();
        for (android.content.pm.ResolveInfo info : ShareUtils.getShareTargets(context, false, true)) {
            com.selvivo.copy.SelectedAppResolveInfo app = new com.selvivo.copy.SelectedAppResolveInfo();
            app.mInfo = info;
            // Only the first package starts marked, the way the panel's add cell would hand the
            // list over.
            app.mSelected = "com.whatsapp".equals(info.activityInfo.packageName) ? 1 : 0;
            apps.add(app);
        }
        // Both registered packages must resolve, or the clicks below would index past the list.
        assertEquals(2, apps.size());
        Intent start = new Intent(context, com.selvivo.copy.SharedAppSettingsActivity.class).putParcelableArrayListExtra("extra_shared_app", apps);
        org.robolectric.android.controller.ActivityController<com.selvivo.copy.SharedAppSettingsActivity> controller =
                Robolectric.buildActivity(com.selvivo.copy.SharedAppSettingsActivity.class, start).setup();
        android.widget.ListView list = controller.get().findViewById(com.selvivo.browser.R.id.shared_app_list);
        for (int position = 0; position < 2; position++) {
            // Each row is built from the adapter and clicked at its position, which flips both
            // marks: the first app ends unmarked and the second marked.
            View row = list.getAdapter().getView(position, null, list);
            list.performItemClick(row, position, position);
        }
        // The queue is drained so the later getNextStartedService returns the service the finish
        // button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the Application started itself
        }
        controller.get().findViewById(com.selvivo.browser.R.id.shared_app_setting_finish).performClick();
        // The rest of the lifecycle runs after finish, so anything saved on teardown is written
        // too.
        controller.pause().stop().destroy();

        java.util.Map<String, ?> kept = SharedAppPrefs.getPrefs(context).getAll();
        // Only the package left marked remains as a key in the shared-app preferences.
        assertEquals(java.util.Collections.singleton("com.twitter.android"), kept.keySet());
        assertTrue(PrefsUtil.getBoolean(context, "sp_key_has_setting_shared_app", false));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Finishing starts the service that shows the copied-link view again.
        assertEquals("com.selvivo.browser.show.float.copy.view", service.getAction());
    }

    @Test
    public void callEndPopupShowsContactAndRoundedLength() {
        CallShowController controller = new CallShowController(RuntimeEnvironment.getApplication());
        CallInfo call = new CallInfo();
        call.number = "5551234";
        call.contactName = "Carol";
        call.duration = "150";
        // onCallEnd rewrites duration in place, from seconds to a rounded minutes string, and
        // fills the popup.
        controller.onCallEnd(call);

        // 150 s is 2.5 min, which rounds half to even: "2min".
        assertEquals("2min", call.duration);
        List<String> texts = new ArrayList<>();
        // Gathers the text of every TextView in the popup tree, depth first.
        collectTexts(controller.popupManager.popupView, texts);
        assertTrue(texts.toString(), texts.contains("Carol"));
        assertTrue(texts.toString(), texts.contains("5551234"));
        assertTrue(texts.toString(), texts.contains("2min"));
        // release drops the popup view, leaving the popup manager with null.
        controller.release();
        assertEquals(null, controller.popupManager.popupView);
    }

    @Test
    public void rewardScreenWithoutAnAdSaysSoAndCloses() {
        // The same start intent as the ad test below; only PlainAds.fill differs.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RewardLoadingActivity.class).putExtra("type", 18);
        RewardLoadingActivity screen = Robolectric.buildActivity(RewardLoadingActivity.class, start).setup().get();
        // Runs the screen's posted work, after which the toast has been shown and the screen is
        // finishing.
        shadowOf(getMainLooper()).idle();
        assertEquals(screen.getString(R.string.toast_no_reward_ad), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardScreenShowsTheAdAndReportsTheWatchedVideo() {
        // The ad source now returns an ad. The finally block resets it, so later tests see no
        // fill.
        PlainAds.fill = true;
        try {
            // The drain leaves only services started by the reward flow for the loop below.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // services the Application started itself
            }
            Intent start = new Intent(RuntimeEnvironment.getApplication(), RewardLoadingActivity.class).putExtra("type", 18);
            RewardLoadingActivity screen = Robolectric.buildActivity(RewardLoadingActivity.class, start).setup().get();
            shadowOf(getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            // No toast means the no-ad path was not taken.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            // The watched video is reported as task 495 through the credit service.
            List<String> started = new ArrayList<>();
            // Collects the class name of each service started since the earlier drain.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started.add(service.getComponent().getClassName());
            }
            assertTrue(started.toString(), started.contains(org.ellalor.credit.core.CreditService.class.getName()));
        } finally {
            PlainAds.fill = false;
        }
    }

    /**
     * Recurses through view groups, adding each TextView's text and skipping other leaf views. A
     * null view adds nothing, since instanceof is false for null.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
