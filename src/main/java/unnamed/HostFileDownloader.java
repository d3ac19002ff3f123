package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad-block hosts list into the private file hosts.txt. The list is written to a
 * temporary file first, so a failed download leaves the previous list in place.
 */
public final class HostFileDownloader {
    private final Context context;

    public HostFileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True when the list was fetched (HTTP 200, not empty) and saved. Runs on the caller's thread. */
    public boolean download(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File target = new File(context.getFilesDir(), "hosts.txt");
        File temp = new File(context.getFilesDir(), "hosts.txt.tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.close();
            out = null;
            return total > 0 && temp.renameTo(target);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }
}
