package unnamed;

import android.content.Context;

/** Whether a page's geolocation request is put to the user; no setting turns the prompt off. */
public final class PromptPolicy {
    private PromptPolicy() {
    }

    public static boolean shouldAsk(Context context) {
        return true;
    }
}
