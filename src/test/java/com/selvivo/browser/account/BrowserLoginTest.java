package com.selvivo.browser.account;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;
import unnamed.LoginChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's phone login against the replacement services: the school lookup popup, the
 * resend cooldown after a code was sent, and logging in with the code the server issued, which
 * leads on to the launch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserLoginTest {

    /** Lets the main looper run until the condition holds (five seconds at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void schoolLookupThenPhoneCodeLogin() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        BrowserLoginActivity login = Robolectric.buildActivity(BrowserLoginActivity.class).setup().get();

        login.findViewById(R.id.school_layout).performClick();
        await(() -> login.schoolPopup.isShowing());
        login.schoolPopup.searchInput.setText("college");
        assertEquals(Arrays.asList("Riverside College"), login.schoolPopup.adapter.items);
        login.onItemSelected("Riverside College");
        assertEquals("Riverside College", ((TextView) login.findViewById(R.id.tv_school_info)).getText().toString());

        TextView send = login.findViewById(R.id.btn_send_code);
        ((TextView) login.findViewById(R.id.et_phone_number)).setText("555" + (System.nanoTime() % 10000000));
        send.performClick();
        await(() -> !send.isEnabled());
        // The cooldown carries over to a new login screen.
        ActivityController<BrowserLoginActivity> again = Robolectric.buildActivity(BrowserLoginActivity.class).setup();
        assertFalse(again.get().findViewById(R.id.btn_send_code).isEnabled());

        login.findViewById(R.id.btn_login_with_phone).performClick();
        assertEquals("Please enter your verify code.", ((TextView) login.findViewById(R.id.tv_error_message)).getText().toString());
        ((TextView) login.findViewById(R.id.et_verify_code)).setText("246810");
        login.findViewById(R.id.btn_login_with_phone).performClick();
        await(login::isFinishing);
        assertTrue(LoginChecker.isLoggedIn(context));
        // The screen then goes where its jump config leads: the launch screen.
        assertEquals(LaunchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
