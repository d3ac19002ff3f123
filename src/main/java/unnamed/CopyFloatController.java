/*
 * Holds the shared state of the clipboard search feature: the float view, the notifier, the last
 * URL seen and the application context.
 */
package unnamed;

import android.content.Context;

/**
 * 从粘贴板上获取地址实现搜索的控制器.
 */
public class CopyFloatController {
    private static final String tag = "buv";
    public CopyFloatView floatView;
    public CopyFloatNotifier notifier;
    public String lastUrl = "";
    public Context context;

    public CopyFloatController(Context context) {
        this.context = context.getApplicationContext();
    }
}
