package unnamed;

import android.content.Context;

import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.SignInResultModel;

/**
 * The credit client (CreditController implements it), with the credit module's config hub and
 * the request and URL builders of the credit server under this name.
 */
public interface CreditApi {
    void uploadTask(int taskId, TaskDoneListener listener);

    void loadTaskList(ResultCallback4<List<CreditTaskModel>> callback);

    void signIn(ResultCallback4<SignInResultModel> callback);

    void loadGoodsExtInfo(ResultCallback4 callback);

    void loadSignInInfo(ResultCallback4<SignInInfo> callback);

    final class Holder {
        public static final Config INSTANCE = new Config();
    }

    /**
     * Reads CreditConfig: the tracking handler (null when none is set) and the int options, -1
     * when unset.
     */
    final class Config {
        public StatsTracker2 getTrackingHandler() {
            return CreditConfig.Holder.instance.getTrackingHandler();
        }

        public int getIntConfig(int key) {
            return CreditConfig.Holder.instance.getThemeColor(key);
        }
    }

    final class RequestFactory {
        public static Request2 buildBaseRequest(Context context) {
            return CreditApi2.RequestFactory.buildBaseRequest(context);
        }

        public static Request2 buildSimpleRequest(Context context) {
            return CreditApi2.RequestFactory.buildSimpleRequest(context);
        }

        public static Request2 buildInviteCodeRequest(Context context) {
            return CreditApi2.RequestFactory.buildInviteCodeRequest(context);
        }

        public static Request2 buildTaskBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditApi2.RequestFactory.buildTaskBehaviourRequest(context, updaters);
        }

        public static Request2 buildUploadBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditApi2.RequestFactory.buildUploadBehaviourRequest(context, updaters);
        }
    }

    final class UrlFactory {
        public static String getHomeUrl(Context context) {
            return CreditApi2.UrlFactory.getHomeUrl(context);
        }

        public static String getTaskUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskUrl(context);
        }

        public static String getTaskDoneUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskDoneUrl(context);
        }

        public static String getTaskReceiveUrl(Context context) {
            return CreditApi2.UrlFactory.getTaskReceiveUrl(context);
        }

        public static String getShopUrl(Context context) {
            return CreditApi2.UrlFactory.getShopUrl(context);
        }
    }
}
