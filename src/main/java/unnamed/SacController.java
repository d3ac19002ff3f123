package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URL safety check of loaded pages. A page start posts a {@link LookupTask} (message 3, 500 ms
 * later, so quick redirects replace it); the task asks {@link CheckAddressDataManager} and keeps
 * the grade per URL in {@link #typeByName} (0 unknown, 1 safe, 2 malicious, 3 phishing), then
 * hands it to the screen on the main thread.
 */
public final class SacController {
    private static SacController instance;
    public final Context context;
    public boolean debug;
    public Handler handler;
    public CheckAddressDataManager checkAddressDataManager;
    public final Map<String, Integer> typeByName = new ConcurrentHashMap<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SacController(Context context) {
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("url-check");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3 && msg.obj instanceof LookupTask) {
                    ((LookupTask) msg.obj).run();
                }
            }
        };
    }

    public static synchronized SacController getInstance(Context context) {
        if (instance == null) {
            instance = new SacController(context);
        }
        return instance;
    }

    public final class LookupTask implements Runnable {
        final String url;
        final WebChromeHandler controller;

        public LookupTask(String url, WebChromeHandler controller) {
            this.url = url;
            this.controller = controller;
        }

        @Override
        public void run() {
            Integer known = typeByName.get(url);
            int type = known != null ? known : (checkAddressDataManager == null ? 0 : checkAddressDataManager.check(url));
            if (type <= 0) {
                return;
            }
            typeByName.put(url, type);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller instanceof MainBrowserController
                            && ((MainBrowserController) controller).browserUi != null) {
                        ((MainBrowserController) controller).browserUi.checkUrlSafety(url, type);
                    }
                }
            });
        }
    }
}
