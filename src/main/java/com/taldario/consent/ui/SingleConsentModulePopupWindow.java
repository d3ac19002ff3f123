/*
 * Shows a small bubble beside an anchor view that asks the user to authorize one GdprModule.
 * showWithOffset builds a private instance and chooses above or below the anchor, and left, centre
 * or right alignment, from the anchor's position. It shows the content in a Dialog when the
 * anchor's Context is an Activity, and in a PopupWindow otherwise. Accepting authorizes the
 * module's id and calls the ConsentCallback. Ignoring, certain EventBus events and either host
 * closing by itself all end in dismiss(), which unregisters from EventBus and closes the host.
 */
package com.taldario.consent.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fantasy.manager.api.GdprModule;

import com.selvivo.browser.R;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DimensionUtils;
import unnamed.EventMessage;
import unnamed.GdprPermissions;

/**
 * 单义项授权窗口
 */
public class SingleConsentModulePopupWindow implements View.OnClickListener {

    /**
     * hostContext is the anchor's Context, used for inflation and the Activity check; appContext
     * is used for resources, sizes and GdprPermissions.
     */
    private Context hostContext;
    private Context appContext;
    private View contentView;
    private GdprModule module;
    private TextView descView;
    private View bottomView;
    private View headView;
    // 授权回调
    private ConsentCallback callback;

    /**
     * showWithOffset sets at most one of these, depending on whether hostContext is an Activity.
     */
    private PopupWindow popupWindow;
    private Dialog dialog;

    /**
     * 显示在View的附近
     */
    public static void show(View anchorView, GdprModule module, ConsentCallback callback) {
        // A fixed 9dp gap between anchor and bubble, converted to pixels before being passed to
        // showWithOffset.
        int offetDp = 9;
        showWithOffset(anchorView, DimensionUtils.dpToPx(anchorView.getContext(), offetDp), module, callback);
    }

    /**
     * 显示在View的上方或下方
     */
    public static void showWithOffset(View anchorView, int yOffset, GdprModule module, ConsentCallback callback) {
        // The anchor must be attached to a window to be measured. Returning here, before
        // construction, keeps any instance from registering with EventBus.getDefault().
        if (anchorView == null || anchorView.getWindowToken() == null || module == null) {
            return;
        }

        // Built before positioning so the branches below can set its arrow background and hide its
        // head or bottom view.
        final SingleConsentModulePopupWindow popup = new SingleConsentModulePopupWindow(anchorView.getContext(), module, callback);

        if (anchorView != null && anchorView.getWindowToken() != null) {

            // The anchor's horizontal centre, in window coordinates, is compared with limits at
            // 40% and 60% of the screen width. On a 1080px screen the limits are 432 and 648, so
            // an anchor at x 900 with width 100 has centre 950 and is right-aligned.
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);

            int anchorX = location[0];
            int anchorY = location[1];

            int anchorWidth = anchorView.getWidth();
            int anchorHeight = anchorView.getHeight();

            int anchorCenterX = (anchorWidth >> 1) + anchorX;

            int screenWidth = DimensionUtils.getScreenWidth(anchorView.getContext());
            int screenHeight = DimensionUtils.getScreenHeight(anchorView.getContext());

            // 计算弹窗需要展示的x，y位置&gravity等
            int x = 0, y = 0, gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            double leftFactor = 0.4;
            double middleFactor = 0.6;

            double leftLimit = screenWidth * leftFactor;
            double rightLimit = screenWidth * middleFactor;

            // 上下方向确定
            int popHeight;
            // windowW (253dp) is the PopupWindow width; popHeight (98dp) is the assumed bubble
            // height, used only when placing the bubble above the anchor.
            int windowW = DimensionUtils.dpToPx(popup.appContext, 253);
            popHeight = DimensionUtils.dpToPx(popup.appContext, 98);

            // Anchors in the top half of the screen get the bubble below them with an upward
            // arrow; other anchors get it above with a downward arrow. On a 1920px screen, anchorY
            // 500 is under 960, so y = 500 + anchor height + yOffset.
            if (anchorY < (screenHeight >> 1)) {
                // 显示在下方，箭头向上
                y = anchorY + anchorHeight + yOffset;

                if (anchorCenterX <= leftLimit) {
                    // 靠左
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_up_left);
                    // Left case: with START gravity the bubble starts at the anchor's left edge;
                    // an anchor at x 0 gets a 10dp margin instead.
                    x = anchorX == 0 ? DimensionUtils.dpToPx(popup.appContext, 10) : anchorX;
                    gravity = Gravity.TOP | Gravity.START;
                } else if (anchorCenterX >= rightLimit) {
                    // 靠右
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_up_right);
                    // Right case: with END gravity, x is the gap from the anchor's right edge to
                    // the screen edge, e.g. 1080 - 900 - 100 = 80px. x equals screenWidth only
                    // when anchorX + anchorWidth is 0, and is then replaced by screenWidth minus
                    // 10dp.
                    x = screenWidth - anchorX - anchorWidth;
                    x = x == screenWidth ? screenWidth - DimensionUtils.dpToPx(popup.appContext, 10) : x;
                    gravity = Gravity.TOP | Gravity.END;
                } else {
                    // 居中
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_up_middle);
                    // The centre case keeps the default TOP | CENTER_HORIZONTAL gravity, so x 0
                    // centres the bubble on screen.
                    x = 0;
                }

                // When the bubble is below the anchor the bottom placeholder is hidden; when it is
                // above, the head placeholder is hidden instead.
                popup.bottomView.setVisibility(View.GONE);
            } else {
                // 显示在上方，箭头向下
                y = anchorY - popHeight - yOffset;

                if (anchorCenterX <= leftLimit) {
                    // 靠左
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_down_left);
                    x = anchorX == 0 ? DimensionUtils.dpToPx(popup.appContext, 10) : anchorX;
                    gravity = Gravity.TOP | Gravity.START;
                } else if (anchorCenterX >= rightLimit) {
                    // 靠右
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_down_right);
                    x = screenWidth - anchorX - anchorWidth;
                    x = x == screenWidth ? screenWidth - DimensionUtils.dpToPx(popup.appContext, 10) : x;
                    gravity = Gravity.TOP | Gravity.END;
                } else {
                    // 居中
                    popup.setBackgroundRes(R.drawable.sl_bg_consent_arrow_down_middle);
                    x = 0;
                }

                popup.headView.setVisibility(View.GONE);
            }

            // 若当前的Context是Activity，则采用Dialog的方式
            if (popup.hostContext != null && popup.hostContext instanceof Activity) {
                // Activity path: the dialog window takes the same gravity, x and y, a 253dp width
                // and a wrap-content height. The return below is reached even if no dialog was
                // created, so only non-Activity contexts reach the PopupWindow path.
                final Activity activity = (Activity) popup.hostContext;
                if (activity.getWindow() != null) {
                    popup.dialog = new Dialog(popup.hostContext, R.style.dialog_translate_anim);
                    popup.dialog.setContentView(popup.contentView);

                    // 显示AlertDialog样式的弹窗
                    Window window = popup.dialog.getWindow();
                    if (window != null) {
                        Log.i("SingleGDPRModulePopupWindow", "LockerGDPR #showDialogGuide");

                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.width = DimensionUtils.dpToPx(popup.appContext, 253);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = gravity;
                        layoutParams.x = x;
                        layoutParams.y = y;
                        layoutParams.dimAmount = 0.2f;
                        window.setAttributes(layoutParams);

                        popup.dialog.setCancelable(true);
                        // 非第二波时，点击外侧区域可以进行dismiss
                        popup.dialog.setCanceledOnTouchOutside(!GdprPermissions.isConsentPlanTwo(popup.appContext));
                        // Closing by back key or outside touch still runs dismiss(), which
                        // unregisters the instance from EventBus.
                        popup.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                popup.dismiss();
                            }
                        });
                        popup.dialog.show();
                    }
                }

                return;
            }

            // Non-Activity path: the PopupWindow gets a fully transparent background, so only the
            // content view's arrow background is visible.
            popup.popupWindow = new PopupWindow(anchorView.getContext());

            // 透明背景
            int alpha = 0, red = 0, green = 0, blue = 0;
            ColorDrawable tmpDrawable = new ColorDrawable(Color.argb(alpha, red, green, blue));

            popup.popupWindow.setBackgroundDrawable(tmpDrawable);

            popup.popupWindow.setWidth(windowW);
            popup.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.popupWindow.setFocusable(true);
            popup.popupWindow.setTouchable(true);
            // 非第二波时，点击外侧区域可以进行dismiss
            popup.popupWindow.setOutsideTouchable(!GdprPermissions.isConsentPlanTwo(popup.appContext));

            popup.popupWindow.setContentView(popup.contentView);
            // As on the Dialog path, any way the PopupWindow closes runs dismiss().
            popup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popup.dismiss();
                }
            });

            popup.popupWindow.showAtLocation(anchorView, gravity, x, y);

            Log.i("SingleGDPRModulePopupWindow", "LockerGDPR #showRealPopupWindowGuide");
        }
    }

    /**
     * Every instance registers with EventBus.getDefault() here, and dismiss() is the only place
     * that unregisters it.
     */
    @SuppressLint("InflateParams")
    private SingleConsentModulePopupWindow(Context context, GdprModule module, ConsentCallback callback) {
        this.hostContext = context;
        this.appContext = context.getApplicationContext();
        this.module = module;
        this.callback = callback;

        // Inflating with hostContext lets the layout use the host's theme.
        this.contentView = LayoutInflater.from(this.hostContext).inflate(R.layout.sl_popup_consent_single, null);
        this.descView = (TextView) contentView.findViewById(R.id.tv_consent_module_desc);
        this.bottomView = contentView.findViewById(R.id.holder_bottom_view);
        this.headView = contentView.findViewById(R.id.holder_head_view);

        contentView.findViewById(R.id.btn_consent_ignore).setOnClickListener(this);
        contentView.findViewById(R.id.btn_consent_accept).setOnClickListener(this);

        // Plan two shows a fixed tip; plan one builds the text from the module's data descriptions
        // through buildTitle, which can return an empty string.
        if (module != null) {
            if (GdprPermissions.isConsentPlanTwo(this.appContext)) {
                // 第二波
                descView.setText(appContext.getResources().getString(R.string.sl_consent_popup_title_single_tip));
            } else {
                // 第一波 解释
                descView.setText(buildTitle(module, appContext));
            }
        }

        EventBus.getDefault().register(this);
    }

    /**
     * contentView is always set by the constructor before showWithOffset calls this.
     */
    private void setBackgroundRes(int resId) {
        if (contentView != null) {
            contentView.setBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        // Accept authorizes the single module id, then notifies the callback, then dismisses;
        // ignore only dismisses, so the callback fires only on accept.
        int id = view.getId();
        if (id == R.id.btn_consent_accept) {
            if (this.module != null) {
                GdprPermissions.authorizeModules(this.appContext, this.module.getModuleId());
            }

            // 通知授权回调
            if (this.callback != null) {
                this.callback.onConsentAccepted();
            }

            dismiss();
        } else if (id == R.id.btn_consent_ignore) {
            dismiss();
        }
    }

    public final void dismiss() {
        // Reached from clicks, events and each host's own dismiss listener; a host is closed only
        // while it is still showing.
        EventBus.getDefault().unregister(this);

        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread; ids 13, 390, 339, 340 and 341 close the bubble, and any other
     * id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }

        int type = event.id;
        switch (type) {
            case 13:
            case 390:
            case 339:
            case 340:
            case 341:
                dismiss();
                break;
        }
    }

    /**
     * 授权回调
     */
    public interface ConsentCallback {
        /**
         * Called only after an accept tap, once the module has been authorized and before the
         * bubble is dismissed.
         */
        public void onConsentAccepted();
    }

    /**
     * With a single data entry the whole description is used; with several, only the first
     * space-separated word of each. Empty results are skipped. One result fills the single-item
     * format and two fill the two-item format; any other count, including zero or three, returns
     * an empty string. For example, "Location data" and "Contact list" give "Location" and
     * "Contact".
     */
    private String buildTitle(GdprModule module, Context context) {
        if (module == null || context == null) {
            return "";
        }

        // 组装出来的文案的格式
        String format = "";
        ArrayList<GdprModule.ModuleData> dataList = module.getDataList();
        ArrayList<String> descList = new ArrayList<>();
        // 首先加工下描述
        if (dataList != null && dataList.size() > 0) {
            GdprModule.ModuleData dataRef;
            String[] strArray;
            String singleDesc;
            for (int i = 0; i < dataList.size(); i++) {
                dataRef = dataList.get(i);
                singleDesc = "";
                if (!TextUtils.isEmpty(dataRef.desc)) {
                    if (dataList.size() > 1) {
                        // 多段时只取第一个词
                        if (TextUtils.isEmpty(dataRef.desc)) {
                            continue;
                        }

                        // Splits on single spaces, so a description that begins with a space has
                        // an empty first word and is skipped.
                        strArray = dataRef.desc.split(" ");
                        if (strArray.length <= 0 || TextUtils.isEmpty(strArray[0])) {
                            continue;
                        }

                        singleDesc = strArray[0];
                    } else {
                        singleDesc = dataRef.desc;
                    }
                }

                if (!TextUtils.isEmpty(singleDesc)) {
                    descList.add(singleDesc);
                }
            }
        }

        if (descList.size() == 1) {
            format = this.appContext.getResources().getString(R.string.sl_consent_popup_title_single);
            format = String.format(format, descList.get(0));
        } else if (descList.size() == 2) {
            format = this.appContext.getResources().getString(R.string.sl_consent_popup_title_more);
            format = String.format(format, descList.get(0), descList.get(1));
        }

        return format;
    }
}
