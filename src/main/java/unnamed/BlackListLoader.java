/*
 * Fills a shared static list with the trimmed, lowercased lines of an asset, reading them on a
 * background thread. The first getInstance call starts the load only when the list is still empty,
 * no load is marked as running, and the mining-block setting in BrowserCommonPrefs is on; later
 * getInstance calls return the same object and start nothing.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlackListLoader {
    /**
     * Static and filled from the loader thread, so readers may see it empty or partly filled until
     * loading turns false.
     */
    public static List<String> blackList = new ArrayList<>();

    /**
     * 加载黑名单状态
     */
    public boolean loading = false;
    private static BlackListLoader instance;
    /**
     * Captured once at class load; later changes to the default locale do not affect lowercasing.
     */
    private static Locale locale = Locale.getDefault();
    private Context appContext;

    private BlackListLoader(Context context) {
        appContext = context.getApplicationContext();
        if (blackList.isEmpty() && !loading && BrowserCommonPrefs.getInstance(appContext)
                .isMiningBlockEnabled()) {
            loadBlackList();
        }
    }

    public static BlackListLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (BlackListLoader.class) {
                if (instance == null) {
                    instance = new BlackListLoader(context);
                }
            }
        }
        return instance;
    }


    public final synchronized void loadBlackList() {
        // Set before the thread starts, so the flag is already true when this method returns.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = AssetReader.open(appContext, "mining_black_list.db");
                if (is == null) {
                    loading = false;
                    return;
                }
                BufferedReader br = null;
                InputStreamReader inputstreamreader = null;
                try {
                    inputstreamreader = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(inputstreamreader);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // Nothing here clears the list, so each call appends every line again; a
                        // blank line is stored as an empty string.
                        blackList.add(line.trim().toLowerCase(locale));
                    }
                    inputstreamreader.close();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    loading = false;
                    IoUtils.closeQuietly(is);
                }
            }
        }).start();
    }
}
