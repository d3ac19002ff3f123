/*
 * Starts MillionAireActivity with source locker when module data of type 1 arrives; null data or
 * any other type does nothing.
 */
package unnamed;

import android.content.Context;

import com.selvivo.millionaire.MillionAireActivity;

public final class MillionaireDataCallback implements DataCallback {

    public final void onDataReady(Context context, ModuleInfo moduleInfo) {
        if (moduleInfo != null && moduleInfo.type == 1) {
            MillionAireActivity.start(context, "locker");
        }
    }
}
