package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.selvivo.browser.feedback.FeedbackActivity;

/** Opens the feedback screen (from the page link apusbrowser:feedback). */
public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
