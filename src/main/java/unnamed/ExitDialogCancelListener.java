/*
 * Cancel button: only dismisses the exit dialog, leaving the activity running and the settings
 * unchanged.
 */
package unnamed;

import android.view.View;

/**
 * 取消按钮点击回调
 */
final class ExitDialogCancelListener implements View.OnClickListener {
    /**
     * 退出确认对话框
     */
    final ExitDialog dialog;

    /**
     * 构造函数
     * @param exitDialog 退出对话框实例
     */
    ExitDialogCancelListener(ExitDialog exitDialog) {
        dialog = exitDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
