/*
 * Completion listener for the invite register task upload: after the parent success handling, it
 * deletes the stored key_receive_invite_code, so later task-list successes do not upload it again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

final class InviteCodeClearCallback extends TaskDoneListener {
    InviteCodeClearCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(CreditOverview overview) {
        super.onSuccess(overview);
        if (DebugConfig.enabled) {
            Log.d("invite_f", "================delete=======KEY_RECEIVE_REGISTER_INVITE_CODE=======");
        }
        CreditValueStore.removeValue(this.context, "key_receive_invite_code");
    }

    final Context context;

}
