/*
 * Implements the credit API a host app calls: uploading task behaviours, loading the task list,
 * sign-in data, goods info, VIP info and invite share links. Each call builds a NetRequest with a
 * URL from CreditProperties or ShareConfig, request type 17, parameters, a HeaderInterceptor and a
 * response-specific parser, then executes it and reports through the given callback or listener.
 * Task uploads first turn stored behaviours into a request via CreditListUpdater, choosing the
 * task-done or task-receive endpoint by the task's auto flag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.SignInResultModel;
import org.ellalor.credit.entity.VipModel;

public final class CreditController implements CreditApi {
    public static final boolean debug = DebugConfig.DEBUG;
    /**
     * Lazily created singleton shared by every getInstance caller.
     */
    private static CreditApi instance;
    public Context context;

    public CreditController(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the process; later calls return the same
     * controller whatever context they pass.
     */
    public static synchronized CreditApi getInstance(Context context) {
        if (instance == null) {
            instance = new CreditController(context);
        }
        return instance;
    }

    public static void clearTaskState(Context context, int taskId) {
        CreditListUpdater.clearState(context, taskId);
    }

    @Override
    public final void uploadTask(int taskId, TaskDoneListener taskDoneListener) {
        uploadTaskWithBundle(taskId, null, taskDoneListener);
    }

    /**
     * Uploads behaviours for a task that is still valid; an invalid or unknown id returns without
     * calling any listener. CreditService is started first in every case. A null listener is
     * replaced by a default TaskDoneListener, and the task id is set on whichever listener is
     * used.
     */
    public final void uploadTaskWithBundle(int taskId, Bundle bundle, TaskDoneListener taskDoneListener) {
        if (DebugConfig.DEBUG) {
            Log.i("uploadTask", "Start——————");
            Log.i("uploadTask", "TaskId——>" + taskId);
        }
        CreditService.start(this.context);
        CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.context, taskId);
        if (model == null) {
            if (DebugConfig.DEBUG) {
                Log.i("uploadTask", "Failure——> invalid Task");
            }
            return;
        }
        if (taskDoneListener == null) {
            taskDoneListener = new TaskDoneListener(this.context);
        }
        taskDoneListener.taskId = taskId;
        // Tasks with auto == 1 load their behaviours in mode 1 and go to the task-done endpoint;
        // every other auto value takes the mode 0 path below to the task-receive endpoint.
        if (model.auto == 1) {
            CreditListUpdater updater = new CreditListUpdater();
            CreditListUpdater.setBundle(updater, bundle);
            updater.taskId = taskId;
            updater.load(this.context, 1, CreditTaskModel.loadValidTaskById(this.context, updater.taskId));
            List taskBehaviours = CreditListUpdater.getBehaviours(this.context, 1);
            // When no behaviours are pending, nothing is sent and the listener is not called.
            if (!taskBehaviours.isEmpty()) {
                if (DebugConfig.DEBUG) {
                    Log.i("uploadTask", "TaskBehaviours——>" + taskBehaviours.toString());
                }
                // The parser receives the number of behaviours sent, and CreditResponseHandler
                // gets the same list.
                NetRequest.with(this.context).newRequest().url(CreditRequests.Urls.getTaskDoneUrl(this.context)).type(17).params(CreditRequests.Params.buildUploadBehaviourRequest(this.context, taskBehaviours)).handler(new CreditResponseHandler(this.context, taskBehaviours)).interceptor(new HeaderInterceptor(this.context)).parser(new TaskBehaviourParser(this.context, 0, 0, taskBehaviours.size())).listener(taskDoneListener).build().execute();
            }
            return;
        }
        // The task is looked up again here; if it is no longer valid, nothing is uploaded.
        CreditTaskModel creditTaskModel = CreditTaskModel.loadValidTaskById(this.context, taskId);
        if (creditTaskModel != null) {
            CreditListUpdater updater = new CreditListUpdater();
            updater.taskId = taskId;
            CreditListUpdater.setBundle(updater, bundle);
            updater.load(this.context, 0, creditTaskModel);
            List taskBehaviours = CreditListUpdater.getBehaviours(this.context, 0);
            if (!taskBehaviours.isEmpty()) {
                if (DebugConfig.DEBUG) {
                    Log.i("uploadTask", "TaskBehaviours——>" + taskBehaviours.toString());
                }
                NetRequest.with(this.context).newRequest().url(CreditRequests.Urls.getTaskReceiveUrl(this.context)).type(17).params(CreditRequests.Params.buildTaskBehaviourRequest(this.context, taskBehaviours)).handler(new CreditResponseHandler(this.context, taskBehaviours)).interceptor(new HeaderInterceptor(this.context)).parser(new TaskBehaviourParser(this.context, 0, 0, taskBehaviours.size(), (byte) 0)).listener(taskDoneListener).build().execute();
            }
        }
    }

    @Override
    public final void loadTaskList(NetRequestCallback<List<CreditTaskModel>> resultCallback) {
        if (debug) {
            Log.i("CreditController", "loadTaskList: ");
        }
        // Task list request with invite-code parameters; ResponseHeaderHandler handles the
        // response headers and TaskListParser turns the body into CreditTaskModel objects for the
        // callback.
        NetRequest.with(this.context).newRequest().url(CreditRequests.Urls.getTaskUrl(this.context)).type(17).params(CreditRequests.Params.buildInviteCodeRequest(this.context)).interceptor(new HeaderInterceptor(this.context)).handler(new ResponseHeaderHandler(this.context)).parser(new TaskListParser(this.context)).callback(resultCallback).build().execute();
    }

    /**
     * Returns two task ids: index 0 for the invite-install task and index 1 for the
     * invite-register task, each left 0 unless its conditions hold. Install needs a stored
     * key_r_in_invite_code, a positive configured task id and a valid task whose auto equals
     * autoType. Register also needs a logged-in user and uses key_receive_invite_code. Each
     * qualifying task gets a CreditListUpdater loaded with its invite code in the bundle. For
     * example, with only the install code stored and install task 12 matching, the result is {12,
     * 0}.
     */
    public final int[] getInviteTaskIds(int autoType) {
        int[] taskIds = new int[2];
        String stringValue = CreditValueStore.getStringValue(this.context, "key_r_in_invite_code");
        if (!TextUtils.isEmpty(stringValue)) {
            int inviteInstallTaskId = CreditProperties.getInstance(this.context).getInviteInstallTaskId();
            if (inviteInstallTaskId > 0) {
                CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.context, inviteInstallTaskId);
                if (model != null && model.auto == autoType) {
                    taskIds[0] = inviteInstallTaskId;
                    Bundle bundle = new Bundle();
                    bundle.putString("invite_code", stringValue);
                    CreditListUpdater updater = new CreditListUpdater();
                    CreditListUpdater.setBundle(updater, bundle);
                    updater.taskId = inviteInstallTaskId;
                    updater.load(this.context, model.auto, model);
                }
            }
        }
        // The register check runs independently of the install check, so both slots can be filled
        // in one call.
        if (LoginChecker.isLoggedIn(this.context)) {
            String receivedCode = CreditValueStore.getStringValue(this.context, "key_receive_invite_code");
            if (!TextUtils.isEmpty(receivedCode)) {
                int inviteRegisterTaskId = CreditProperties.getInstance(this.context).getInviteRegisterTaskId();
                if (inviteRegisterTaskId > 0) {
                    CreditTaskModel model = CreditTaskModel.loadValidTaskById(this.context, inviteRegisterTaskId);
                    if (model != null && model.auto == autoType) {
                        taskIds[1] = inviteRegisterTaskId;
                        Bundle bundle = new Bundle();
                        bundle.putString("invite_code", receivedCode);
                        CreditListUpdater updater = new CreditListUpdater();
                        CreditListUpdater.setBundle(updater, bundle);
                        updater.taskId = inviteRegisterTaskId;
                        updater.load(this.context, model.auto, model);
                    }
                }
            }
        }
        return taskIds;
    }

    public final void loadInviteShareLink(String shareChannel, NetRequestCallback<String> resultCallback) {
        AnalyticsHelper.trackEvent();
        // TextUtils.isEmpty(null) is true, so the channel is always 100000.
        String channel = TextUtils.isEmpty(null) ? "100000" : null;
        // The link comes from invite/share_link on the main host and is parsed by ShareLinkParser
        // into a string for the callback.
        NetRequest.with(this.context).newRequest().url(CreditProperties.getInstance(this.context).getHost().concat("invite/share_link")).type(17)
                .params(CreditRequests.Params.buildChannelRequest(this.context, channel, shareChannel))
                .interceptor(new HeaderInterceptor(this.context)).parser(new ShareLinkParser(this.context)).callback(resultCallback).build().execute();
    }

    public final void loadShareIncome(String shareChannel, NetRequestCallback<String> resultCallback) {
        AnalyticsHelper.trackEvent();
        String channel = TextUtils.isEmpty(null) ? "100000" : null;
        // Same request shape as loadInviteShareLink, but sent to share/share_income on the
        // ShareConfig share host.
        NetRequest.with(this.context).newRequest().url(TextUtils.concat(ShareConfig.getInstance(this.context).getShareHost(), "share/share_income").toString()).type(17)
                .params(CreditRequests.Params.buildChannelRequest(this.context, channel, shareChannel))
                .interceptor(new HeaderInterceptor(this.context)).parser(new ShareLinkParser(this.context)).callback(resultCallback).build().execute();
    }

    @Override
    public final void signIn(NetRequestCallback<SignInResultModel> resultCallback) {
        // The stored check-in scene is sent as scene only when it is non-empty;
        // ViewFinder.addParams then adds its own parameters to the same builder.
        String stringValue = CreditValueStore.getStringValue(this.context, "key_checkin_scene");
        RequestBuilder newRequest = NetRequest.with(this.context).newRequest()
                .url(CreditProperties.getInstance(this.context).getActivityHost().concat("creditsignin/signin")).type(17);
        RequestParams.Builder builder = new RequestParams.Builder();
        if (!TextUtils.isEmpty(stringValue)) {
            builder.put("scene", stringValue);
        }
        ViewFinder.addParams(this.context, builder);
        newRequest.params(builder.build()).interceptor(new HeaderInterceptor(this.context)).parser(new SignInParser(this.context)).callback(resultCallback).build().execute();
    }

    @Override
    public final void loadGoodsExtInfo(NetRequestCallback resultCallback) {
        // Goods extra info uses base parameters and CreditTypeParser; the callback is raw-typed,
        // so its result is whatever that parser returns.
        NetRequest.with(this.context).newRequest().url(CreditProperties.getInstance(this.context).getHost().concat("shop/goods_extinfo")).type(17).params(CreditRequests.Params.buildBaseRequest(this.context)).interceptor(new HeaderInterceptor(this.context)).parser(new CreditTypeParser(this.context)).callback(resultCallback).build().execute();
    }

    @Override
    public final void loadSignInInfo(NetRequestCallback<SignInInfo> resultCallback) {
        // Like signIn, the sign-in status request goes to the activity host; CheckinParser turns
        // the response into SignInInfo.
        NetRequest.with(this.context).newRequest().url(CreditProperties.getInstance(this.context).getActivityHost().concat("creditsignin/get")).type(17).params(CreditRequests.Params.buildBaseRequest(this.context)).interceptor(new HeaderInterceptor(this.context)).parser(new CheckinParser(this.context)).callback(resultCallback).build().execute();
    }

    public final void loadVipInfo(NetRequestCallback<VipModel> resultCallback) {
        // VIP details come from vip/user on the main host with base parameters and are parsed by
        // VipModelParser.
        NetRequest.with(this.context).newRequest().url(CreditProperties.getInstance(this.context).getHost().concat("vip/user")).type(17).params(CreditRequests.Params.buildBaseRequest(this.context)).interceptor(new HeaderInterceptor(this.context)).parser(new VipModelParser(this.context)).callback(resultCallback).build().execute();
    }
}
