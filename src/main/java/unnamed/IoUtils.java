package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.Closeable;

/**
 * Stream closing, process names, installed apps, opening links and the feedback request cipher.
 */
public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** Name of the process this code runs in, such as "<package>:core". */
    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static String getCurrentProcessName() {
        return getProcessName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the link in this browser, or in any app that takes it when that fails. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Inner layer of the feedback body: the text XORed with the key, then Base64. */
    public static String transform(String text, String key) {
        return CipherUtils.encrypt(text, key);
    }

    /** Outer layer of the feedback body: plain Base64. */
    public static String transform(String text) {
        return CipherUtils.encode(text);
    }
}
