/*
 * Full-screen first-run guide that chooses between a normal layout and an EU consent layout from
 * two GdprPermissions checks. In the EU layout it fills in text for each feature still lacking
 * permission. The open button reports its id and authorizes both the FM_15 and FM_269 modules; the
 * close icon reports its id; both then dismiss. onDismiss reports close_guide unless the close
 * icon already did, so the open button and the back key also end with a close_guide callback. A
 * remote parameter decides whether the back key is swallowed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Enable Locker窗口
 */
public final class FirstGuideDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;
    private TextView openLockerButton;
    private ImageView closeGuideView;
    private TextView boostDescView;
    private TextView boostDataView;
    private TextView batteryDescView;
    private TextView batteryDataView;

    private LinearLayout normalLayout;
    private LinearLayout euLayout;
    private RelativeLayout guideLayout;
    private LinearLayout twoTapLayout;
    private LinearLayout oneTapLayout;


    public interface ButtonListener {
        void onButtonClick(int viewId);
    }

    public ButtonListener listener;

    /**
     * Marks that close_guide was already reported by the close icon, so onDismiss does not report
     * it twice. It is reset after every dismissal, so a reshown dialog starts unmarked.
     */
    private boolean closeReported;

    public FirstGuideDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;

        setContentView(R.layout.first_show_guide_dialog);
        Window window = getWindow();

        window.setWindowAnimations(R.style.popup_custom_dialog_anim);
        window.setGravity(Gravity.CENTER);
        // -1 by -1 is MATCH_PARENT in both directions, making the dialog cover the whole screen.
        window.setLayout(-1, -1);

        openLockerButton = (TextView) findViewById(R.id.open_locker);
        closeGuideView = findViewById(R.id.close_guide);
        boostDescView = findViewById(R.id.tv_consent_booster_module_desc);
        boostDataView = findViewById(R.id.tv_consent_booster_data_desc);
        batteryDescView = findViewById(R.id.tv_consent_battery_module_desc);
        batteryDataView = findViewById(R.id.tv_consent_battery_data_desc);

        normalLayout = findViewById(R.id.first_show_normal_layout);
        euLayout = findViewById(R.id.first_show_eu_layout);
        guideLayout = findViewById(R.id.layout_guide);
        twoTapLayout = findViewById(R.id.layout_guide_two_tap);
        oneTapLayout = findViewById(R.id.layout_guide_one_tap);

        // Small screens move the guide layout up
        if (DisplayUtils.getScreenWidth(context) <= 320
                || DisplayUtils.getScreenHeight(context) <= 480) {
            // The cast requires the guide layout's parent to be a FrameLayout, otherwise it
            // throws; the new top margin is ten dp converted to pixels.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideLayout
                    .getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getTenDpPixels(context);
            guideLayout.setLayoutParams(layoutParams);
        }

        openLockerButton.setOnClickListener(this);
        closeGuideView.setOnClickListener(this);
        setOnDismissListener(this);

        boolean hasBoostPermission = GdprPermissions.hasSmartLockPermission(context);
        boolean hasBatteryPermission = GdprPermissions.hasPhonePermission(context);
        Log.i("FirstGuideDialog", "LockerGDPR init" + "##" + "hasBoostPermission: " + hasBoostPermission + ","
            + "hasBatteryPermission:" + hasBatteryPermission);
        // The normal layout appears only when both permissions are granted; otherwise the EU
        // layout shows a section per missing feature.
        if (hasBoostPermission && hasBatteryPermission) {
            normalLayout.setVisibility(View.VISIBLE);
            euLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            euLayout.setVisibility(View.VISIBLE);
            // Battery text is set only when the FM_269 module exists, otherwise the layout keeps
            // its default text; with battery permission granted the two-tap section is hidden.
            if (!hasBatteryPermission) {
                if (GdprPermissions.getGdprModule(getContext(), "FM_269") != null) {
                    String title = context.getResources().getString(R.string.sl_consent_feature_first_battery);
                    String desc = context.getResources().getString(R.string.sl_consent_feature_first_battery_desc);
                    batteryDescView.setText(title);
                    batteryDataView.setText(desc);
                }


            } else {
                twoTapLayout.setVisibility(View.GONE);
            }

            // Same pattern for boost: FM_15 text when the permission is missing, otherwise the
            // one-tap section is hidden.
            if (!hasBoostPermission) {
                if (GdprPermissions.getGdprModule(getContext(), "FM_15") != null) {
                    String title = context.getResources().getString(R.string.sl_consent_feature_first_boost);
                    String desc = context.getResources().getString(R.string.sl_consent_feature_first_boost_desc);
                    boostDescView.setText(title);
                    boostDataView.setText(desc);
                }

            } else {
                oneTapLayout.setVisibility(View.GONE);
            }

        }

        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_locker) {
            if (listener != null) {
                listener.onButtonClick(R.id.open_locker);
                // Both modules are authorized only when a listener is set, and only after it has
                // been told of the click.
                GdprPermissions.authorizeModules(context, "FM_15");
                GdprPermissions.authorizeModules(context, "FM_269");
            }
        } else if (id == R.id.close_guide) {
            if (listener != null) {
                listener.onButtonClick(R.id.close_guide);
                closeReported = true;
            }
        }

        dismiss();
    }

    @Override
    public final void onBackPressed() {
        // The default value 1 read from locker.window.guide.back.lost is passed through the
        // config's resolver under a second key. A resolved 1 swallows the back key; any other
        // value lets the dialog cancel normally, which still reports close_guide in onDismiss.
        LockerParamProp config = LockerParamProp.getInstance(context);
        int defaultValue = config.getInt("locker.window.guide.back.lost", 1);
        int backLost = config.resolver.resolve(config.context, "0HuW0rU", defaultValue);

        boolean result = backLost == 1;
        Log.d("ParamProp", "isWindowGuideBackButtonLost: 锁屏弹窗引导是否屏蔽返回键开关 =" + result);
        if (result) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogTracker.unregister(this);
        if (listener != null && !closeReported) {
            listener.onButtonClick(R.id.close_guide);
        }
        closeReported = false;
    }
}
