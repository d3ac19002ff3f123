/*
 * Keeps one process-wide CreditDynamicReceiver whose callbacks first run the base behavior, then
 * recheck the required profile fields when credits change, hand task jumps to
 * CreditTaskHelper.jumpByTaskId, and open RewardLoadingActivity for dialogs 1 and 2.
 */
package unnamed;

import android.content.Context;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.extlib.reward.RewardLoadingActivity;

public class CreditReceiverHolder {
    private Context appContext;
    private static CreditReceiverHolder instance;

    private CreditReceiverHolder(Context context) {
        // Stored as given, not as the application context, so the context from the first
        // getInstance call is kept for the life of the singleton.
        appContext = context;
    }

    public static CreditReceiverHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditReceiverHolder.class) {
                if (instance == null) {
                    instance = new CreditReceiverHolder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, but the callbacks read appContext only
     * when they fire, so they see the value the constructor set.
     */
    public CreditDynamicReceiver receiver = new CreditDynamicReceiver() {
        @Override
        protected final void onCreditChanged(long num) {
            super.onCreditChanged(num);
            ProfileHelper.checkProfile(appContext, ProfileFields.REQUIRED);
        }

        @Override
        protected final void onTaskJump(int taskId) {
            super.onTaskJump(taskId);
            CreditTaskHelper.jumpByTaskId(appContext, taskId);
        }

        @Override
        protected final void onDialogAction(Context context, int dialogId) {
            super.onDialogAction(context, dialogId);
            switch (dialogId) {
                case 1:
                    RewardLoadingActivity.start(context, 19);
                    break;
                case 2:
                    RewardLoadingActivity.start(context, 20);
                    break;
                // Any other dialog id gets only the base handling.
                default:
                    break;
            }
        }
    };

}
