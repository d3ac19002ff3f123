/*
 * Runs the account features against the replacement server started before each test, with a plain
 * activity as host. Outcome collects whatever a login listener or network callback reports, and
 * await runs the main looper until it is done; sendCode and phoneLogin build the phone-code flow
 * on top of them. Tests then read local state through LoginChecker, CookieUtils and recorded
 * broadcasts. Phone numbers come from testPhone so tests do not collide on a shared server.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.millionaire.bean.NationCodeBean;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.BindInfo;
import org.ellalor.account.core.model.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs against the replacement account service: phone-code login, profile edits,
 * binding and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    /**
     * Serves as both login listener and request callback, so one helper can await either. done is
     * set by every terminal callback except onSuccess, which leaves it to onFinish, so a request
     * is awaited until its finish call. code stays 0 unless an error is reported, and several
     * asserts read that 0 as success.
     */
    static final class Outcome extends LoginListener implements NetRequestCallback<Object> {
        boolean codeSent;
        boolean loggedIn;
        boolean done;
        int code;
        String message;
        Object result;

        @Override
        public void onCodeSent(int type) {
            codeSent = done = true;
        }

        @Override
        public void onLoginSuccess() {
            loggedIn = done = true;
        }

        @Override
        public void onLoginFailed(int code, String message) {
            // Failed logins fill code and message the same way request errors do.
            onError(code, message);
        }

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onFinish() {
            done = true;
        }
    }

    @After
    public void closeWindows() {
        Singletons.closeWindows();
    }

    @Before
    public void setUp() {
        ReplacementServer.start();
        // A plain activity is enough as host for LoginAgent, and it is rebuilt for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Outcome await(Outcome o) throws InterruptedException {
        // Up to 500 rounds of looper idle and a 10 ms sleep, about five seconds, before the assert
        // fails.
        for (int i = 0; i < 500 && !o.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(o.done);
        return o;
    }

    private Outcome sendCode(LoginAgent agent, String phone) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("user_name", phone);
        data.putString("nation_code", "1");
        Outcome o = new Outcome();
        agent.login(data, o);
        return await(o);
    }

    /** A fresh test number (+1 555...: the server's code is always 246810); the server may be shared. */
    private static String testPhone() {
        // nanoTime mod 10,000,000 gives 0 to 9,999,999 without padding, so 42 becomes 55542 and
        // numbers can differ in length.
        return "555" + (System.nanoTime() % 10000000);
    }

    private void phoneLogin(String phone, String code) throws Exception {
        LoginAgent agent = LoginAgent.Factory.create(activity, 8);
        Outcome sent = sendCode(agent, phone);
        // The server's message is the assert text, so a refused send shows its reason.
        assertTrue(sent.message, sent.codeSent);
        Outcome o = new Outcome();
        agent.verifyCode(code, o);
        assertTrue(await(o).loggedIn);
    }

    @Test
    public void phoneCodeLoginNeedsTheIssuedCode() throws Exception {
        LoginAgent agent = LoginAgent.LoginAgentFactory.create(activity, 8);
        Outcome early = new Outcome();
        // No await precedes the check, so the -4115 is reported at once when no code has been sent
        // yet.
        agent.verifyCode("246810", early);
        assertEquals(-4115, early.code);

        String phone = testPhone();
        assertTrue(sendCode(agent, phone).codeSent);
        // A second send for the same number is refused with 40002.
        assertEquals(40002, sendCode(agent, phone).code);
        Outcome wrong = new Outcome();
        agent.verifyCode("111111", wrong);
        // A wrong code gives 40003 and leaves the user signed out.
        assertEquals(40003, await(wrong).code);
        assertFalse(LoginChecker.isLoggedIn(context));

        Outcome right = new Outcome();
        agent.verifyCode("246810", right);
        assertTrue(await(right).loggedIn);
        LocalProfile profile = LoginChecker.getLocalProfile(context);
        assertNotNull(profile);
        // The cookie starts with the session value just saved in the profile.
        assertTrue(CookieUtils.getCookie(context).startsWith("psu=" + profile.psu));
        // Exactly one account broadcast, the login, was sent.
        assertEquals(Collections.singletonList(EllalorAccountReceiver.ACTION_LOGIN), actions());
        // A two-digit number is refused with 40001.
        assertEquals(40001, sendCode(agent, "12").code);
    }

    @Test
    public void signInServicesFailUntilSignedIn() throws Exception {
        Outcome o = new Outcome();
        // Type 3 without a prior sign-in fails with -100 at once, without awaiting.
        LoginAgent.Factory.create(activity, 3).login(o);
        assertEquals(-100, o.code);
        // A unique token makes the server see a new user, as checked below.
        AuthContext.signInForTest(3, "fb-token-" + System.nanoTime());
        Outcome in = new Outcome();
        LoginAgent.Factory.create(activity, 3).login(in);
        assertTrue(await(in).loggedIn);
        assertTrue(AccountStore.Holder.getInstance().isNewUser());
        // The test sign-in is static, so it is cleared here.
        AuthContext.signInForTest(3, null);
    }

    @Test
    public void profileEditsAreSavedAndFetchedBack() throws Exception {
        phoneLogin(testPhone(), "246810");
        UserApi api = new UserApi(context);
        Outcome fetched = new Outcome();
        api.fetchUser(fetched);
        User user = (User) await(fetched).result;
        // A fresh account has state -1.
        assertEquals(-1, user.mUserState);

        User edited = user.clone();
        edited.mNickName = "Ada";
        edited.mGender = 2;
        edited.mBirthyDate = "03/14/1990";
        // Three changed fields give three parameters.
        assertEquals(3, user.buildUpdateParams(edited).size());
        Outcome update = new Outcome();
        api.updateProfile(user.buildUpdateParams(edited), update);
        // 0 here means onError never ran.
        assertEquals(0, await(update).code);
        Outcome again = new Outcome();
        api.fetchUser(again);
        User saved = (User) await(again).result;
        assertEquals("Ada", saved.mNickName);
        assertEquals(2, saved.mGender);
        // The fetched profile holds all three edits, so diffing it against the edit finds nothing.
        assertTrue(saved.buildUpdateParams(edited).isEmpty());

        java.io.File pic = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(pic.toPath(), new byte[]{1, 2, 3});
        Outcome uploaded = new Outcome();
        api.uploadAvatar(pic, "hpic", uploaded);
        // The upload reply is a map whose "upic" entry is the picture URL; reading that URL back
        // returns the same three bytes.
        String url = (String) ((java.util.Map<?, ?>) await(uploaded).result).get("upic");
        assertEquals(3, new java.net.URL(url).openStream().readAllBytes().length);
        Outcome withPicture = new Outcome();
        api.fetchUser(withPicture);
        assertEquals(url, ((User) await(withPicture).result).mPictureUrl);

        edited.mNickName = "a name much longer than the limit";
        Outcome tooLong = new Outcome();
        // Diffing against saved sends only the nickname, and the server refuses it as too long
        // with code 2.
        api.updateProfile(saved.buildUpdateParams(edited), tooLong);
        assertEquals(2, await(tooLong).code);
    }

    @Test
    public void bindUnbindAndLogout() throws Exception {
        phoneLogin(testPhone(), "246810");
        // Binds type 3 with a unique token; the returned BindInfo nickname's first word is
        // checked.
        Outcome bound = post("user/bind", "3", "fb-" + System.nanoTime());
        assertEquals("Facebook", ((BindInfo) bound.result).nickname.split(" ")[0]);
        assertEquals(0, post("user/unbind", "3", null).code);
        // Type 6 was never bound, so unbinding it fails with 40019.
        assertEquals(40019, post("user/unbind", "6", null).code);

        // Clearing recorded broadcasts means actions() sees only what logout sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        LoginChecker.logout(context, null);
        assertFalse(LoginChecker.isLoggedIn(context));
        assertEquals("", CookieUtils.getCookie(context));
        assertEquals(Collections.singletonList(EllalorAccountReceiver.ACTION_LOGOUT), actions());
        // After logout, with no session, the server answers 40100.
        assertEquals(40100, post("user/unbind", "6", null).code);
    }

    @Test
    public void homeHeaderShowsTheAccountAndSignInAgainAfterLogout() throws Exception {
        // Waits for background tasks left by earlier tests and resets shared singletons, so the
        // browser builds its header from this login only.
        Singletons.awaitEarlierTasks();
        Singletons.reset();
        phoneLogin(testPhone(), "246810");
        SuperBrowserActivity browser = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        TextView header = browser.findViewById(R.id.location_text);
        assertEquals(LoginChecker.getLocalProfile(context).nickName, header.getText().toString());

        // The browser stays in front: the logout broadcast alone brings the header back to "Sign in".
        LoginChecker.logout(context, null);
        // Idles so the logout broadcast is delivered before the header is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.sign_in), header.getText().toString());
    }

    @Test
    public void shareAndEarnLinkIsFetchedForTheSignedInUserOnly() throws Exception {
        android.net.Uri link = android.net.Uri.parse("xapplink://com.millionaire.aries/share/revenue?pkg=com.whatsapp&content=Try");
        Intent start = new Intent(Intent.ACTION_VIEW, link).setClass(context, org.ellalor.credit.ui.ShareControllerActivity.class);
        // Clearing the stored link makes the value checked at the end come from this run's fetch.
        CreditValueStore.setStringValue(context, "key_link_revenue", "");
        Activity signedOut = Robolectric.buildActivity(org.ellalor.credit.ui.ShareControllerActivity.class, start).setup().get();
        // Signed out, the screen finishes without starting anything.
        assertTrue(signedOut.isFinishing());
        assertNull(shadowOf(signedOut).getNextStartedActivity());

        phoneLogin(testPhone(), "246810");
        Activity share = Robolectric.buildActivity(org.ellalor.credit.ui.ShareControllerActivity.class, start).setup().get();
        Intent sent = null;
        // Polls for the share intent: idle, sleep, then take the next started activity.
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            sent = shadowOf(share).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The link carries the user's uid and the channel from the pkg parameter.
        String expected = "http://invite.example/s?uid=" + LoginChecker.getLocalProfile(context).uid + "&ch=whatsapp";
        // The content parameter comes first, then a newline and the link.
        assertEquals("Try\n" + expected, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The fetched link is also stored under key_link_revenue.
        assertEquals(expected, CreditValueStore.getStringValue(context, "key_link_revenue"));
    }

    @Test
    public void nationCodesDefaultToTheCallersCountry() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                ShareConfig.of(context).getServerUrl() + "v2/user/nationcode").openConnection();
        // The header's country sets the default, so fr-FR yields code 33.
        c.setRequestProperty("Accept-Language", "fr-FR");
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        NationCodeBean bean = new GsonParser().fromJson(body, NationCodeBean.class);
        assertEquals("33", bean.getData().getDefaultX().getCode());
        // Each code entry is a list whose index 2 holds the country name; United States comes
        // first.
        assertEquals("United States", bean.getData().getCodes().get(0).get(2));
    }

    /**
     * Posts a form with account_type, plus access_token when a token is given, through
     * AuthInterceptor and ResponseParser, then awaits the outcome.
     */
    private Outcome post(String path, String type, String token) throws InterruptedException {
        RequestForm.Builder form = new RequestForm.Builder().add("account_type", type);
        if (token != null) {
            form.add("access_token", token);
        }
        Outcome o = new Outcome();
        NetClient.with(context).newRequestBuilder().url(ShareConfig.of(context).getServerUrl() + path)
                .body(form.build()).interceptor(new AuthInterceptor(context)).parser(new ResponseParser(context))
                .callback(o).build().execute();
        return await(o);
    }

    /**
     * Keeps only actions with the account prefix, in the order they were sent, so other broadcasts
     * do not count.
     */
    private List<String> actions() {
        List<String> out = new java.util.ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.getAction().startsWith("org.ellalor.account.")) {
                out.add(i.getAction());
            }
        }
        return out;
    }
}
