/*
 * Handles taps on the shuffle icon by acting on whichever bean ShuffleManager is showing at tap
 * time. The rocket bean, type 0, needs smart-lock consent: with it the rocket screen opens at
 * once, without it a consent popup opens it after acceptance. Other beans go to the manager's
 * DataCallback.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.taldario.consent.ui.SingleConsentModulePopupWindow;
import com.fantasy.manager.api.GdprModule;

public final class IconClickListener implements View.OnClickListener {

    final ShuffleManager manager;
    final ImageView view;

    public IconClickListener(ShuffleManager manager, ImageView view) {
        this.manager = manager;
        this.view = view;
    }


    @Override
    public final void onClick(View view) {
        Log.d("Charging.Shuffle", "========shuffleBean.shName==========" + manager.currentBean.title);
        if (manager.currentBean.type == 0) {
            if (GdprPermissions.hasSmartLockPermission(manager.context)) {
                ActivityLauncher.onRocketClick(manager.context);
                LockerAnalytics.logEvent("smart_locker", "sl_rocket_icon", "sl_main_ui");
                return;
            }
            // The popup is anchored to the view given at construction, not to the clicked view
            // argument.
            GdprModule build = GdprPermissions.getGdprModule(manager.context, "FM_15");
            SingleConsentModulePopupWindow.showWithOffset(this.view, 0, build, new SingleConsentModulePopupWindow.ConsentCallback() {
                @Override
                public final void onConsentAccepted() {
                    ActivityLauncher.onRocketClick(manager.context);
                    LockerAnalytics.logEvent("smart_locker", "sl_rocket_icon", "sl_main_ui");
                }
            });
        } else if (manager.clickListener != null) {
            // Non-rocket taps do nothing when init got no DataCallback. The event name embeds the
            // title, e.g. title shuffle1 logs sl_shuffle1_icon; an empty title skips logging but
            // still launches.
            manager.clickListener.onDataReady(manager.context, manager.currentBean);
            String title = manager.currentBean.title;
            if (!TextUtils.isEmpty(title)) {
                LockerAnalytics.logEvent("smart_locker", "sl_" + title + "_icon", "sl_main_ui");
            }
            ActivityLauncher.onShuffleItemClick(manager.context);
        }
    }
}
