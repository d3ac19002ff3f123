/*
 * Wraps a BottomConfirmDialog that answers a WebView PermissionRequest. Allow grants every
 * resource the request asks for, deny refuses it, and both close the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.PermissionRequest;

/**
 * 权限弹出框
 */
public final class PermissionDialog {
    /**
     * 权限的事件
     */
    PermissionRequest request;
    /**
     * 上下文
     */
    Context context;
    /**
     * 对话框实例
     */
    BottomConfirmDialog dialog;

    /**
     * 构造方法
     * @param context 上下文
     * @param nightMode 是否夜间模式
     */
    public PermissionDialog(Context context, boolean nightMode) {
        this.context = context;
        dialog = new BottomConfirmDialog(this.context, nightMode);
        // The listener reads the request field at click time, so it must be set before the dialog
        // is shown; getResources hands all requested resources back to grant.
        dialog.setConfirmButton(R.string.premission_confirm_allow,
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ToastUtils.dismissDialog(dialog);
                        request.grant(request.getResources());
                        ToastUtils.dismissDialog(dialog);
                    }
                });
        // A PermissionRequest must be answered with grant or deny, and deny here refuses the whole
        // request.
        dialog.setCancelButton(R.string.premission_confirm_deny,
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ToastUtils.dismissDialog(dialog);
                        request.deny();
                        ToastUtils.dismissDialog(dialog);
                    }
                });
        dialog.refreshTextColors();
    }

}
