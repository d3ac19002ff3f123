/*
 * First option click: flips the clear-cache-on-exit choice, redraws option 0's icon and saves the
 * new value to BrowserSettings.
 */
package unnamed;

import android.view.View;

/**
 * 第一个设置项切换按钮点击监听
 */
final class ExitDialogFirstToggle implements View.OnClickListener {
    /**
     * 退出确认对话框
     */
    final ExitDialog dialog;

    /**
     * 构造函数
     * @param exitDialog 退出确认对话框实例
     */
    ExitDialogFirstToggle(ExitDialog exitDialog) {
        dialog = exitDialog;
    }

    @Override
    public final void onClick(View v) {
        BrowserSettings browserSettings = BrowserSettings.getInstance();
        // settings must be non-null when clicked; flipping first means the saved value always
        // equals the new checked state.
        dialog.settings.isFirstChecked = !dialog.settings.isFirstChecked;
        dialog.settings.updateIcon(0);
        browserSettings.setClearCacheOnExit(dialog.settings.isFirstChecked);
    }
}
