/*
 * Shows the app's icon as a 48dp system-overlay bubble; tapping it removes the bubble and opens
 * InviteFriendActivity. show and dismiss share the static bubble field. show does nothing while a
 * bubble exists. dismiss removes the view through the window manager and clears the field, so the
 * next show can add a new bubble.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.ellalor.credit.invite.ui.InviteFriendActivity;

/**
 * The bubble left on screen after an invite share: the app's icon floating over the app the user
 * shared into. Tapping it removes it and brings the invite page back. One bubble at a time.
 */
public final class FloatWindow {
    /**
     * The view now added to the window manager, or null when none is shown.
     */
    private static View bubble;

    public static void show(final Context context) {
        if (bubble != null) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ImageView view = new ImageView(context);
        view.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first clears bubble, so a later show can add a fresh one even while
                // the invite page is open.
                dismiss(context);
                Intent intent = new Intent(context, InviteFriendActivity.class);
                // NEW_TASK lets a non-activity context start the screen; REORDER_TO_FRONT brings
                // an existing invite page forward instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        });
        int size = (int) SmsUtils.dpToPx(48);
        // On API 26 and up overlays must use TYPE_APPLICATION_OVERLAY rather than TYPE_PHONE.
        // NOT_FOCUSABLE keeps key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(view, params);
        bubble = view;
    }

    public static void dismiss(Context context) {
        if (bubble != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(bubble);
            bubble = null;
        }
    }
}
