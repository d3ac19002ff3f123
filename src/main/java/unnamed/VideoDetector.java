package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The sites whose videos the browser offers to download, from v_r_i.dat (the cloud copy in the
 * files directory, else the bundled asset). Each line is "host stage": stage 1 looks for videos when
 * the page title arrives, 2 when the page has loaded, 0 at both.
 */
public final class VideoDetector {
    public static VideoDetector instance;
    final Map<String, Integer> sites = new HashMap<>();

    public VideoDetector(Context context) {
        String text = null;
        try {
            File file = new File(context.getFilesDir(), "v_r_i.dat");
            InputStream in = file.exists() ? new FileInputStream(file) : AssetReader.openAsset(context, "v_r_i.dat");
            text = StreamUtils.readFully(in, "utf-8");
        } catch (Exception ignore) {
        }
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !parts[0].startsWith("#")) {
                try {
                    sites.put(parts[0].toLowerCase(Locale.US), Integer.parseInt(parts[1]));
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    public static synchronized VideoDetector getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDetector(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether url's host, or a domain above it, is listed for this stage. */
    public boolean isVideoSite(String url, int stage) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        while (!TextUtils.isEmpty(host)) {
            Integer listed = sites.get(host.toLowerCase(Locale.US));
            if (listed != null) {
                return listed == 0 || listed == stage;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
