/*
 * Exercises the quiz client's home data and invite codes against the local server from
 * ReplacementServer. Each call reports into an Outcome, which serves both as the home page
 * listener and as the listener the apply-code callback reports to, and await pumps the main looper
 * until a callback marks it done. apply builds a JSON POST to vcUrl with the player's app and
 * client ids and the code, and enqueues it on the shared HTTP client. Players get fresh client
 * ids, so repeated runs against one server start clean.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.selvivo.millionaire.bean.HomePageBean;
import com.selvivo.millionaire.bean.VerifyCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quiz home data and invite codes against the replacement server, through the quiz client and
 * the apply-code request the native quiz home makes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizHomeDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every callback sets done; value holds whatever the last callback passed, and accepted is set
     * only when an item is added.
     */
    static final class Outcome implements ValueListener<HomePageBean>, ItemListener<Object> {
        Object value;
        boolean accepted;
        boolean done;

        @Override
        public void onResult(HomePageBean result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(String code) {
            // A failure leaves value null, so home then throws when it reads the result.
            done = true;
        }

        @Override
        public void onItemAdded(Object item) {
            value = item;
            accepted = true;
            done = true;
        }

        @Override
        public void onItemRemoved(Object item) {
            value = item;
            done = true;
        }

        /**
         * At most 500 rounds of draining the main looper and sleeping 10 ms, then asserts that a
         * callback arrived.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(done);
            return this;
        }
    }

    private MillionaireApiClient player(String name) {
        MillionaireApiClient client = new MillionaireApiClient(context);
        // The name prefix plus nanoTime gives a new id on every run.
        client.clientId = name + System.nanoTime();
        return client;
    }

    private HomePageBean.DataBean home(MillionaireApiClient client) throws InterruptedException {
        Outcome outcome = new Outcome();
        client.fetchHomePage(outcome);
        // Only onResult stores a HomePageBean; its data part is returned.
        return ((HomePageBean) outcome.await().value).getData();
    }

    private Outcome apply(MillionaireApiClient client, String code) throws InterruptedException {
        JsonBuilder json = new JsonBuilder();
        json.put("app_id", client.appId);
        json.put("client_id", client.clientId);
        json.put("code", code);
        HttpRequest request = new HttpRequest.Builder().url(MillionaireApiClient.vcUrl)
                .header("Content-type", "application/json;charset=UTF-8")
                .method("POST", RequestBodyFactory.create(ContentType.parse("application/json"), json.toString())).build();
        Outcome outcome = new Outcome();
        // ApplyCodeRequestCallback receives the client and reports the server's reply to outcome.
        HttpClientHolder.getInstance().client.newCall(request).enqueue(new ApplyCodeRequestCallback(client, outcome));
        return outcome.await();
    }

    @Test
    public void homeDataAndInviteCodes() throws Exception {
        ReplacementServer.start();
        MillionaireApiClient inviter = player("a-");
        HomePageBean.DataBean inviterHome = home(inviter);
        assertEquals(1, inviterHome.getCn());
        assertTrue(inviterHome.getSr() >= 0);
        assertFalse(inviterHome.getRi().getRb().isEmpty());

        MillionaireApiClient friend = player("b-");
        // The friend fetches its home data before applying a code.
        home(friend);
        Outcome accepted = apply(friend, inviterHome.getCd());
        assertTrue(accepted.accepted);
        // The reply to the accepted code carries cn 2, against 1 in the inviter's first home data.
        assertEquals(2, ((VerifyCodeBean) accepted.value).getData().getCn());

        // One code per player, never one's own, and only codes that exist.
        assertEquals(30103, ((VerifyCodeBean) apply(friend, inviterHome.getCd()).value).getCode());
        // Rejected applies still carry the reply in value, read here for its code.
        assertEquals(30104, ((VerifyCodeBean) apply(inviter, inviterHome.getCd()).value).getCode());
        assertEquals(404, ((VerifyCodeBean) apply(inviter, "NO-SUCH").value).getCode());
    }
}
