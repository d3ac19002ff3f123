package unnamed;

import android.content.Context;

/**
 * Signs request parameters: the parameters are followed by "&sign=" and the MD5 of the
 * parameters and a shared secret. The replacement server checks requests with verify.
 */
public final class SignatureProvider {
    private static final String SECRET = "ellalor.sign";
    private static final SignatureProvider INSTANCE = new SignatureProvider();

    public static SignatureProvider getInstance() {
        return INSTANCE;
    }

    /**
     * "client_id=..&pkg=..&ts=..[&extra]&sign=..", for the weather queries.
     */
    public String sign(Context context, String clientId, String extra) {
        return signed("client_id=" + nonNull(clientId) + "&pkg=" + context.getPackageName() + "&ts=" + System.currentTimeMillis(), extra);
    }

    /**
     * "uid=..&channel_id=..&pkg=..&ts=..[&extra]&sign=..", for the sign-in requests.
     */
    public String sign(Context context, String uid, String channelId, String extra) {
        return signed("uid=" + nonNull(uid) + "&channel_id=" + nonNull(channelId) + "&pkg=" + context.getPackageName()
                + "&ts=" + System.currentTimeMillis(), extra);
    }

    /**
     * True when the query's signed part, from its client_id or uid parameter up to "&sign=",
     * matches the sign value; the query may hold other parameters before that part.
     */
    public boolean verify(String query) {
        int at = query.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        String head = "&" + query.substring(0, at);
        String sign = query.substring(at + 6);
        for (int from = head.indexOf('&'); from >= 0; from = head.indexOf('&', from + 1)) {
            if ((head.startsWith("&client_id=", from) || head.startsWith("&uid=", from))
                    && sign.equals(CipherUtils.md5(head.substring(from + 1) + SECRET))) {
                return true;
            }
        }
        return false;
    }

    private static String signed(String params, String extra) {
        if (extra != null && !extra.isEmpty()) {
            params += "&" + extra;
        }
        return params + "&sign=" + CipherUtils.md5(params + SECRET);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
