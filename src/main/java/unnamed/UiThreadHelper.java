package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

/**
 * Small UI-thread helpers of the locker screens.
 */
public final class UiThreadHelper {
    /**
     * Runs the task now when on the main thread, else posts it to the view.
     */
    public static void runOnUi(View view, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            view.post(task);
        }
    }

    /**
     * Measures the view at its wanted size, so its measured size can be read before layout.
     */
    public static void prepareView(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
    }

    public static void setup(View view) {
        prepareView(view);
    }

    /**
     * Shows the dialog unless it is showing or its activity is finishing.
     */
    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing(dialog.getContext())) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing; a window already gone is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
