/*
 * Runnable that hands a push response's JSON to the callback of the request that sent it, wrapped
 * with that request's context as a FeedbackPushResult. FeedbackPushRequest.onResponse queues it on
 * TaskExecutor.
 */
package unnamed;

import com.selvivo.browser.feedback.model.FeedbackPushResult;

import org.json.JSONObject;

final class DeliverPushResultTask implements Runnable {

    final FeedbackPushRequest pushRequest;
    final JSONObject json;

    DeliverPushResultTask(FeedbackPushRequest pushRequest, JSONObject json) {
        this.pushRequest = pushRequest;
        this.json = json;
    }

    @Override
    public final void run() {
        // A request built without a callback drops the result.
        if (pushRequest.callback != null)
            pushRequest.callback.onResult(new FeedbackPushResult(pushRequest.context, json));
    }

}
