package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.millionaire.bean.GetCreditResponseBean;
import com.selvivo.millionaire.bean.SignInInfoBean;
import com.selvivo.millionaire.bean.SignInResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser check-in against the replacement server, through the requests the sign-in screen
 * makes and its response callbacks: the week's awards by day ("1".."7"), one check-in a day, the score.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInCheckInTest {
    private String clientId;

    static final class Outcome implements SignInCallback<Object> {
        Object result;
        String failure;
        boolean done;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(String reason) {
            failure = String.valueOf(reason);
            done = true;
        }
    }

    @Before
    public void newClient() {
        ReplacementServer.start();
        // As the application's account setup does, so that the service hosts are read.
        AccountSdk.config(RuntimeEnvironment.getApplication());
        clientId = "t-" + System.nanoTime();
        // The device id the check-in names and the uid the score request signs are both the Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, clientId);
    }

    /** The score request of the sign-in screen: the signed uid in the form, as loadScore sends it. */
    private Outcome score(String signedParams) throws InterruptedException {
        FormHttpBody form = new FormHttpBody.Builder().add("app_id", "1").add("p", signedParams).build();
        HttpRequest request = new HttpRequest.Builder().url(ServerConfig.getInstance().get("credit.api.push.data", "") + "/v2/user/score")
                .method("POST", form).build();
        Outcome outcome = new Outcome();
        HttpClientHolder.getInstance().client.newCall(request).enqueue(new CreditResponseCallback(null, outcome));
        return await(outcome);
    }

    private Outcome post(String call, boolean info) throws InterruptedException {
        JsonBuilder json = new JsonBuilder();
        json.put("app_id", "1");
        json.put("clientId", clientId);
        HttpBody body = FormHttpBody.create(ContentType.parse("application/json"), json.toString());
        HttpRequest request = new HttpRequest.Builder().url(ServerConfig.getInstance().getCreditHost() + "/v1/creditsignin/" + call)
                .header("Content-type", "application/json;charset=UTF-8").method("POST", body).build();
        Outcome outcome = new Outcome();
        HttpClientHolder.getInstance().client.newCall(request)
                .enqueue(info ? new SignInInfoCallback(null, outcome) : new SignInResponseCallback(null, outcome));
        return await(outcome);
    }

    private static Outcome await(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 500 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(outcome.done);
        return outcome;
    }

    @Test
    public void weekAwardsByDayAndOneCheckInADay() throws Exception {
        Outcome first = post("get", true);
        assertNull(first.failure);
        SignInInfoBean.DataBean week = ((SignInInfoBean) first.result).getData();
        assertFalse(week.isSigned());
        assertEquals(0, week.getDays().size());
        assertEquals("5", week.getAwards().get_$1().getValue());
        assertEquals("50", week.getAwards().get_$7().getValue());

        Outcome signIn = post("signin", false);
        assertNull(signIn.failure);
        SignInResponseBean.DataBean granted = ((SignInResponseBean) signIn.result).getData();
        assertEquals(5, granted.getAwards().get(0).getValue());
        // the award dialog shows the granted award as its name less the value, then the value
        AwardDialog dialog = new AwardDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.response = (SignInResponseBean) signIn.result;
        dialog.show();
        ViewGroup awards = dialog.findViewById(R.id.award_view_container);
        assertEquals("credits +5", ((TextView) awards.getChildAt(awards.getChildCount() - 1)).getText().toString());

        SignInInfoBean.DataBean after = ((SignInInfoBean) post("get", true).result).getData();
        assertTrue(after.isSigned());
        assertEquals(1, after.getDays().size());

        // A second check-in the same day is refused by the server and reported as a failure.
        assertNotNull(post("signin", false).failure);

        // The screen's score then counts the award; a request whose signature fails shows 0.
        String signed = new SignInHelper(RuntimeEnvironment.getApplication()).signedParams;
        assertEquals("5", ((GetCreditResponseBean) score(signed).result).getData().getScore());
        assertNotNull(score(signed.replace("uid=", "uid=x")).failure);
    }
}
