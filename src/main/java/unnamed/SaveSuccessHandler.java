package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * Receives the pages {@link WebPageSaver} has saved (message 5 with a {@link SavedPageInfo}) and
 * records each one in the saved-page table, off the main thread.
 */
public final class SaveSuccessHandler {
    private static SaveSuccessHandler instance;

    public Handler handler;

    private SaveSuccessHandler() {
        HandlerThread thread = new HandlerThread("saved-pages");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5 && msg.obj instanceof SavedPageInfo) {
                    SuperBrowserApplication.appContext.getContentResolver().insert(SavedPagesProvider.CONTENT_URI,
                            SavedPageTable.toContentValues((SavedPageInfo) msg.obj));
                }
            }
        };
    }

    public static synchronized SaveSuccessHandler getInstance() {
        if (instance == null) {
            instance = new SaveSuccessHandler();
        }
        return instance;
    }
}
