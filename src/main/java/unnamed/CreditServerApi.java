/*
 * Builds the form bodies and URLs of the credit server's requests. Each body builder starts a
 * ParamsBuilder, has ViewFinder.addCommonParams add the shared fields, adds its own fields and
 * returns the built BytesHttpBody. Task uploads encode their records as a JSON array string under
 * "task". Each URL joins the host from CreditProperties with a fixed path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;

import unnamed.RequestBodyFactory.ParamsBuilder;

public final class CreditServerApi {

    // Factory class to build request for credit SDK server.
    public final static class RequestFactory {

        public static BytesHttpBody buildInviteCodeRequest(Context context) {
            // The invite code is sent only when one is stored under "key_r_in_invite_code"; a null
            // or empty value leaves the field out.
            String inviteCode = CreditValueStore.getStringValue(context, "key_r_in_invite_code");
            RequestBodyFactory.ParamsBuilder paramsBuilder = new RequestBodyFactory.ParamsBuilder();
            if (!TextUtils.isEmpty(inviteCode)) {
                paramsBuilder.add("inviteCode", inviteCode);
            }
            ViewFinder.addCommonParams(context, paramsBuilder);
            return paramsBuilder.build();
        }

        public static BytesHttpBody buildBaseRequest(Context context) {
            RequestBodyFactory.ParamsBuilder paramsBuilder = new RequestBodyFactory.ParamsBuilder();
            ViewFinder.addCommonParams(context, paramsBuilder);
            return paramsBuilder.build();
        }

        public static BytesHttpBody buildChannelRequest(Context context, String channelId, String source) {
            RequestBodyFactory.ParamsBuilder builder = new RequestBodyFactory.ParamsBuilder();
            // The app's package name goes as "id", next to the channel and source the caller
            // gives.
            builder.add("id", context.getPackageName());
            builder.add("channelId", channelId);
            builder.add("iit_source", source);
            ViewFinder.addCommonParams(context, builder);
            return builder.build();
        }

        public static BytesHttpBody buildUploadBehaviourRequest(Context context, List<CreditListUpdater> updatedData) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            ViewFinder.addCommonParams(context, paramsBuilder);
            // The array is added even when empty, so a null list still sends "task" as "[]".
            JSONArray array = new JSONArray();
            if (updatedData != null) {
                for (CreditListUpdater task : updatedData) {
                    JSONObject jsonObject = new JSONObject();
                    String content = task.content;
                    // Empty content becomes null, and the check below skips null and empty alike,
                    // so a record without content carries no "content" key.
                    if (TextUtils.isEmpty(content)) {
                        content = null;
                    }
                    try {
                        jsonObject.put("task_id", task.taskId);
                        jsonObject.put("task_type", task.taskType);
                        // ctime is the record's own time, not the upload time.
                        jsonObject.put("ctime", task.ctime);
                        if (!TextUtils.isEmpty(content)) {
                            jsonObject.put("content", content);
                        }
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        if (DebugConfig.ENABLED) {
                            Log.e("Request", "buildUploadBehaviour: ", e);
                        }
                    }
                }
            }
            paramsBuilder.add("task", array.toString());
            return paramsBuilder.build();
        }

        public static BytesHttpBody buildUploadBehaviourWithTaskRequest(Context context,
                                                                   List<CreditListUpdater> updatedData,
                                                                   CreditTaskModel currentTask) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            ViewFinder.addCommonParams(context, paramsBuilder);
            JSONArray array = new JSONArray();
            // Stored records take precedence; the current task is used only when the list is null
            // or empty.
            if (updatedData != null && !updatedData.isEmpty()) {
                for (CreditListUpdater task : updatedData) {
                    JSONObject jsonObject = new JSONObject();
                    String content = task.content;
                    if (TextUtils.isEmpty(content)) {
                        content = null;
                    }
                    try {
                        jsonObject.put("task_id", task.taskId);
                        jsonObject.put("task_type", task.taskType);
                        jsonObject.put("ctime", task.ctime);
                        if (!TextUtils.isEmpty(content)) {
                            jsonObject.put("content", content);
                        }
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        if (DebugConfig.ENABLED) {
                            Log.e("Request", "buildUploadBehaviour: ", e);
                        }
                    }
                }
            } else if (currentTask != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("task_id", currentTask.taskId);
                    jsonObject.put("task_type", currentTask.taskType);
                    // The task carries no record time, so the time the body is built is sent.
                    jsonObject.put("ctime", System.currentTimeMillis());
                    array.put(jsonObject);
                } catch (JSONException e) {
                    if (DebugConfig.ENABLED) {
                        Log.e("Request", "buildUploadBehaviour: ", e);
                    }
                }
            }
            paramsBuilder.add("task", array.toString());
            return paramsBuilder.build();
        }

        public static BytesHttpBody buildBuyGoodsRequest(Context context, GoodsModel goods) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            ViewFinder.addCommonParams(context, paramsBuilder);
            // goods must not be null; its id is sent as a string, so 105 becomes "105".
            paramsBuilder.add("goods_id", String.valueOf(goods.goodsId));
            return paramsBuilder.build();
        }

        public static BytesHttpBody buildTaskBehaviourRequest(Context context, List<CreditListUpdater> updatedData) {
            ParamsBuilder builder = new ParamsBuilder();
            ViewFinder.addCommonParams(context, builder);
            // Unlike the upload builders, this one adds no "task" field at all when the list is
            // null or empty, and it checks content on the record directly.
            if (updatedData != null && !updatedData.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (CreditListUpdater task : updatedData) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("task_id", task.taskId);
                        jsonObject.put("task_type", task.taskType);
                        jsonObject.put("ctime", task.ctime);
                        if (!TextUtils.isEmpty(task.content)) {
                            jsonObject.put("content", task.content);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        if (DebugConfig.ENABLED) {
                            Log.e("Request", "buildUploadBehaviour: ", e);
                        }
                    }
                }
                builder.add("task", jsonArray.toString());
            }
            return builder.build();
        }

        public static BytesHttpBody buildVipGoodsParams(Context context) {
            // Same body as buildBaseRequest: the common parameters only.
            return buildSimpleRequest(context);
        }

        public static BytesHttpBody buildBuyGoodsParams(Context context, GoodsModel goods) {
            // Delegates to buildBuyGoodsRequest, so goods must be non-null here too.
            return buildBuyGoodsRequest(context, goods);
        }

        public static BytesHttpBody buildSimpleRequest(Context context) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            ViewFinder.addCommonParams(context, paramsBuilder);
            return paramsBuilder.build();
        }
    }

    // Factory class to build url for credit SDK server.
    public final static class UrlFactory {
        public static String getHomeUrl(Context context) {
            // concat adds no separator, so the host must already end with the slash that the path
            // needs, as in a host ending in "/" followed by "user/home".
            return CreditProperties.getInstance(context).getCreditHost().concat("user/home");
        }

        public static String getTaskUrl(Context context) {
            return CreditProperties.getInstance(context).getCreditHost().concat("task/get");
        }

        public static String getTaskDoneUrl(Context context) {
            // getTaskDoneUrl here and taskUploadUrl in CreditRequests both resolve to
            // "task/done_task".
            return CreditProperties.getInstance(context).getCreditHost().concat("task/done_task");
        }

        public static String getShopUrl(Context context) {
            return CreditProperties.getInstance(context).getCreditHost().concat("shop/get");
        }

        public static String getBuyUrl(Context context) {
            return CreditProperties.getInstance(context).getCreditHost().concat("shop/buy");
        }

        /**
         * VIP goods come from the shop list; GoodsListParser keeps the VIP ones.
         */
        public static String getVipGoodsUrl(Context context) {
            return getShopUrl(context);
        }

        public static String getBuyGoodsUrl(Context context) {
            // Buying goods uses the same "shop/buy" path as getBuyUrl.
            return getBuyUrl(context);
        }

        public static String getTaskReceiveUrl(Context context) {
            return CreditProperties.getInstance(context).getCreditHost().concat("task/receive");
        }
    }
}
