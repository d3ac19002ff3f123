/*
 * Drives the app's request pipeline against the local server that ReplacementServer starts, and
 * also checks the cipher and JSON helpers on their own. Every request goes through post, which
 * builds it with a HeaderInterceptor, a DataParser and a Result callback, runs it, then pumps the
 * main looper until Result reports that it finished. The check-in test depends on the server
 * keeping sign-in state per client_id, so it makes fresh ids. The cipher test needs no server and
 * only round-trips values through the helpers.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The parser of the check-in replies: the "data" object.
     */
    static final class DataParser extends BaseParser<JSONObject> {
        DataParser(Context context) {
            super(context);
        }

        @Override
        protected Object parse(String body) {
            // Ignores body and reads the inherited response object instead; a null response gives
            // null, and a reply without a "data" object also gives null, since optJSONObject
            // returns null for a missing key.
            return response == null ? null : response.optJSONObject("data");
        }
    }

    /**
     * Records which callbacks fired; onFailure keeps only the code, so a failed request leaves
     * data null and a successful one leaves code at 0.
     */
    static final class Result implements NetRequestCallback<JSONObject> {
        JSONObject data;
        int code;
        boolean started;
        boolean finished;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(JSONObject result) {
            data = result;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * Returns once both onStart and onFinish have run, whatever the outcome, so callers read data
     * on success and code on failure; reading data after a failure throws a NullPointerException.
     */
    private Result post(String url, String client) throws InterruptedException {
        Result result = new Result();
        NetRequest.getInstance(context).newRequest().url(url).type(17)
                .params(new RequestParams.Builder().add("client_id", client).build())
                .interceptor(new HeaderInterceptor(context)).parser(new DataParser(context)).callback(result)
                .build().execute();
        // At most 500 rounds of draining the main looper and sleeping 10 ms, about five seconds,
        // so callbacks posted to the main thread get delivered while the request runs elsewhere.
        for (int i = 0; i < 500 && !result.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(result.started && result.finished);
        return result;
    }

    @Test
    public void checkInRequestsReachTheServerAndAreParsed() throws Exception {
        // Two starts return the same value, so tests that each call start share one server instead
        // of opening another.
        assertEquals(ReplacementServer.start(), ReplacementServer.start());
        // The address comes from the app's own config (credit_global.prop).
        String base = CreditProperties.getInstance(context).getActivityHost();
        // Fresh clients: the server may be shared with another test run on this machine.
        String a = "a-" + System.nanoTime();
        String b = "b-" + System.nanoTime();

        // A client that has never signed in is not signed and has no days.
        Result before = post(base + "creditsignin/get", a);
        assertFalse(before.data.getBoolean("signed"));
        assertEquals(0, before.data.getJSONArray("days").length());
        assertEquals(50, before.data.getJSONObject("awards").getJSONObject("7").getInt("value"));

        Result first = post(base + "creditsignin/signin", a);
        assertEquals(1, first.data.getInt("day"));
        assertEquals(5, first.data.getInt("total_score"));
        // A second sign-in by the same client fails, and its code 40001 reaches onFailure.
        assertEquals(40001, post(base + "creditsignin/signin", a).code);

        assertTrue(post(base + "creditsignin/get", a).data.getBoolean("signed"));
        // Client b is still unsigned, so the sign-in was stored for client a alone.
        assertFalse(post(base + "creditsignin/get", b).data.getBoolean("signed"));
    }

    @Test
    public void failuresGoToOnError() throws Exception {
        // Built from the value start returns, unlike the config host above; the unknown path then
        // gets a 404 from this server.
        String base = "http://127.0.0.1:" + ReplacementServer.start() + "/credit/";
        assertEquals(404, post(base + "creditsignin/nothing", "c").code);
        // The test expects nothing to listen on port 1, so no HTTP reply arrives and the pipeline
        // reports -4114 through onFailure.
        assertEquals(-4114, post("http://127.0.0.1:1/credit/creditsignin/get", "c").code);
    }

    static final class Page<T> {
        int total;
        List<T> items;
        Map<String, Long> counts;
    }

    static final class Item {
        String name;
        boolean done;
    }

    @Test
    public void ciphersRoundTripAndJsonMapsGenericBeans() {
        String query = "cityId=&lang=en-US&v=2&" + SignatureProvider.getInstance().sign(context, "id-1", null);
        // Two layers: the inner one uses the CacheKeyHelper key and the outer one the default key.
        String sent = CipherUtils.encrypt(CipherUtils.encrypt(query, CacheKeyHelper.getKey()));
        // Removing only the outer layer still leaves the inner cipher text.
        assertNotEquals(query, CipherUtils.decrypt(sent));
        // The layers come off in the reverse order of adding them.
        assertEquals(query, CipherUtils.decrypt(CipherUtils.decrypt(sent), CacheKeyHelper.getKey()));
        assertTrue(SignatureProvider.getInstance().verify(query));
        // Changing the id after signing makes verification fail.
        assertFalse(SignatureProvider.getInstance().verify(query.replace("id-1", "id-2")));
        // The non-ASCII check mark confirms that multi-byte characters survive the round trip.
        assertEquals("h5 ✓", CryptoUtils.decrypt(CryptoUtils.encrypt("h5 ✓")));
        // ResponseCipher decrypts what CipherUtils encrypts with the same key.
        assertEquals("r", ResponseCipher.decrypt(ResponseCipher.getKey(), CipherUtils.encrypt("r", ResponseCipher.getKey())));
        assertEquals("a=1&b", CipherUtils.decode(CipherUtils.encode("a=1&b")));

        // The anonymous TypeReference subclass keeps the full generic type Page<Item>, so the
        // parser can build Item objects inside the list instead of plain maps.
        Page<Item> page = new GsonParser().fromJson("{\"total\":2,\"items\":[{\"name\":\"x\",\"done\":true},{\"name\":\"y\"}],\"counts\":{\"a\":3}}",
                new TypeReference<Page<Item>>() {
                }.type);
        assertEquals(2, page.total);
        assertEquals("x", page.items.get(0).name);
        assertTrue(page.items.get(0).done);
        // The second item has no "done" key, so it keeps the default false.
        assertFalse(page.items.get(1).done);
        // Map values come back as Long, matching the declared Map<String, Long>.
        assertEquals(Long.valueOf(3), page.counts.get("a"));
    }
}
