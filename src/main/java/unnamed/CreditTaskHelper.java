/*
 * Reports finished credit tasks to CreditController and routes a task id to whatever completes it.
 * jumpByTaskId, called from the credit receiver, uploads the task at once when its condition
 * already holds (default browser, battery locker on, required profile complete) and otherwise
 * opens the screen where the user can meet it; other ids open a MillionAire route or a reward
 * video. At most one Intent is built per call and started at the end, while MillionAire, reward
 * and profile screens are started inside their cases.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taldario.battery.activity.ScreenLockSettingActivity;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.settings.SettingsActivity;
import com.selvivo.millionaire.MillionAireActivity;

import org.ellalor.account.ui.view.ProfileCenterActivity;
import org.ellalor.extlib.reward.RewardLoadingActivity;

public final class CreditTaskHelper {

    /**
     * Read once when the class is first loaded, so it holds whatever
     * SuperBrowserApplication.appContext was at that moment.
     */
    private static Context appContext = SuperBrowserApplication.appContext;
    /**
     * Set when the default-browser task sends the user to settings instead of uploading.
     */
    public static boolean openedSettings;
    public static boolean enabled;
    private static boolean debugLog = false;
    /**
     * true: already pushed
     * false: not pushed
     */
    private static boolean pushed = false;

    public static void uploadTask(int taskId) {
        if (debugLog) {
            Log.d("CreditTaskHelper", "taskUpload: taskId:" + taskId);
        }
        if (debugLog) {
            Log.d("CreditTaskHelper", "taskUpload: begin push");
        }
        boolean creditToastShown = BrowserSettings.getInstance().creditToastShown;
        // Uploads started after the first success have toasting switched off, so their listener
        // gets a null context; e.g. the toast setting on and pushed true gives null.
        if (creditToastShown && pushed) {
            creditToastShown = false;
        }

        CreditController.getInstance(AppContext.context).uploadTask(taskId, new TaskDoneListener(creditToastShown ? appContext : null) {
                    @Override
                    public final void onSuccess(CreditOverview overviewHolder) {
                        super.onSuccess(overviewHolder);
                        if (debugLog) {
                            Log.d("CreditTaskHelper", "onSuccess: begin toast,behaviourModel.tasks.size:" + overviewHolder.items.size());
                        }
                        if (overviewHolder.items != null && overviewHolder.items.size() > 0) {
                            overviewHolder.items.get(0);
                        }
                        pushed = true;
                    }

                    @Override
                    public final void onFailure(int errCode, String msg) {
                        super.onFailure(errCode, msg);
                        if (debugLog) {
                            Log.d("CreditTaskHelper", "onFailure: errCode:" + errCode + ",msg:" + msg);
                        }
                    }
                }
        );
    }

    public static void uploadBookmarkTask() {
        // Uploads task 488 with the byte constructor of TaskDoneListener, bypassing the toast
        // logic in uploadTask.
        CreditController.getInstance(AppContext.context).uploadTask(488, new TaskDoneListener((byte) 0));
    }

    public static void jumpByTaskId(Context context, int taskId) {
        if (debugLog) {
            Log.d("CreditTaskHelper", "jumpByTaskId: tashId:" + taskId);
        }
        Intent intent = null;
        switch (taskId) {
            case 486: {
                // already the default browser: the task is done
                if (TextUtils.equals(DeviceUtils.getDefaultBrowserPackage(context), context.getPackageName())) {
                    uploadTask(486);
                } else {
                    intent = new Intent(context, SettingsActivity.class);
                    intent.putExtra("from_source", "credit_center");
                    openedSettings = true;
                }
                // The event is logged whether or not the task was already done.
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "set_default");
                bundle.putString("from_source_s", "bonus_point");
                EventLogger.get("default").logEvent(67262581, bundle);
                break;
            }
            case 487: {
                // Same pattern as 486: upload when the locker is already on, else open its
                // settings screen.
                if (BatteryLockerConfig.isBatteryLockerEnabled(context)) {
                    uploadTask(487);
                } else {
                    intent = new Intent(context, ScreenLockSettingActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "smart_locker");
                bundle.putString("from_source_s", "bonus_point");
                EventLogger.get("default").logEvent(67262581, bundle);
                break;
            }
            case 488:
                intent = new Intent(context, BookMarkAndHistoryActivity.class);
                EventLogger.get("default").logAction("add_bookmarks");
                break;
            case 492:
                // Uploads only when the required profile fields are complete; otherwise the
                // profile center is started directly instead of through the shared Intent.
                if (ProfileHelper.checkProfile(context, ProfileFields.REQUIRED)) {
                    uploadTask(492);
                } else {
                    ViewFinder.startActivity(context, new Intent(context, ProfileCenterActivity.class), false);
                }
                EventLogger.get("default").logAction("perfect_information");
                break;
            case 494:
                // These MillionAire cases start from appContext rather than the caller's context.
                MillionAireActivity.startWithSource(appContext, WebUrls.mainRoute, "credit_task");
                break;
            case 495:
                RewardLoadingActivity.start(context, 18);
                EventLogger.get("default").logAction("watch_videos");
                break;
            case 510:
            case 511:
            case 512:
            case 513:
            case 515:
                MillionAireActivity.start(appContext, "credit_task");
                break;
            case 514:
                MillionAireActivity.startWithSource(appContext, WebUrls.setQuestionRoute, "credit_task");
                break;
            case 516: {
                // With a stored referral code the share-detail route gets the code appended, e.g.
                // code "ab12" opens shareDetailRoute + "ab12"; with none it falls back to the
                // plain MillionAire start.
                String referralCode = PrefsHelper.getString(appContext, "sp_key_user_referral_code", "");
                if (TextUtils.isEmpty(referralCode)) {
                    MillionAireActivity.start(appContext, "credit_task");
                    break;
                }
                MillionAireActivity.startWithSource(appContext, WebUrls.shareDetailRoute + referralCode, "credit_task");
                break;
            }
            // Unknown ids do nothing and leave intent null.
            default:
                break;
        }
        // Only 486, 487 and 488 can reach here with an Intent.
        if (intent != null) {
            // A flag is added only when the context is not an Activity, before starting the
            // settings, locker or bookmark screen.
            if (!(context instanceof Activity)) {
                intent.setFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

}
