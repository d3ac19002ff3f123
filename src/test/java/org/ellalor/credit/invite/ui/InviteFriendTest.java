package org.ellalor.credit.invite.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;
import unnamed.CreditResources;
import unnamed.LocalProfile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite page of a signed-in user: copying the invite link fetches the user's link from the
 * credit service and puts the invite text with it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @Test
    public void copyLinkPutsTheServersInviteLinkOnTheClipboard() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "t-" + System.nanoTime());
        LocalProfile profile = new LocalProfile();
        profile.uid = "inviter-" + System.nanoTime();
        profile.psu = "session";
        profile.psf = "f";
        profile.save(context);

        Intent start = new Intent(context, InviteFriendActivity.class)
                .putExtra("credit_invite_title", "Join me ")
                .putExtra("credit_invite_content", "on this browser");
        InviteFriendActivity page = Robolectric.buildActivity(InviteFriendActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View copy = page.findViewById(CreditResources.IdRes.tv_copy_url);
        assertNotNull(copy);
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 500 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("Join me on this browser( http://invite.example/i?code="));
        assertTrue(text, text.endsWith("&ch=copyURL )"));
    }
}
