/*
 * Maps a fixed list of remote image and audio URLs to files under the "millionaire/" assets
 * folder, so a WebView request for one of them can be answered locally. The map is built once in
 * the constructor of a lazily created singleton. interceptRequest looks a URL up and opens the
 * matching asset.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves known remote resources from bundled assets.
 */
public class ResourcePreloader {

    private static volatile ResourcePreloader instance;

    /**
     * Lookup keys: a request must match one of these strings exactly, including the scheme and
     * with no query string.
     */
    private String[] resourceUrls = new String[]{
            "https://img.app.example/imageView/millionaire/images/top-pop-bg.jpg",
            "https://img.app.example/imageView/millionaire/images/await-logo.png",
            "https://img.app.example/imageView/millionaire/images/await-single-challenge1.png",
            "https://img.app.example/imageView/millionaire/images/default-await-bg.jpg",
            "https://img.app.example/imageView/millionaire/images/team-battle.png",
            "https://img.app.example/imageView/millionaire/images/set-question.png",
            "https://static.app.example/201803281952051c52ffc800.png",
            "https://img.app.example/imageView/millionaire/images/tip-fail.png",
            "https://img.app.example/imageView/millionaire/images/await-invite-entry.png",
            "https://img.app.example/imageView/millionaire/images/default-bg2.jpg",
            "https://img.app.example/imageView/millionaire/images/await-invite-btn-en.png",
            "https://static.app.example/countDown10-before.mp3",
            "https://static.app.example/countDown10-after.mp3",
            "https://static.app.example/20180314200629b0edee0942.ogg",
            "https://static.app.example/5s-countdown.mp3",
            "https://static.app.example/20180313173916879991205a.mp3",
            "https://static.app.example/2018031317404850dad39593.mp3",
            "https://static.app.example/201803131742354229751a36.mp3",
            "https://img.app.example/imageView/millionaire/images/await-invite-btn.png",
            "https://img.app.example/imageView/millionaire/images/await-checkin.png",
            "https://img.app.example/imageView/millionaire/images/network-tip-content-en.png",
            "https://img.app.example/imageView/millionaire/images/task-supa.png",
            "https://img.app.example/imageView/millionaire/images/elephantGod-entry-bg-en.png",
            "https://img.app.example/imageView/millionaire/images/elephantGod-entry-btn-en.png"
    };

    /**
     * Maps each URL to its entry; filled by buildResourceMap and read by interceptRequest.
     */
    public Map<String, ResourceEntry> resourceMap = new HashMap<>();

    /**
     * Double-checked locking on the volatile field means the map is built only once.
     */
    public static ResourcePreloader getInstance() {
        if (instance == null) {
            synchronized (ResourcePreloader.class) {
                if (instance == null) {
                    instance = new ResourcePreloader();
                }
            }
        }

        return instance;
    }

    private ResourcePreloader() {
        buildResourceMap();
    }

    private void buildResourceMap() {
        System.currentTimeMillis();

        for (int i = 0; i < resourceUrls.length; ++i) {
            String url = resourceUrls[i];
            // The asset name is the last path segment; for example, a URL ending in
            // /await-logo.png maps to millionaire/await-logo.png.
            int index = url.lastIndexOf("/");
            String name = url.substring(index + 1);

            ResourceEntry entry = new ResourceEntry();
            // The MIME type follows the first extension found, in the order png, mp3, ogg, jpg,
            // ico; a name with none of them keeps a null type.
            if (name.contains(".png")) {
                entry.mimeType = "image/png";
            } else if (name.contains(".mp3")) {
                entry.mimeType = "audio/x-mpeg";
            } else if (name.contains(".ogg")) {
                entry.mimeType = "audio/ogg";
            } else if (name.contains(".jpg")) {
                entry.mimeType = "image/jpeg";
            } else if (name.contains(".ico")) {
                entry.mimeType = "image/x-icon";
            }

            String path = "millionaire/" + name;
            entry.assetPath = path;

            resourceMap.put(url, entry);
        }

        System.currentTimeMillis();
    }

    /**
     * Records where one URL is served from: its path in the assets and its MIME type.
     */
    public final class ResourceEntry {
        public String assetPath;
        public String mimeType;
    }

    public final WebResourceResponse interceptRequest(Context context, String url) {
        ResourceEntry entry = resourceMap.get(url);
        // A null result tells the caller this URL is not bundled.
        if (entry == null) {
            return null;
        }

        InputStream stream = null;
        // If the asset cannot be opened, the exception is swallowed and the response is still
        // built, with a null stream.
        try {
            String path = entry.assetPath;
            stream = context.getApplicationContext().getAssets().open(path);
        } catch (Exception e) {
        }

        // Every response declares utf-8 as its encoding, including binary images and audio.
        return new WebResourceResponse(entry.mimeType, "utf-8", stream);
    }
}
