/*
 * Exercises the invite page after faking a sign-in. signedInInvitePage starts the replacement
 * server, gives the device a fresh id, stores a local profile and opens the page with title and
 * content extras. Clicks on the page fetch a link for one channel over the network, so each test
 * polls the main looper until the clipboard, a started activity or a toast shows the outcome. The
 * expected texts join the two extras, then put the link in parentheses with the channel name as
 * its ch parameter.
 */
package org.ellalor.credit.invite.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import unnamed.LocalProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite page of a signed-in user: the header shows the invite tasks' rewards, each button
 * fetches the user's link for its channel from the credit service; copying puts the invite text
 * with it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @Test
    public void copyLinkPutsTheServersInviteLinkOnTheClipboard() throws Exception {
        InviteFriendActivity page = signedInInvitePage();
        View copy = page.findViewById(R.id.tv_copy_url);
        assertNotNull(copy);
        // The link is fetched before anything is copied, so the clipboard stays empty until the
        // reply is handled.
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Up to 500 rounds of looper idle plus a 10 ms sleep, about five seconds, for the
        // clipboard to fill.
        for (int i = 0; i < 500 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // "Join me " and "on this browser" come from the start extras; the link follows inside "(
        // " and " )".
        assertTrue(text, text.startsWith("Join me on this browser( http://invite.example/i?code="));
        assertTrue(text, text.endsWith("&ch=copyURL )"));
        assertEquals("Invite link copied", ShadowToast.getTextOfLatestToast());

        // The header sums the credit service's install and register invite tasks.
        TextView points = page.findViewById(R.id.tv_invite_point);
        // contentEquals compares the CharSequence from getText without converting it; the header
        // only fills in once the tasks reply has been applied.
        for (int i = 0; i < 500 && !"1500".contentEquals(points.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("1500", points.getText().toString());
        assertEquals("Invite up to 10 friends and earn credits for each",
                ((TextView) page.findViewById(R.id.tv_invite_title)).getText().toString());
        assertEquals("+50 points", ((TextView) page.findViewById(R.id.tv_friend_500)).getText().toString());
    }

    /**
     * An installed app's button sends the invite text with that channel's link to the app; a
     * missing app's button only says so.
     */
    @Test
    public void appButtonsSendTheInviteToAnInstalledAppOnly() throws Exception {
        InviteFriendActivity page = signedInInvitePage();
        // Registering a package with the shadow package manager makes the page see com.whatsapp as
        // installed, while the tv_way_fb channel's app stays missing.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(page.getPackageManager()).installPackage(whatsApp);

        page.findViewById(R.id.tv_way_what_app).performClick();
        Intent sent = null;
        // getNextStartedActivity removes the intent it returns, so the loop keeps the first
        // non-null one, and later reads see only newer starts.
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Join me on this browser( http://invite.example/i?code="));
        // Same text shape as the copied link, with ch naming the channel of the clicked button.
        assertTrue(text, text.endsWith("&ch=whatsapp )"));

        page.findViewById(R.id.tv_way_fb).performClick();
        // The missing-app toast is polled for like the other outcomes rather than read at once.
        for (int i = 0; i < 500 && !"The app is not installed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        // Null means the tv_way_fb click started no activity, since the earlier start was already
        // taken off the queue above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static InviteFriendActivity signedInInvitePage() {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A new ANDROID_ID per call keeps device-keyed data on the shared server apart between
        // tests.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "t-" + System.nanoTime());
        LocalProfile profile = new LocalProfile();
        // A unique uid per call keeps each test's invite data on the shared server apart.
        profile.uid = "inviter-" + System.nanoTime();
        profile.psu = "session";
        profile.psf = "f";
        profile.save(context);

        // The page joins title and content into the opening of the text that both tests check.
        Intent start = new Intent(context, InviteFriendActivity.class)
                .putExtra("credit_invite_title", "Join me ")
                .putExtra("credit_invite_content", "on this browser");
        InviteFriendActivity page = Robolectric.buildActivity(InviteFriendActivity.class, start).setup().get();
        // One idle runs what setup posted; the server replies are awaited by the tests themselves.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
