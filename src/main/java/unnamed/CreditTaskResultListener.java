/*
 * Handles a smart locker state result. On success it uploads credit task 487. Whatever the result,
 * if CreditTaskHelper.enabled is set, it clears that flag and logs one analytics event whose
 * result_code_s is "1" for success or "0" for failure.
 */
package unnamed;

import android.os.Bundle;

public final class CreditTaskResultListener implements SmartLockerConfig.StateListener {

    public final void onResult(boolean success) {
        if (success) {
            CreditTaskHelper.uploadTask(487);
            // Clearing the flag first means a later result logs nothing until something sets the
            // flag again.
            if (CreditTaskHelper.enabled) {
                CreditTaskHelper.enabled = false;
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "smart_locker");
                bundle.putString("from_source_s", "bonus_point");
                bundle.putString("result_code_s", "1");
                Analytics.getInstance("default").logEvent(67262581, bundle);
            }
        } else if (CreditTaskHelper.enabled) {
            CreditTaskHelper.enabled = false;
            Bundle failureBundle = new Bundle();
            failureBundle.putString("name_s", "smart_locker");
            failureBundle.putString("from_source_s", "bonus_point");
            failureBundle.putString("result_code_s", "0");
            Analytics.getInstance("default").logEvent(67262581, failureBundle);
        }
    }
}
