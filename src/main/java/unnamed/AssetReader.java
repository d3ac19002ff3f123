package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Files the browser reads and writes: bundled assets and page scripts, the download folder the
 * user chose, saved pages, file types by name and MIME type, and opening downloaded files.
 */
public final class AssetReader {
    private static final Map<String, String> MIME_BY_EXT = new HashMap<>();
    private static final Map<String, String> EXT_BY_MIME = new HashMap<>();

    static {
        String[] table = {
                "apk", "application/vnd.android.package-archive", "pdf", "application/pdf",
                "zip", "application/zip", "txt", "text/plain", "html", "text/html", "htm", "text/html",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "svg", "image/svg+xml",
                "mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm", "mkv", "video/x-matroska",
                "avi", "video/x-msvideo", "flv", "video/x-flv", "mov", "video/quicktime", "m3u8", "application/x-mpegurl",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
                "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr", "mid", "audio/midi",
        };
        for (int i = 0; i < table.length; i += 2) {
            MIME_BY_EXT.put(table[i], table[i + 1]);
            if (!EXT_BY_MIME.containsKey(table[i + 1])) {
                EXT_BY_MIME.put(table[i + 1], table[i]);
            }
        }
    }

    // ---- assets ----

    /** The asset's stream, or null when it is missing. */
    public static InputStream openAsset(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** The copy under files/ (a downloaded update) when there is one, otherwise the asset. */
    public static InputStream openLatest(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // Falls back to the shipped asset.
            }
        }
        return openAsset(context, name);
    }

    public static InputStream open(Context context, String name) {
        return openAsset(context, name);
    }

    /** The asset as UTF-8 text, or "" when it is missing. */
    public static String readAssetText(Context context, String name) {
        InputStream in = openAsset(context, name);
        if (in == null) {
            return "";
        }
        try {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String readAsset(Context context, String name) {
        return readAssetText(context, name);
    }

    /** The script that turns a page dark (or back to day), as a javascript: address. */
    public static String getNightModeUrl(Context context, boolean night) {
        ScriptModeLoader loader = ScriptModeLoader.getInstance(context);
        return "javascript:" + (night ? loader.nightModeScript : loader.dayModeScript);
    }

    // ---- files ----

    public static File toFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static String readFileToString(String path) {
        try {
            return new String(readAll(new FileInputStream(path)), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes the bytes to the path, replacing any file there. */
    public static boolean saveBytes(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static byte[] decodeBase64(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The image as PNG bytes, or null. */
    public static byte[] readBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Bytes the app's caches take, web view cache included. */
    public static long getCacheSize(Context context) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    // ---- download folder ----

    /** The shared storage root. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The default download folder: Download on the shared storage. */
    public static String getDownloadPath() {
        return new File(getRootDir(), Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public static String getDefaultDownloadPath() {
        return getDownloadPath();
    }

    public static String defaultDirectory() {
        return getDownloadPath();
    }

    /** The download folder on the device's own storage, used while a chosen SD card is away. */
    public static String getExternalDownloadPath() {
        return getDownloadPath();
    }

    /** The folder the user chose in the download settings, else the default one. */
    public static String getDownloadPath(Context context) {
        String path = PrefsHelper.getString(context, "sp_key_download_file_path", null);
        return TextUtils.isEmpty(path) ? getDownloadPath() : path;
    }

    public static String getDownloadDir(Context context) {
        return getDownloadPath(context);
    }

    public static String directory(Context context) {
        return getDownloadPath(context);
    }

    public static String from(Context context) {
        return getDownloadPath(context);
    }

    /** Makes sure the chosen download folder exists. */
    public static void init(Context context) {
        File dir = new File(getDownloadPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** A folder on shared or removable storage, where downloads may be written directly. */
    public static boolean isExternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith(getRootDir()) || path.startsWith("/storage/") || path.startsWith("/mnt/")
                || path.startsWith("/sdcard");
    }

    /** The folder of saved web pages, made when missing; null when it cannot be made. */
    public static String getSavedPageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "saved_pages");
        return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : null;
    }

    // ---- file types ----

    /** The extension after the last dot of the name, or null: "a.tar.gz" gives "gz". */
    public static String fileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int slash = fileName.lastIndexOf('/');
        String name = fileName.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1);
    }

    public static String getFileExtension(String fileName) {
        return fileExtension(fileName);
    }

    /** The MIME type for the file name's extension, or null when it is unknown. */
    public static String getMimeType(String fileName) {
        String ext = fileExtension(fileName);
        if (ext == null) {
            return null;
        }
        ext = ext.toLowerCase(Locale.US);
        String mime = MIME_BY_EXT.get(ext);
        return mime != null ? mime : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** The usual extension for a MIME type: "image/jpeg" gives "jpg"; unknown types give "bin". */
    public static String getExtensionForMime(String mimeType) {
        if (mimeType == null) {
            return "bin";
        }
        String mime = mimeType.trim().toLowerCase(Locale.US);
        String ext = EXT_BY_MIME.get(mime);
        if (ext == null) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        }
        return ext != null ? ext : "bin";
    }

    /** The kind of a MIME type for download stats: its part before the slash, "video" for "video/mp4". */
    public static String mimeLabel(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        int slash = mimeType.indexOf('/');
        return (slash > 0 ? mimeType.substring(0, slash) : mimeType).trim().toLowerCase(Locale.US);
    }

    private static boolean isOfType(String fileName, String prefix) {
        String mime = getMimeType(fileName);
        return mime != null && mime.startsWith(prefix);
    }

    public static boolean isApk(String fileName) {
        return "apk".equalsIgnoreCase(fileExtension(fileName));
    }

    public static boolean isVideo(String fileName) {
        return isOfType(fileName, "video/") || "m3u8".equalsIgnoreCase(fileExtension(fileName));
    }

    public static boolean isAudio(String fileName) {
        return isOfType(fileName, "audio/");
    }

    public static boolean isImage(String fileName) {
        return isOfType(fileName, "image/");
    }

    public static boolean isVideoFile(String fileName) {
        return isVideo(fileName);
    }

    public static boolean isAudioFile(String fileName) {
        return isAudio(fileName);
    }

    public static boolean isImageFile(String fileName) {
        return isImage(fileName);
    }

    /**
     * The download's name: from Content-Disposition or the address with the MIME type's
     * extension, else the address's last path segment, URL-decoded. Null without an address.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (TextUtils.isEmpty(name)) {
            String path = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            try {
                name = URLDecoder.decode(path, "UTF-8");
            } catch (Exception e) {
                name = path;
            }
        }
        return name;
    }

    // ---- icons and opening ----

    /** The icon of a downloaded file: an APK's app icon or an image's thumbnail; null otherwise. */
    public static Drawable loadDrawable(Context context, String path) {
        if (isApk(path)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            return app.loadIcon(pm);
        }
        return loadThumbnail(context, path);
    }

    /** A small picture of an image, video or APK file, or null. */
    public static Drawable loadThumbnail(Context context, String path) {
        Bitmap bitmap = null;
        try {
            if (isImage(path)) {
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 96, 96);
            } else if (isVideo(path)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else if (isApk(path)) {
                return loadDrawable(context, path);
            }
        } catch (RuntimeException | OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Opens a downloaded file in an app that shows its type; false when none can. */
    public static boolean openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = getMimeType(file.getName());
        intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return DeviceUtils.launchIntent(activity, intent);
    }

    /** Hands an address to the app that plays or shows its type, outside the browser. */
    public static boolean openUrl(Activity activity, String url, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        return DeviceUtils.launchIntent(activity, intent);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
