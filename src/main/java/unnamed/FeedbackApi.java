/*
 * Sends a feedback query: device and app details are collected into JSON, DES-encrypted,
 * Base64-encoded and POSTed from a TaskExecutor thread, and the JSON reply becomes a
 * FeedbackResult handed to the Callback on that same thread. A static busy flag admits one
 * submission at a time; a call made while another runs gets onResult(null) at once on the calling
 * thread. Failed parameter building or an unusable reply yields a result with errorMessage set and
 * finished true, while a usable reply leaves finished false and sets success only when both url
 * and title are non-empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackApi {
    public interface Callback {

        void onResult(FeedbackResult result);
    }
    /**
     * Input to submit; clientId must be non-empty or nothing is sent.
     */
    public static final class FeedbackRequest implements Serializable {

        public String channel;

        public String clientId;

        /**
         * Passed through FeedbackConfig.formatPid; -1 when the caller sets nothing.
         */
        public int pid = -1;
    }
    public static final class FeedbackResult implements Serializable {
        /**
         * True only on the two error paths in submit.
         */
        public boolean finished = false;

        // success or not
        public boolean success;

        // tip title
        public String title;

        // jump url
        public String url;

        public String errorMessage = null;
    }
    /**
     * Builds the plain JSON body, or returns null when clientId is empty or a JSONException
     * occurs. Channel, version code, language and MCC are left out when empty.
     */
    private static String buildParams(final Context context, final FeedbackRequest request) {
        String channel = request.channel;
        if (!TextUtils.isEmpty(channel)) {
            // Only a non-empty channel goes through ChannelEncoder.
            channel = ChannelEncoder.encode(channel);
        }
        String clientId = request.clientId;
        String pkgName = FeedbackConfig.getPackageName(context);
        String currentLanguage = currentLanguage();
        String currentCountry = currentCountry();
        // Language and country combine as lowercase language_country, e.g. "en" and "US" give
        // "en_us"; with no country only "en" is sent, and with no language the field is left out.
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = null;
        } else {
            if (!TextUtils.isEmpty(currentCountry)) {
                currentCountry = currentCountry.toLowerCase();
            }
            currentLanguage = currentLanguage.toLowerCase();
            if (!TextUtils.isEmpty(currentCountry)) {
                currentLanguage = currentLanguage + "_" + currentCountry;
            }
        }
        String versionStr = null;
        try {
            // Any failure, e.g. an unknown package name, leaves versionStr null so "vc" is
            // omitted.
            versionStr = String.valueOf(context.getPackageManager().getPackageInfo(pkgName, 0).versionCode);
        } catch (Exception e) {
            // ignore
        }
        String mcc = SimInfo.getMcc(context);
        // Divided by 1000 in float and truncated, e.g. 3999500 becomes 3999.
        long ramTotal = (long)(DeviceInfo.getMemoryTotal()/ 1000.0f);
        // Stays 0 when no WindowManager is available, and 0 is not sent.
        int screenWidth = 0;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }
        String localZone = "";
        TimeZone localTimeZone = TimeZone.getDefault();
        if (localTimeZone != null) {
            // Raw UTC offset in minutes without daylight saving, e.g. 19800000 ms gives "330";
            // sent as a string, empty if there is no time zone.
            localZone = String.valueOf(localTimeZone.getRawOffset() / 1000 / 60);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // client_id is required
            if (!TextUtils.isEmpty(clientId)) {
                jsonObject.put("client_id", clientId);
                if (!TextUtils.isEmpty(channel)) {
                    jsonObject.put("channel", channel);
                }
                if (!TextUtils.isEmpty(versionStr)) {
                    jsonObject.put("vc", versionStr);
                }
                if (!TextUtils.isEmpty(currentLanguage)) {
                    jsonObject.put("lang", currentLanguage);
                }
                jsonObject.put("pname", pkgName);
                jsonObject.put("pid", FeedbackConfig.formatPid(request.pid));
                jsonObject.put("os", android.os.Build.VERSION.SDK_INT);
                if (!TextUtils.isEmpty(mcc)) {
                    jsonObject.put("mccode", mcc);
                }
                if (screenWidth != 0) {
                    jsonObject.put("screen_width", screenWidth);
                }
                jsonObject.put("memory_total", ramTotal);
                if (android.os.Build.MANUFACTURER != null) {
                    jsonObject.put("manu_facturer", android.os.Build.MANUFACTURER);
                }
                if (android.os.Build.MODEL != null) {
                    jsonObject.put("model", android.os.Build.MODEL);
                }
                jsonObject.put("local_zone", localZone);
                jsonObject.put("time", System.currentTimeMillis());
                return jsonObject.toString();
            }
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }
    public static void submit(final Context context, final FeedbackApi.Callback callback, final FeedbackRequest request) {
        // A second submit while one is running is refused with a null result, not queued.
        if (busy) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        busy = true;
        // get executor and run
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.execute(new Runnable() {
            public final void run() {
                try {
                    FeedbackResult result = new FeedbackResult();
                    FeedbackConfig config = FeedbackConfig.getInstance(context);
                    String param = buildParams(context, request);
                    if (TextUtils.isEmpty(param)) {
                        result.errorMessage = "invalid params";
                        result.finished = true;
                        if (callback != null) {
                            callback.onResult(result);
                        }
                        return;
                    }
                    // The request body is the Base64 text of the DES cipher bytes, without line
                    // breaks.
                    param = Base64.encodeToString(encrypt(param, "YOUR_DES_KEY"), Base64.NO_WRAP);
                    // The target comes from FeedbackConfig's "url" entry, with a built-in default
                    // when it is not set.
                    String postUrl = config.get("url", "http://collector.example/v2/fb/ginfo");

                    boolean success = false;

                    byte[] responseBytes = post(postUrl, param.getBytes());
                    if (responseBytes != null) {
                        try {
                            JSONObject json = new JSONObject(new String(responseBytes));
                            // Only error_code 0 counts; a missing key, non-JSON body or bad Base64
                            // throws into the catch below and is treated as an invalid reply.
                            if (json.getInt("error_code") == 0) {
                                result.url = json.getJSONObject("data").getString("url");
                                result.title = json.getJSONObject("data").getString("title");
                                // The title arrives Base64-encoded and is decoded as UTF-8 text.
                                result.title = new String(Base64.decode(result.title, Base64.NO_WRAP), "utf-8");

                                // check
                                Uri uri = Uri.parse(result.url);
                                if (!TextUtils.isEmpty(result.url) && !TextUtils.isEmpty(result.title)) {
                                    result.success = true;
                                }
                                // Reached even when url or title is empty, so the callback then
                                // gets success false with no errorMessage.
                                success = true;
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    if (!success) {
                        result.errorMessage = "repsone is invalid";
                        result.finished = true;
                        if (callback != null) {
                            callback.onResult(result);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } finally {
                    // Runs on every exit of the worker, including both early error returns, so the
                    // next submit is accepted.
                    busy = false;
                }
            }
        });
    }
    private static boolean busy;
    /**
     * The DES key is built from the given string's bytes, and the "DES" cipher uses the provider's
     * default mode and padding; any failure returns null.
     */
    public static byte[] encrypt(final String source, String key) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            DESKeySpec dESKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dESKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(1, secretKey, secureRandom);
            return cipher.doFinal(source.getBytes());
        } catch (Throwable throwable) {
            // ignore
        }
        return null;
    }
    private static String currentLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
    /**
     * POSTs the bytes with 20 second connect and read timeouts and a fixed-length body; returns
     * the full response only for HTTP 200, and null for any other status or any thrown error.
     */
    private static byte[] post(final String url, final byte[] bytes) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        OutputStream outputStream = null;

        try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            if (connection.getResponseCode() == 200) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                inputStream = connection.getInputStream();
                while (true) {
                    // read returns -1 at end of stream; a count of 0 writes nothing and the loop
                    // keeps reading.
                    int count = inputStream.read(data);
                    if (count < 0) {
                        break;
                    }
                    if (count > 0) {
                        byteArrayOutputStream.write(data, 0, count);
                    }
                }
                // success
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Throwable throwable) {
            // ignore

        } finally {
            // Streams are closed here on every path, whether or not they were opened.
            StreamUtils.closeOutput(outputStream);
            StreamUtils.closeOutput(byteArrayOutputStream);
            StreamUtils.closeInput(inputStream);
        }

        return null;
    }
    /**
     * Like currentLanguage, returns null instead of throwing.
     */
    private static String currentCountry() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
