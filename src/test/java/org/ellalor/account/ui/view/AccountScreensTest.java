/*
 * Runs two profile-screen checks after starting ReplacementServer. The first logs in a fresh phone
 * number through the login agent, waits for the code to be sent and the login to succeed, then
 * saves a nickname on AccountKitProfileActivity and expects it in both the local profile and the
 * stored User. The second saves a local profile with an unknown uid and expects the screen to
 * toast the loading error. idleUntil keeps the main looper running while replies arrive.
 */
package org.ellalor.account.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.ellalor.account.core.model.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import unnamed.AccountStore;
import unnamed.LocalProfile;
import unnamed.LoginAgent;
import unnamed.LoginChecker;
import unnamed.LoginListener;
import unnamed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new phone user completes the profile on the AccountKit profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Up to 500 rounds of idling and a 10 ms sleep, about five seconds, after which the condition
     * must hold or the test fails.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void newPhoneUserSavesANickname() throws Exception {
        ReplacementServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAgent agent = LoginAgent.Factory.create(host, 8);
        Bundle phone = new Bundle();
        // The number varies with the clock so repeated runs do not log in as an existing user.
        phone.putString("user_name", "555" + (System.nanoTime() % 10000000));
        phone.putString("nation_code", "1");
        // Two flags, code sent and login succeeded, kept in an array so the listeners can set
        // them.
        final boolean[] state = new boolean[2];
        agent.login(phone, new LoginListener() {
            @Override
            public void onCodeSent(int type) {
                state[0] = true;
            }
        });
        idleUntil(() -> state[0]);
        agent.verifyCode("246810", new LoginListener() {
            @Override
            public void onLoginSuccess() {
                state[1] = true;
            }
        });
        idleUntil(() -> state[1]);
        assertTrue(AccountStore.Holder.getInstance().isNewUser());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountKitProfileActivity.class).putExtra("jump_config_data", 6);
        final AccountKitProfileActivity screen = Robolectric.buildActivity(AccountKitProfileActivity.class, intent).setup().get();
        final TextView name = screen.findViewById(R.id.et_nick_name);
        // The done button and the edited user appear only after the profile has loaded.
        idleUntil(() -> screen.findViewById(R.id.tv_done) != null && screen.editedUser != null);
        // A new user starts with no nickname.
        assertEquals("", name.getText().toString());
        name.setText("Grace");
        screen.findViewById(R.id.tv_done).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("Grace", LoginChecker.getLocalProfile(screen).nickName);
        assertEquals("Grace", User.load(screen).mNickName);
    }

    /** A profile the server will not hand out is reported on the profile screen, not passed over. */
    @Test
    public void profileThatCannotBeFetchedIsReported() throws Exception {
        ReplacementServer.start();
        LocalProfile profile = new LocalProfile();
        // A uid new to each run, so no earlier run can have created a profile for it.
        profile.uid = "gone-" + System.nanoTime();
        profile.psu = "expired";
        profile.save(RuntimeEnvironment.getApplication());
        final AccountKitProfileActivity screen = Robolectric.buildActivity(AccountKitProfileActivity.class).setup().get();
        final String failed = screen.getString(R.string.common_unknown_error, screen.getString(R.string.loading));
        // The toast is matched by its ending, the error message built around the loading string.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith(failed));
    }
}
