package unnamed;

import android.content.Context;

/**
 * Holds the option menu guide card that is on screen. The browser screen decides, each time the
 * menu opens or closes, which guide the card shows and tells it through the listener.
 */
public final class OptionMenuGuideController {

    public interface Listener {
        void hideGuide();

        void showLockerGuide(int numOpen);

        void showDefaultBrowserGuide(int numOpen);
    }

    private static volatile OptionMenuGuideController sInstance;

    public final Context context;
    public Listener listener;

    private OptionMenuGuideController(Context context) {
        this.context = context;
    }

    public static OptionMenuGuideController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OptionMenuGuideController.class) {
                if (sInstance == null) {
                    sInstance = new OptionMenuGuideController(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
