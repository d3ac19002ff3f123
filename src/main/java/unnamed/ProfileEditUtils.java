package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile editing helpers: keyboard height memory, photo directories and the semicolon separated
 * hobby list. Conversions come from DisplayUtils.
 */
public class ProfileEditUtils extends DisplayUtils {

    private static final String KEY_KEYBOARD_HEIGHT = "account_keyboard_height";

    /** Last measured soft keyboard height in pixels, 0 when never measured. */
    public static int getKeyboardHeight(Context context) {
        return PrefsHelper.getInt(context, KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void saveKeyboardHeight(Context context, int height) {
        PrefsHelper.putInt(context, KEY_KEYBOARD_HEIGHT, height);
    }

    /** Cache directory for camera captures, created if needed. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** Directory where cropped photos are saved. */
    public static File getImageDir(Context context) {
        return photoDir(context);
    }

    /**
     * Splits text on semicolons (ASCII or full width), trimming entries and dropping empty ones;
     * null when no entry remains.
     */
    public static ArrayList<String> parseList(String text) {
        if (text == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String part : text.split("[;\uff1b]")) {
            String item = part.trim();
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list.isEmpty() ? null : list;
    }

    public static String joinList(List<String> list) {
        return TextUtils.join(";", list);
    }
}
