package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the URL-check service (url_config.prop {@code url.check.url}): GET ?url=... answers
 * with the page's grade as a number (1 safe, 2 malicious, 3 phishing). No address, a failed call
 * or an unreadable answer give 0 (unknown), which leaves the address bar as it is.
 */
public final class CheckAddressDataManager {
    final Context context;
    public boolean debug;
    public Handler handler;
    public Object callback;

    public CheckAddressDataManager(Context context) {
        this.context = context;
    }

    public int check(String pageUrl) {
        String base = UrlConfig.getInstance(context).get("url.check.url", "");
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(pageUrl)) {
            return 0;
        }
        HttpURLConnection conn = null;
        try {
            String query = Uri.parse(base).buildUpon().appendQueryParameter("url", pageUrl).build().toString();
            conn = (HttpURLConnection) new URL(query).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return 0;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            int grade = Integer.parseInt(out.toString("UTF-8").trim());
            return grade >= 1 && grade <= 3 ? grade : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
