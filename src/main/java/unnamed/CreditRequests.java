/*
 * Maps the task code's request names onto CreditServerApi's URL and body builders, mostly by
 * direct delegation. Only taskUploadBody does work of its own: it turns stored task records into
 * the behaviour list that is uploaded.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

/**
 * The credit server's URLs and form bodies under the names the task code uses (see CreditServerApi).
 */
public final class CreditRequests {

    public static final class Urls {
        public static String getTaskUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskUrl(context);
        }

        public static String getTaskDoneUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskDoneUrl(context);
        }

        public static String getTaskReceiveUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskReceiveUrl(context);
        }

        /**
         * Claiming a waiting reward reports the task done.
         */
        public static String taskUploadUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskDoneUrl(context);
        }
    }

    public static final class Params {
        /**
         * Each body here starts from the common parameters that ViewFinder.addCommonParams adds,
         * followed by the request's own fields.
         */
        public static BytesHttpBody buildBaseRequest(Context context) {
            return CreditServerApi.RequestFactory.buildBaseRequest(context);
        }

        public static BytesHttpBody buildInviteCodeRequest(Context context) {
            return CreditServerApi.RequestFactory.buildInviteCodeRequest(context);
        }

        public static BytesHttpBody buildChannelRequest(Context context, String channelId, String source) {
            return CreditServerApi.RequestFactory.buildChannelRequest(context, channelId, source);
        }

        /**
         * Always sends a "task" parameter, "[]" when the list is null or empty;
         * buildTaskBehaviourRequest below leaves the parameter out instead.
         */
        public static BytesHttpBody buildUploadBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditServerApi.RequestFactory.buildUploadBehaviourRequest(context, updaters);
        }

        public static BytesHttpBody buildTaskBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditServerApi.RequestFactory.buildTaskBehaviourRequest(context, updaters);
        }
    }

    public static final class Bodies {
        /**
         * The task's stored records, or the task itself when there are none.
         */
        public static BytesHttpBody taskUploadBody(Context context, List<TaskRecord> records, CreditTaskModel task) {
            // records must not be null, since the loop iterates it. An empty list leaves updaters
            // empty, so the builder sends one entry built from task with ctime set to the current
            // time. If task is null as well, the array is empty.
            List<CreditListUpdater> updaters = new ArrayList<>();
            for (TaskRecord record : records) {
                updaters.add(record.behaviour);
            }
            return CreditServerApi.RequestFactory.buildUploadBehaviourWithTaskRequest(context, updaters, task);
        }
    }
}
