package unnamed;

import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * Toasts, dialogs, sizes and clipboard helpers shared by the browser screens; the size and dialog
 * helpers come from DisplayUtils.
 */
public class ToastUtils extends DisplayUtils {

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Runs the task on the shared pool rather than the serial executor. */
    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void show(AsyncTask task) {
        execute(task);
    }

    public static void cancel(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Stops a pending ad request. The ad loader is an outside service's stand-in that answers at
     * once and keeps nothing open, so there is nothing left to release.
     */
    public static void cancelLoad(AdLoader loader) {
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Width of the window the app draws in. */
    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenWidth(context);
        }
        return wm.getCurrentWindowMetrics().getBounds().width();
    }

    /** Short side over long side, so 1 means square and smaller means longer. */
    public static float getScrollRatio(int width, int height) {
        int max = Math.max(width, height);
        return max <= 0 ? 0f : (float) Math.min(width, height) / max;
    }

    /** Measures and lays out a view that is not attached yet at exactly the given size. */
    public static void layoutView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public static ClipData getPrimaryClip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm == null ? null : cm.getPrimaryClip();
    }

    /** Text of the first clip item, or "" when there is none. */
    public static String getClipText(ClipData clip) {
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static String getClipboardText(Context context) {
        return getClipText(getPrimaryClip(context));
    }

    public static String nonNullString(String text) {
        return text == null ? "" : text;
    }

    /** Favicons are shown square: a non-square bitmap is cropped around its centre. */
    public static Bitmap prepareIcon(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int size = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
    }

    /** The bitmap's average color and a deeper shade of it (value scaled by 0.8). */
    public static int[] getBitmapColors(Bitmap bitmap) {
        int color = averageColor(bitmap);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return new int[]{color, Color.HSVToColor(hsv)};
    }

    /** Whether an active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the user granted this app usage access. */
    public static boolean hasUsagePermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
        }
    }
}
