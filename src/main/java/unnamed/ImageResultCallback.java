/*
 * Callback adapter that casts each result to FeedbackImageResult and forwards it to the wrapped
 * callback, if one is set.
 */
package unnamed;

import com.selvivo.browser.feedback.model.FeedbackImageResult;
import com.selvivo.browser.feedback.model.IFeedbackResult;

public final class ImageResultCallback implements FeedbackCallback {

    final FeedbackRequestManager requestManager;
    final FeedbackCallback callback;

    public ImageResultCallback(FeedbackRequestManager requestManager, FeedbackCallback callback) {
        this.requestManager = requestManager;
        this.callback = callback;
    }

    @Override
    public final void onResult(IFeedbackResult result) {
        // The cast comes before the null check, so a result of another type throws
        // ClassCastException even when no callback is set.
        FeedbackImageResult imageResult = (FeedbackImageResult) result;
        if (callback != null) {
            callback.onResult(imageResult);
        }
    }
}
