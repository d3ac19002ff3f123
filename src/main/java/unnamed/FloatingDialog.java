/*
 * Full-screen overlay window that hosts a view made by a PermissionGuide.Builder and dims what
 * lies behind it. show() adds the view to the WindowManager and registers two receivers: one for
 * the system's close-dialogs broadcast, and the HomeWatcher's, which is registered only after the
 * add succeeds. The back key, a click routed to onClick, or the close-dialogs broadcast calls
 * dismiss(), which removes the view; onDetachedFromWindow then unregisters both receivers and
 * clears the watcher's listener. isShowing makes a repeated show or dismiss return without acting.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvivo.browser.newsfeed.usage.PermissionGuide;

@SuppressLint("ViewConstructor")
public final class FloatingDialog extends FrameLayout implements View.OnClickListener, HomeWatcher.Listener {
    private boolean isShowing;
    private HomeWatcher overlayHelper;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dismiss();
        }
    };

    public FloatingDialog(Context context, PermissionGuide.Builder builder) {
        super(context);
        this.addView(builder.build(this.getContext(), this));
        this.overlayHelper = new HomeWatcher(context);
        this.overlayHelper.listener = this;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.dimAmount = 0.6F;
        this.layoutParams.buttonBrightness = 0.6F;
        this.layoutParams.format = -3;
        this.layoutParams.gravity = 17;
        this.layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        // Window type and flags vary with API level: API 16 and later keep the base flags and set
        // system UI visibility on the view instead, while older releases use a different flag
        // value.
        this.layoutParams.type = Build.VERSION.SDK_INT >= 19 ? 2005 : 2010;
        int flags = 16777248;
        if (Build.VERSION.SDK_INT >= 16) {
            this.setSystemUiVisibility(1280);
        } else {
            flags = 16846624;
        }
        this.layoutParams.flags = flags;
        // Making the view focusable in touch mode lets it hold focus and so receive the key events
        // the listener below handles.
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 4 dismisses on both its down and up events; the second call finds
                // isShowing false and returns. Returning false leaves the event unconsumed.
                if (event.getKeyCode() == 0x4) {
                    FloatingDialog.this.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering throws if the receiver was never registered or is already gone; that
        // exception is swallowed.
        try {
            this.getContext().unregisterReceiver(this.closeDialogReceiver);
        } catch (Exception localException) {
        }
        HomeWatcher watcher = this.overlayHelper;
        // Only unregisters what show() registered, then resets the flag so a later detach skips
        // it.
        if (watcher.receiver != null && watcher.registered) {
            watcher.context.unregisterReceiver(watcher.receiver);
            watcher.registered = false;
        }
        this.overlayHelper.listener = null;
    }

    public final boolean show() {
        boolean showed;
        if (this.isShowing) {
            showed = false;
        } else {
            this.isShowing = true;
            final IntentFilter closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            try {
                this.getContext().registerReceiver(this.closeDialogReceiver, closeDialogsFilter);
            } catch (Exception localException) {
            }
            try {
                // If addView throws, the close-dialogs receiver registered just above is removed
                // again and false is returned.
                this.windowManager.addView(this, this.layoutParams);
                HomeWatcher watcher = this.overlayHelper;
                // The watcher's receiver is registered only once the window exists, and its flag
                // records that for onDetachedFromWindow.
                if (watcher.receiver != null) {
                    watcher.registered = true;
                    watcher.context.registerReceiver(watcher.receiver, watcher.filter);
                }
                showed = true;
            } catch (Exception localException) {
                try {
                    this.getContext().unregisterReceiver(this.closeDialogReceiver);
                } catch (Exception ignored) {
                }
                showed = false;
            }
        }
        return showed;
    }

    public final void dismiss() {
        if (!this.isShowing) {
            return;
        }
        this.isShowing = false;
        try {
            // Removing the view detaches it, which runs onDetachedFromWindow and its receiver
            // cleanup; failures here are ignored.
            this.windowManager.removeView(this);
        } catch (Exception localException) {
        }
    }

    @Override
    public final void onClick(View v) {
        // Any click handled here closes the dialog.
        dismiss();
    }
}
