package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts JSON to the suggestion service on a background thread and hands the reply to its
 * receiver on the main thread.
 */
public final class SuggestionHttpClient {
    private static SuggestionHttpClient instance;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SuggestionHttpClient() {
    }

    public static synchronized SuggestionHttpClient getInstance() {
        if (instance == null) {
            instance = new SuggestionHttpClient();
        }
        return instance;
    }

    /**
     * The reply body, or null on any failure or a status other than 200.
     */
    static String postJson(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs the post on the background thread and hands the reply (null on failure) to the
     * receiver on the main thread.
     */
    public static void post(final String url, final JSONObject body, final ReplyReceiver receiver) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = postJson(url, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReply(reply);
                    }
                });
            }
        });
    }

    public interface ReplyReceiver {
        void onReply(String reply);
    }
}
