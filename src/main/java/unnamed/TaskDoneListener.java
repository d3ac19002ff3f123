/*
 * Callback for a task-completion request. On success it may broadcast a toast intent for the last
 * task in the overview. That requires a context, a non-silent listener and theme color slot 22
 * equal to -1. On both success and failure it logs a "task_done" tracking event with taskId and
 * the login state. taskId is a public field read when the callback fires, so it reports 0 unless
 * the caller set it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.ellalor.credit.entity.CreditTaskModel;

import unnamed.CreditOverview.OverviewItem;

// Task done listener, called when task done.
public class TaskDoneListener implements NetRequestCallback<CreditOverview> {
    Context context;
    public int taskId;
    private boolean silent;

    public TaskDoneListener() {

    }

    /**
     * This constructor sets silent but leaves context null, so the toast branch is skipped anyway,
     * as it is with the no-argument constructor.
     */
    public TaskDoneListener(byte b) {
        silent = true;
    }

    public TaskDoneListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(CreditOverview data) {
        if (context != null &&
                data != null &&
                !silent &&
                CreditSDK.ConfigHolder.config.getThemeColor(22) == -1) {
            // Requires level <= 0, the opposite of TaskBehaviourParser's level > 0 branch, which
            // instead updates the stored task.
            if (data.items != null && !data.items.isEmpty() && data.level <= 0) {
                final int index = data.items.size() - 1;
                final OverviewItem item = data.items.get(index);
                final CreditTaskModel model = CreditTaskModel.loadTaskById(context, item.type);
                // Broadcast the credit toast for the last finished task
                Intent intent = new Intent(context.getPackageName().concat(".ellalor.credit.toast"));
                if (item.done != null) {
                    intent.putExtra("completed", item.done);
                }
                intent.putExtra("credit", model.credit);
                // expireTime holds the "total_plus" value that TaskBehaviourParser parsed.
                intent.putExtra("currentCredit", data.expireTime);
                ViewFinder.dispatchIntent(context, intent, true);
            }
        }
        // Tracking uses AppContext.context rather than this.context, so it also runs for silent
        // listeners or listeners without a context.
        if (CreditSDK.ConfigHolder.config.getTrackingHandler() != null && AppContext.context != null) {
            final Bundle params = new Bundle();
            params.putString("name_s", "task_done");
            params.putString("url_s", String.valueOf(taskId));
            params.putString("category_s", LoginChecker.isLoggedIn(AppContext.context) ? "login" : "unlogin");
            params.putString("result_code_s", "true");
            CreditSDK.ConfigHolder.config.getTrackingHandler().logEvent(67244405, params);
        }
    }

    @Override
    public void onFailure(int type, String error) {
        // Logs the same event with result_code_s set to "false". The failure type and error text
        // are not included.
        if (CreditSDK.ConfigHolder.config.getTrackingHandler() != null && AppContext.context != null) {
            final Bundle params = new Bundle();
            params.putString("name_s", "task_done");
            params.putString("url_s", String.valueOf(taskId));
            params.putString("category_s", LoginChecker.isLoggedIn(AppContext.context) ? "login" : "unlogin");
            params.putString("result_code_s", "false");
            CreditSDK.ConfigHolder.config.getTrackingHandler().logEvent(67244405, params);
        }
    }

    @Override
    public void onFinish() {

    }
}
