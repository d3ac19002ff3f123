/*
 * Base for title-less dialogs that span the screen width over a transparent window and start out
 * not cancelable, logging each show, dismiss, cancel, back and home press under the subclass's
 * getType(). Static fields shared by every instance record the most recently shown dialog and a
 * showing flag, so other code can query or dismiss it without a reference. A home-key receiver is
 * created and registered on each show and unregistered on dismiss, when the per-dialog dismiss and
 * cancel listener lists are also emptied. Subclasses supply the layout, the type and initViews,
 * which runs after the content view is set.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public abstract class BaseDialog extends Dialog implements HomeKeyReceiver.HomeKeyListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        View.OnClickListener {

    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Most recently shown BaseDialog; onDismiss clears it only if it still points at the dismissed
     * dialog, so dismissing an older one leaves a newer one in place.
     */
    private static Dialog currentDialog;
    private static boolean showing;
    protected Activity activity;
    private ArrayList<DialogInterface.OnDismissListener> dismissListeners =
            new ArrayList<DialogInterface.OnDismissListener>();
    private ArrayList<DialogInterface.OnCancelListener> cancelListeners =
            new ArrayList<DialogInterface.OnCancelListener>();
    private ArrayList<Object> backListeners = new ArrayList<Object>();
    /**
     * When true, the next dismissal leaves the static showing flag set; onDismiss always resets
     * this back to false afterwards.
     */
    private boolean suppressReset;
    private boolean cancelable = true;
    protected boolean statsEnabled;

    public static boolean isDialogShowing() {
        return showing;
    }

    public static void dismissCurrent() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.statsEnabled = GuideConfig.getInstance().isStatsEnabled();
    }

    @Override
    public void show() {
        super.show();
        showing = true;
        currentDialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        Window window = getWindow();
        if (window != null) {
            // Fully transparent window background, so only the layout's own drawing is visible
            // around its content.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        setCanceledOnTouchOutside(false);
        // With cancelable false, the framework back handling reached from onBackPressed does not
        // close the dialog, so a back press only logs on_back.
        setCancelable(false);

        setOnDismissListener(this);
        setOnShowListener(this);
        setOnCancelListener(this);

        initViews();
    }

    public abstract void initViews();

    @Override
    public final void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!suppressReset) {
            showing = false;
        }
        suppressReset = false;
        if (currentDialog == this) {
            currentDialog = null;
        }
        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            listener.onDismiss(BaseDialog.this);
        }
        EventTracker.trackEvent(getType(), "dismiss");

        if (homeKeyReceiver != null) {
            homeKeyReceiver.unregister();
        }

        // Registrations are dropped after each dismissal and do not carry over to a later showing.
        dismissListeners.clear();
        cancelListeners.clear();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        EventTracker.trackEvent(getType());
        // register home key receiver
        homeKeyReceiver = new HomeKeyReceiver(getContext());
        homeKeyReceiver.listener = this;
        homeKeyReceiver.register();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventTracker.trackEvent(getType(), "cancel");
        for (DialogInterface.OnCancelListener listener : cancelListeners) {
            listener.onCancel(BaseDialog.this);
        }
    }

    @Override
    public void onBackPressed() {
        for (Object listener : backListeners) {
        }
        EventTracker.trackEvent(getType(), "on_back");
        super.onBackPressed();
    }

    @Override
    public final void onHomeLongPressed() {
        EventTracker.trackEvent(getType(), "press_long_home");
    }

    @Override
    public final void onHomePressed() {
        EventTracker.trackEvent(getType(), "press_home");
    }

    public abstract int getLayoutId();

    public abstract String getType();

    @Override
    public void onClick(View v) {
    }
}
