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

    void loadTaskList(NetRequestCallback<List<CreditTaskModel>> callback);

    void signIn(NetRequestCallback<SignInResultModel> callback);

    void loadGoodsExtInfo(NetRequestCallback callback);

    void loadSignInInfo(NetRequestCallback<SignInInfo> callback);

    final class Holder {
        public static final Config INSTANCE = new Config();
    }

    /**
     * Reads CreditConfig: the tracking handler (null when none is set) and the int options, -1
     * when unset.
     */
    final class Config {
        public CreditStatsTracker getTrackingHandler() {
            return CreditConfig.Holder.instance.getTrackingHandler();
        }

        public int getIntConfig(int key) {
            return CreditConfig.Holder.instance.getThemeColor(key);
        }
    }

    final class RequestFactory {
        public static BytesHttpBody buildBaseRequest(Context context) {
            return CreditServerApi.RequestFactory.buildBaseRequest(context);
        }

        public static BytesHttpBody buildSimpleRequest(Context context) {
            return CreditServerApi.RequestFactory.buildSimpleRequest(context);
        }

        public static BytesHttpBody buildInviteCodeRequest(Context context) {
            return CreditServerApi.RequestFactory.buildInviteCodeRequest(context);
        }

        public static BytesHttpBody buildTaskBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditServerApi.RequestFactory.buildTaskBehaviourRequest(context, updaters);
        }

        public static BytesHttpBody buildUploadBehaviourRequest(Context context, List<CreditListUpdater> updaters) {
            return CreditServerApi.RequestFactory.buildUploadBehaviourRequest(context, updaters);
        }
    }

    final class UrlFactory {
        public static String getHomeUrl(Context context) {
            return CreditServerApi.UrlFactory.getHomeUrl(context);
        }

        public static String getTaskUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskUrl(context);
        }

        public static String getTaskDoneUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskDoneUrl(context);
        }

        public static String getTaskReceiveUrl(Context context) {
            return CreditServerApi.UrlFactory.getTaskReceiveUrl(context);
        }

        public static String getShopUrl(Context context) {
            return CreditServerApi.UrlFactory.getShopUrl(context);
        }
    }
}
