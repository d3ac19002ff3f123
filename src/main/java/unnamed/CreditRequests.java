package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

/**
 * The credit server's URLs and form bodies under the names the task code uses (see CreditApi2).
 */
public final class CreditRequests {

    public static final class Urls {
        public static String getTaskUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskUrl(context);
        }

        public static String getTaskDoneUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskDoneUrl(context);
        }

        public static String getTaskReceiveUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskReceiveUrl(context);
        }

        /**
         * Claiming a waiting reward reports the task done.
         */
        public static String taskUploadUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskDoneUrl(context);
        }
    }

    public static final class Params {
        public static Request2 buildBaseRequest(Context context) {
            return CreditApi2.RequestFactory.buildBaseRequest(context);
        }

        public static Request2 buildInviteCodeRequest(Context context) {
            return CreditApi2.RequestFactory.buildInviteCodeRequest(context);
        }

        public static Request2 buildChannelRequest(Context context, String channelId, String source) {
            return CreditApi2.RequestFactory.buildChannelRequest(context, channelId, source);
        }

        public static Request2 buildUploadBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditApi2.RequestFactory.buildUploadBehaviourRequest(context, updaters);
        }

        public static Request2 buildTaskBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditApi2.RequestFactory.buildTaskBehaviourRequest(context, updaters);
        }
    }

    public static final class Bodies {
        /**
         * The task's stored records, or the task itself when there are none.
         */
        public static Request2 taskUploadBody(Context context, List<TaskRecord> records, CreditTaskModel task) {
            List<CreditListUpdater> updaters = new ArrayList<>();
            for (TaskRecord record : records) {
                updaters.add(record.behaviour);
            }
            return CreditApi2.RequestFactory.buildUploadBehaviourWithTaskRequest(context, updaters, task);
        }
    }
}
