/*
 * Callback adapter that casts each result to FeedbackPushResult and forwards it to the wrapped
 * callback, if one is set.
 */
package unnamed;

import com.selvivo.browser.feedback.model.FeedbackPushResult;
import com.selvivo.browser.feedback.model.IFeedbackResult;

public final class PushResultCallback implements FeedbackCallback {

    final FeedbackRequestManager requestManager;
    final FeedbackCallback callback;

    public PushResultCallback(FeedbackRequestManager requestManager, FeedbackCallback callback) {
        this.requestManager = requestManager;
        this.callback = callback;
    }

    @Override
    public final void onResult(IFeedbackResult result) {
        // The cast comes before the null check, so a result of another type throws
        // ClassCastException even with no callback.
        FeedbackPushResult pushResult = (FeedbackPushResult) result;
        if (callback != null) {
            callback.onResult(pushResult);
        }
    }
}
