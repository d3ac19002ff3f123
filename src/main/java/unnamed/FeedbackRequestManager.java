/*
 * Owns a Volley request queue on the application context and a retry policy built from the
 * UploadConfig timeout, retry count and backoff. cancelRequests cancels by tag, and a null or
 * empty tag cancels both the "img_push" and "push" tags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackRequestManager {

    public final List<Request> pendingRequests = new ArrayList<Request>();
    public RequestQueue requestQueue;
    public Context context;
    public UploadConfig config;
    public RetryPolicy retryPolicy;

    public FeedbackRequestManager(Context context, UploadConfig config) {
        // The application context is kept, so the queue never holds an activity context passed in.
        this.context = context.getApplicationContext();
        this.config = config;
        requestQueue = Volley.newRequestQueue(this.context);
        // With UploadConfig's defaults (15000 ms, 0 retries, 0.5 backoff) a request makes one
        // attempt and times out after 15 seconds.
        retryPolicy = new DefaultRetryPolicy(this.config.timeoutMs,
                this.config.maxRetries, this.config.backoffMultiplier);
    }

    /**
     * Only requests tagged with the given tag are cancelled; untagged requests are never matched.
     */
    public final void cancelRequests(String tag) {
        if (requestQueue != null) {
            if (TextUtils.isEmpty(tag)) {
                requestQueue.cancelAll("img_push");
                requestQueue.cancelAll("push");
            } else {
                requestQueue.cancelAll(tag);
            }
        }
    }

}
