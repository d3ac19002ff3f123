/*
 * Holds what the exit dialog's click listeners share: the context, the UI listener they finish the
 * activity through, and the options dialog they toggle and dismiss.
 */
package unnamed;

import android.content.Context;

/**
 * 退出确认对话框
 */
public final class ExitDialog {
    /**
     * 上下文
     */
    Context context;

    /**
     * UI事件监听器
     */
    BrowserUiListener listener;

    /**
     * 设置选项视图
     */
    SingleChoiceDialog settings;

    long startTime;

    /**
     * 构造函数
     * @param context 上下文
     * @param listener 事件监听器
     */
    public ExitDialog(Context context, BrowserUiListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public final void dismiss() {
        // settings stays null until assigned, and in that case dismiss does nothing.
        if (settings != null) {
            ToastUtils.dismissDialog(settings);
        }
    }
}
