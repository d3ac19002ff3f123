/*
 * Bridges the system ClipboardManager to ClipboardChangeNotifier: the platform listener is
 * registered when the first listener arrives and removed when the list empties, and each primary
 * clip change is passed on through notifyListeners. getContent returns the clipboard text, or ""
 * when reading throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 粘贴板变化管理.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SystemClipboardNotifier extends ClipboardChangeNotifier {
    private ClipboardManager clipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        /**
         * 监听粘贴板触发监听接口
         */
        @Override
        public final void onPrimaryClipChanged() {
            notifyListeners();
        }
    };

    public SystemClipboardNotifier(Context context) {
        this.clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
    }

    /**
     * 添加监听器, 第一个监听器加入时开始监听粘贴板
     * @param listener 粘贴板监听器
     */
    @Override
    public final void addListener(Listener listener) {
        // The size check after adding means the platform hook is registered only when this
        // listener is the first; later additions reuse that one hook.
        super.addListener(listener);
        synchronized (listeners) {
            if (this.listeners.size() == 1) {
                this.clipboardManager.addPrimaryClipChangedListener(this.clipListener);
            }
        }
    }

    @Override
    public final void removeListener(Listener listener) {
        // The platform hook is removed only once the list is empty, so other listeners keep
        // receiving changes.
        super.removeListener(listener);
        synchronized (listeners) {
            if (this.listeners.size() == 0) {
                this.clipboardManager.removePrimaryClipChangedListener(this.clipListener);
            }
        }
    }

    /**
     * 获取粘贴板文本信息
     * @return 粘贴板文本
     */
    @Override
    public final CharSequence getContent() {
        try {
            return this.clipboardManager.getText();
        } catch (Exception e) {
            return "";
        }
    }
}
