/*
 * Single-method listener through which the feedback requests report a typed result.
 */
package unnamed;

import com.selvivo.browser.feedback.model.IFeedbackResult;

public interface FeedbackCallback<Result extends IFeedbackResult> {

    public void onResult(Result result);
}
