/*
 * Static helpers for screen metrics and dp conversion, orientation and size checks, and toasts and
 * dialogs that cope with the wrong thread or a dead activity. It also has small profile text
 * helpers, a photo directory, and a sampled average bitmap color with a darkness test. Most
 * methods read fresh values from the Context's resources on each call; only getTenDpPixels keeps a
 * cached density.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.selvivo.browser.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 屏幕相关工具类
 */
public class DisplayUtils {

    private static int screenWidth;  //屏幕宽度
    private static int screenHeight;  //屏幕高度

    /**
     * Cached on first use by getTenDpPixels and not refreshed afterwards, even if the display
     * density changes.
     */
    private static float density;

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        // Each call re-reads the display metrics and also stores the result in screenWidth.
        return screenWidth = outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return screenHeight = outMetrics.heightPixels;
    }

    /** 获取10dp的像素值*/
    public static int getTenDpPixels(Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 rounds to the nearest pixel: density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (10f * density + 0.5f);
    }

    /**
     * 判断是否相同日期,即通过时间戳判断是否属于同一天
     *
     * @param source 比较的源时间
     * @param target 比较的目标时间
     * @return true表示相同日期，false表示不同日期
     */
    public static boolean isSameDay(long source, long target) {

        // Calendar.getInstance uses the device's default time zone, so whether two timestamps
        // share a day depends on that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(source);
        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH);
        int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(target);

        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

        return oldYear == yearNow && oldMonth == monthNow && oldDay == dayNow;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds half up for positive values: 3dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp2px, dip2px and dipToPx all delegate to dpToPx and give identical results.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Height of the system status bar, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Phones are screens whose smallest side is under 600dp. */
    public static boolean isPhoneLayout(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Called before super.onCreate: the activity draws its own title. */
    public static void setupActivity(Activity activity) {
        // requestWindowFeature has to run before any content is added to the window.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows a toast; from a background thread it is posted to the main thread. */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        // A null context, or null or empty text, shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts are built on a looper thread. Off the main thread the toast is posted instead, so
        // it appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    /**
     * Shows the dialog unless its activity is finishing or destroyed; returns whether it was
     * shown.
     */
    public static boolean showDialog(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        Context context = dialog.getContext();
        // A dialog's context may wrap its activity, so ContextWrapper layers are peeled off until
        // an Activity or a plain context remains.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Contexts that are not activities skip this check and go straight to show.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Same as showDialog, with the result discarded.
     */
    public static void show(Dialog dialog) {
        showDialog(dialog);
    }

    /** Dismisses a showing dialog; a window already gone is ignored. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }

    /**
     * dismiss and dismissSafely both delegate to dismissDialog.
     */
    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissSafely(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** Gender 1 is male, 2 female, anything else undisclosed. */
    public static int genderText(int gender) {
        return gender == 1 ? R.string.gender_male : gender == 2 ? R.string.gender_female : R.string.gender_secrecy;
    }

    /** Hobbies are kept as one text, separated by semicolons. */
    public static String joinHobbies(List<String> hobbies) {
        // An empty list gives an empty string.
        return TextUtils.join(";", hobbies);
    }

    /** Directory for camera captures, created if needed. */
    public static File photoDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead. The result of mkdirs is not checked.
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        dir.mkdirs();
        return dir;
    }

    /** Average opaque color of the bitmap, and 1 when it is dark (else 0). */
    public static int[] getBitmapInfo(Bitmap bitmap) {
        int color = averageColor(bitmap);
        return new int[]{color, isDark(color) ? 1 : 0};
    }

    /**
     * Samples roughly a 16 by 16 grid instead of every pixel: a 100x50 bitmap steps by 6 and 3,
     * visiting 17 columns and 17 rows. Pixels with alpha below 128 are skipped, and if none remain
     * the result is white.
     */
    static int averageColor(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int stepX = Math.max(1, w / 16), stepY = Math.max(1, h / 16);
        long r = 0, g = 0, b = 0, sampleCount = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                sampleCount++;
            }
        }
        if (sampleCount == 0) {
            return Color.WHITE;
        }
        return Color.rgb((int) (r / sampleCount), (int) (g / sampleCount), (int) (b / sampleCount));
    }

    /** Perceived brightness under half counts as dark. */
    static boolean isDark(int color) {
        // Uses the standard luma weights per thousand: pure red gives 255 * 299 / 1000 = 76, which
        // counts as dark.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
    }
}
