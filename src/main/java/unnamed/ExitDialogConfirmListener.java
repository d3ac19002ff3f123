/*
 * Confirm button: closes the dialog, finishes the activity through the listener, then reports an
 * exit event.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * 确认按钮点击处理
 */
final class ExitDialogConfirmListener implements View.OnClickListener {
    /**
     * 退出对话框实例
     */
    final ExitDialog dialog;

    /**
     * 构造函数
     * @param exitDialog 退出对话框
     */
    ExitDialogConfirmListener(ExitDialog exitDialog) {
        dialog = exitDialog;
    }


    @Override
    public final void onClick(View v) {
        // Without a listener the click does nothing and the dialog stays open.
        if (dialog.listener == null) return;

        dialog.dismiss();

        dialog.listener.finishActivity();

        // 埋点
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "exit");
        bundle.putString("from_source_s", "dialog_show");
        StatsReporter.sendEvent(67262581, bundle);
    }
}
