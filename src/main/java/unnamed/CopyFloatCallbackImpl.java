/*
 * Turns a chosen clipboard text into a search intent aimed at the app's own package and starts it
 * from the controller's application context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class CopyFloatCallbackImpl implements CopyFloatCallback {
    final CopyFloatController controller;

    public CopyFloatCallbackImpl(CopyFloatController controller) {
        this.controller = controller;
    }

    /**
     * 打开粘贴板地址
     */
    @Override
    public final void onTextSelected(String selectedText) {
        Context context = this.controller.context;
        // A null text becomes "", so the query extra always carries a string.
        if (selectedText == null) {
            selectedText = "";
        }
        Intent intent = new Intent();
        intent.setAction("com.selvivo.browser.CLIPBOARD_SEARCH");
        try {
            intent.setPackage(context.getPackageName());
            intent.addFlags(272629760);
            intent.putExtra("query", selectedText);
            // Any exception from building or starting the intent is swallowed, so the caller never
            // sees a failure here.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
