/*
 * Defers a feedback submission: it holds a prepared request and its callback and passes them with
 * the context to FeedbackApi.submit only when run, so it can be scheduled on a timer or executor.
 */
package unnamed;

import android.content.Context;

public final class QuestionnaireSubmitTask implements Runnable {
    public QuestionnaireSubmitTask(final TimedRetry retry, final Context context, final FeedbackApi.Callback callback, final FeedbackApi.FeedbackRequest request) {
        this.retry = retry;
        this.context = context;
        this.callback = callback;
        this.request = request;
    }
    final TimedRetry retry;
    final Context context;
    final FeedbackApi.Callback callback;
    final FeedbackApi.FeedbackRequest request;
    @Override
    final public void run() {
        FeedbackApi.submit(this.context, this.callback, this.request);
    }
}
