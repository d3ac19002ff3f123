/*
 * Second option click: flips its checked state, redraws option 1's icon and stores the inverse as
 * confirm-on-exit.
 */
package unnamed;

import android.view.View;

/**
 * 设置项切换按钮单击事件(第二个)
 */
final class ExitDialogSecondToggle implements View.OnClickListener {
    /**
     * 退出确认对话框实例
     */
    final ExitDialog dialog;

    /**
     * 构造函数
     * @param exitDialog 退出确认对话框实例
     */
    ExitDialogSecondToggle(ExitDialog exitDialog) {
        dialog = exitDialog;
    }

    @Override
    public final void onClick(View v) {
        BrowserSettings browserSettings = BrowserSettings.getInstance();
        dialog.settings.isSecondChecked = !dialog.settings.isSecondChecked;
        dialog.settings.updateIcon(1);
        // Inverted: checking the box stores false, unchecking it stores true.
        browserSettings.setConfirmOnExit(!dialog.settings.isSecondChecked);
    }
}
