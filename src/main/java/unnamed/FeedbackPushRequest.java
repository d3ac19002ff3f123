/*
 * Holds the context, upload settings and callback for one feedback push and serves as its Volley
 * listener pair. buildParams collects device figures (CPU cores, memory, data-partition storage),
 * Base64- and URL-encodes the content, and puts them after a signed common-parameter string. It
 * then transforms the string twice, the first time with a key, and URL-encodes it. A JSON reply
 * goes through TaskExecutor as a DeliverPushResultTask; an error goes straight to the callback
 * with a fixed message.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvivo.browser.feedback.model.FeedbackPushResult;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class FeedbackPushRequest implements Response.ErrorListener, Response.Listener {
    final Context context;
    public final UploadConfig config;
    final FeedbackCallback<FeedbackPushResult> callback;

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            // The VolleyError's details are not passed on; the result carries only this fixed
            // text.
            callback.onResult(new FeedbackPushResult("push onErrorResponse-->"));
        }
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject res = (JSONObject) response;
        // The callback is not called here; the task run by TaskExecutor delivers it.
        TaskExecutor.getInstance().execute(new DeliverPushResultTask(this, res));
    }

    public FeedbackPushRequest(Context context, UploadConfig uploadConfig, FeedbackCallback<FeedbackPushResult> feedbackCallback) {
        this.context = context;
        this.config = uploadConfig;
        this.callback = feedbackCallback;
    }

    public final String buildParams(String email, String contactWay, String content, String imageLink) {
        int cpuCores = DeviceInfo.getCpuCores();
        // Shifting right by 10 divides by 1024, so 8,388,608 becomes 8192; the result is cut to
        // int.
        int memTotal = (int) (DeviceInfo.getMemoryTotal() >> 10);

        int memFree = (int) (DeviceInfo.getMemoryFree() >> 10);

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // The multiply happens in long before the shift, which divides by 1,048,576: 4096-byte
        // blocks times 2,621,440 blocks is 10,737,418,240 bytes, giving 10240.
        int storageTotal = (int) (blockSize * totalBlocks >> 20);

        File freePath = Environment.getDataDirectory();
        StatFs freeStat = new StatFs(freePath.getPath());
        long freeBlockSize = freeStat.getBlockSize();
        long availableBlocks = freeStat.getAvailableBlocks();
        // Available blocks count only the space the app may use, so this is at most the total
        // above.
        int storageFree = (int) (freeBlockSize * availableBlocks >> 20);

        // With null content the value stays null, and String.format writes it as the text "null".
        String base64Html = null;
        if (content != null) {
            try {
                // Base64.DEFAULT breaks lines every 76 characters; the URL encoding below escapes
                // those line breaks too.
                base64Html = new String(Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
                base64Html = URLEncoder.encode(base64Html, "UTF-8");
            } catch (Exception e) {
                // Any encoding failure makes the whole method return an empty string.
                return "";
            }
        }

        // The signed common parameters come first; feedback_id and cpu_frequency are fixed "0",
        // request_time is in seconds, and email, contact way and image link go in as given.
        String postParams = String.format(
                "%s&feedback_id=%s&cpu_core_num=%s&cpu_frequency=%s&memoryTotal=%s&memoryFree=%s&storageTotal=%s&storageFree=%s&request_time=%s&email=%s&contact_way=%s&content=%s&image_link=%s",
                ParamsSigner.sign(ParamsSigner.newBuilder()
                        .withParams(context, config.feedbackId, config.imageLink, config.contactInfo,
                                ParamsSigner.CommonParams.client_id, ParamsSigner.CommonParams.product_id,
                                ParamsSigner.CommonParams.version_code, ParamsSigner.CommonParams.version_name,
                                ParamsSigner.CommonParams.mode, ParamsSigner.CommonParams.manufacturer,
                                ParamsSigner.CommonParams.os, ParamsSigner.CommonParams.country_code,
                                ParamsSigner.CommonParams.locale)),
                "0", String.valueOf(cpuCores), "0", String.valueOf(memTotal),
                String.valueOf(memFree), String.valueOf(storageTotal), String.valueOf(storageFree),
                String.valueOf(System.currentTimeMillis() / 1000), email, contactWay, base64Html,
                imageLink);
        try {
            String signKey = CacheKeyHelper.getKey();
            // The plain string is transformed with the key, transformed again without one, then
            // URL-encoded; any failure gives an empty string.
            return URLEncoder.encode(IoUtils.transform(IoUtils.transform(postParams, signKey)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
