package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * A request of the lock-screen content protocol. The subclass builds the body (usually from
 * createBaseInfo and its module id); execute sends it by POST to the subclass's server url with
 * every byte XOR-ed with its key, and answers the reply, XOR-ed back with the same key, as text.
 */
public abstract class LockerRequestBase {
    protected final Context requestContext;
    public final String name;
    /** The scene the request is made for; 0 unless the caller sets one. */
    public int sceneId;

    public LockerRequestBase(final Context context, final String name) {
        this.requestContext = context.getApplicationContext();
        this.name = name;
    }

    public abstract String getServerUrl();

    public abstract byte getXORKey();

    public abstract String getToken(Context context);

    protected abstract boolean isPad();

    public abstract byte[] getSignatureHash();

    public abstract String getChannelId(Context context);

    public abstract String getClientId(Context context);

    public abstract String getOldClientId();

    public abstract String getFakeIp();

    public abstract List<String> getTags(Context context);

    /** Whether the request asks for priority handling. */
    public abstract boolean uploadPri();

    /** Puts the body into the params; false when the request cannot be made. */
    public abstract boolean buildRequest(RequestParams requestParams);

    /**
     * The device and app facts every request carries: ids, channel, token, tags, tablet flag,
     * priority, signature (hex), package and locale.
     */
    protected JSONObject createBaseInfo(final RequestParams requestParams) {
        JSONObject info = new JSONObject();
        try {
            info.put("request", requestParams.requestName);
            info.put("client_id", getClientId(requestContext));
            info.put("old_client_id", getOldClientId());
            info.put("channel_id", getChannelId(requestContext));
            info.put("token", getToken(requestContext));
            info.put("fake_ip", getFakeIp());
            List<String> tags = getTags(requestContext);
            info.put("tags", tags == null ? new JSONArray() : new JSONArray(tags));
            info.put("pad", isPad());
            info.put("pri", uploadPri());
            info.put("sign", toHex(getSignatureHash()));
            info.put("pkg", requestContext.getPackageName());
            info.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /** Sends the request and answers the deciphered reply. */
    public String execute() throws IOException {
        RequestParams params = new RequestParams();
        params.requestName = name;
        if (!buildRequest(params) || params.getRequestData() == null) {
            throw new IOException(name + ": no request body");
        }
        String serverUrl = getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IOException(name + ": no server url");
        }
        byte key = getXORKey();
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(xor(params.getRequestData(), key));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(name + ": HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(xor(readAll(in), key), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Each byte XOR-ed with the key; applying it twice gives the input back. */
    public static byte[] xor(final byte[] data, final byte key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }

    static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String toHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
