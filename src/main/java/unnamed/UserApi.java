/*
 * Sends the signed-in user's account requests. Each public method fills a RequestForm, always
 * adding a timestamp field, and hands it to post. post sends a type-17 request to the server URL
 * plus the path, with AuthInterceptor attached. Each request has its own BaseParser subclass that
 * turns the reply into the value given to the callback. The overrides read the inherited response
 * object, not their body argument.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import org.ellalor.account.core.model.User;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's requests to the account server, with the account cookie: user/getinfo
 * gives the User, user/update saves changed profile fields, user/upload stores a picture and
 * gives {"upic": its url}.
 */
public class UserApi {
    public final Context context;

    public UserApi(Context context) {
        // Uses the application context when there is one and falls back to the given context when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void fetchUser(NetRequestCallback<?> callback) {
        post("user/getinfo", new RequestForm.Builder().add("timestamp", now()).build(), new BaseParser<User>(context) {
            @Override
            protected Object parseData(String body) {
                // A null response gives null; otherwise the data object becomes a User through
                // fromJson with its flag set to true.
                return response == null ? null : User.fromJson(response.optJSONObject("data"), true);
            }
        }, callback);
    }

    /**
     * fields as from User.buildUpdateParams. The server answers error 2 when a value is too long.
     */
    public void updateProfile(Map<String, String> fields, NetRequestCallback<?> callback) {
        RequestForm.Builder form = new RequestForm.Builder();
        // Fields are added in map iteration order, and timestamp is added after them.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        // parseData is not overridden here, so BaseParser's own handling applies.
        post("user/update", form.add("timestamp", now()).build(), new BaseParser<Object>(context) {
        }, callback);
    }

    /**
     * Uploads file as the header ("hpic") or background ("bpic") picture, base64 in field pic.
     */
    public void uploadAvatar(File file, String type, NetRequestCallback<?> callback) throws IOException {
        // The whole file is held in memory and then encoded with NO_WRAP, so the form value has no
        // line breaks.
        String pic = Base64.encodeToString(readAll(file), Base64.NO_WRAP);
        post("user/upload", new RequestForm.Builder().add("type", type).add("pic", pic).add("timestamp", now()).build(),
                new BaseParser<Map<String, Object>>(context) {
                    @Override
                    protected Object parseData(String body) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        // A reply without data gives null rather than an empty map.
                        if (data == null) {
                            return null;
                        }
                        Map<String, Object> map = new HashMap<>();
                        // optString yields an empty string when upic is absent.
                        map.put("upic", data.optString("upic"));
                        return map;
                    }
                }, callback);
    }

    void post(String path, FormHttpBody form, NetDataParser<?> parser, NetRequestCallback<?> callback) {
        // The path is appended to the server URL as it is, so that URL must already end with the
        // separator, e.g. a trailing slash.
        NetClient.with(context).newRequestBuilder()
                .url(ShareConfig.of(context).getServerUrl() + path)
                .requestType(17)
                .body(form)
                .interceptor(new AuthInterceptor(context))
                .parser(parser)
                .callback(callback)
                .build().execute();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Copies chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }
}
